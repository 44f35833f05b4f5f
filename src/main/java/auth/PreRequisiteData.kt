package auth

/** What a pay token request carries from an earlier step: the request id and the FIDO token. */
data class PreRequisiteData(
    val preReqId: String?,
    val preFidoToken: String?
)
