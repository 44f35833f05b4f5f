package app.model

/** The signed-in user's FIDO token answer: the authentication flag and the token (FidoInfoCallback). */
data class FidoResponse(val appId: String, val accessToken: String)
