package app.ui

/** What the settings screen asks of the activity that hosts it (MainActivity). */
interface SettingCallback {
    fun onAppReset()
    fun onSeasonUpdated()
}
