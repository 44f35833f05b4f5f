package app.popup

/** The mission popup's kinds: mission running, mission done, mission failed. */
enum class FarmPopupType {
    Ing, Confirm, Error
}
