/*
 * Each entry pairs a library with its licence. text puts them on two lines, for example
 * "Gson\nApache License 2.0", and all() returns the entries in declaration order.
 */
package app.config

/** The open-source libraries the app ships, listed in the licence dialog. */
enum class LicenseEntry(val library: String, val license: String) {
    Glide("Glide", "BSD, part MIT and Apache 2.0"),
    Gson("Gson", "Apache License 2.0"),
    Lottie("Lottie", "Apache License 2.0"),
    ZXing("ZXing", "Apache License 2.0"),
    RxJava("RxJava", "Apache License 2.0"),
    GifDrawable("android-gif-drawable", "MIT License"),
    AndroidX("AndroidX", "Apache License 2.0");

    val text: CharSequence get() = "$library\n$license"

    companion object {
        fun all(): List<LicenseEntry> = entries
    }
}
