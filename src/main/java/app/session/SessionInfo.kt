package app.session

/** What the app knows of this run's user: the advertising id (splash) and the member's name (device registration). */
class SessionInfo {
    var adId: String? = null
    var custNm: String = ""

    fun setAdvertisingId(id: String?) {
        adId = id
    }
}
