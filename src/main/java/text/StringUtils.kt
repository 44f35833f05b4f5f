package text

import java.text.Normalizer

/** Text helpers of the dialogs. */
object StringUtils {
    /** The text in Unicode composed form (NFC), so that decomposed Hangul shows as whole syllables. */
    fun normalize(text: String): String = Normalizer.normalize(text, Normalizer.Form.NFC)
}
