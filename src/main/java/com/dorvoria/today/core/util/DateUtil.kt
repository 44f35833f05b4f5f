/*
 * Formats and parses dates with SimpleDateFormat fixed to Locale.KOREA, and builds a new formatter
 * on every call. The parse helpers fall back to the current time instead of throwing and log the
 * failure through AppHelper. The exception is parseSimpleDate, which lets ParseException reach its
 * caller.
 */
package com.dorvoria.today.core.util

import org.apache.commons.lang3.time.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

object DateUtil {
    /**
     * Returns the object itself, and the JvmName shows it to Java as a getter named instanceValue.
     */
    val instance: DateUtil @JvmName("instanceValue") get() = this

    fun isBetween(d: Date, start: Date?, end: Date?): Boolean {
        // Both bounds are exclusive and both must be set, so d equal to start, or a null end,
        // gives false.
        return start != null && end != null && d.after(start) && d.before(end)
    }

    fun formatNow(format: String): String {
        val sdf = SimpleDateFormat(format, Locale.KOREA)
        return sdf.format(Date(System.currentTimeMillis()))
    }

    fun parseDate(strDate: String, format: String): Date {
        val sdf = SimpleDateFormat(format, Locale.KOREA)
        try {
            return sdf.parse(strDate) ?: Date()
        } catch (e: ParseException) {
            AppHelper.logNonFatal(e)
        }
        return Date()
    }

    fun formatCalendar(calendar: Calendar, template: String): String {
        val sdf = SimpleDateFormat(template, Locale.KOREA)
        return sdf.format(calendar.time)
    }

    fun formatDate(date: Date, template: String): String {
        val calendar = GregorianCalendar()
        calendar.time = date
        return formatCalendar(calendar, template)
    }

    fun formatMillis(millis: Long, format: String): String {
        val sdf = SimpleDateFormat(format, Locale.KOREA)
        return sdf.format(Date(millis))
    }

    @Throws(ParseException::class)
    fun parseSimpleDate(dateStr: String): Date {
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.KOREA)
        // Dashes are removed first, so both yyyy-MM-dd and yyyyMMdd input parse with the one
        // pattern.
        return sdf.parse(dateStr.replace("-", "")) ?: Date()
    }

    fun isWithinYears(date: String, years: Int): Boolean {
        try {
            var cal = GregorianCalendar()
            cal.add(Calendar.YEAR, -years)
            val threshold = cal.time
            val targetDate: Date = parseSimpleDate(date)
            // True when date is on or before now minus `years` years. A parse failure returns
            // false.
            return !(targetDate.after(threshold))
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
        return false
    }

    private val dateFormats = arrayOf(
        "yyyyMMddHHmmss",
        "yyyyMMddHHmm",
        "yyyyMMdd HH:mm",
        "yyyy'-'MM'-'dd HH':'mm':'ss",
        "yyyy'-'MM'-'dd',' HH':'mm':'ss",
        "HH:mm",
        "yyyy-MM-dd'T'HH:mm:ssZ"
    )

    /**
     * DateUtils tries the dateFormats patterns in order and takes the first one that parses. On
     * failure, a 14-character string gets one more try through parseDate, which itself falls back
     * to now. Any other input is logged, and now is returned.
     */
    fun parseFlexibleDate(s: String): Date {
        try {
            return DateUtils.parseDate(s, *dateFormats)
        } catch (e: ParseException) {
            if (s.length == 14) return parseDate(s, "yyyyMMddHHmmss") else AppHelper.logNonFatal(e)
        } catch (e: NoSuchMethodError) {
            if (s.length == 14) return parseDate(s, "yyyyMMddHHmmss") else AppHelper.logNonFatal(e)
        }
        return Date()
    }
}
