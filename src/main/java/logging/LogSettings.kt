package logging

/** What a log tree needs to know: where its file goes, the lowest priority it keeps, its tag. */
interface LogSettings {
    val path: String?
    val level: Int
    val tag: String
}
