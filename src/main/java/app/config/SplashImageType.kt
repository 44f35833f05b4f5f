package app.config

/** The three image slots of a splash ad (the name is part of the cached file's name). */
enum class SplashImageType {
    Header, Content, Footer
}
