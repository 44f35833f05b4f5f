package app.payment

/** The app state that EmartApp and MainActivity broadcast; the value is the name that valueOf reads back. */
enum class AppState(val value: String) {
    Foreground("Foreground"),
    Background("Background"),
    Active("Active"),
    InActive("InActive")
}
