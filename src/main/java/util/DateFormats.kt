package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The inspection module's clock and its date and time formats ("yyyy-MM-dd HH:mm:ss" and parts
 * of it); durations are texts of the form HH:mm:ss.
 */
object DateFormats {

    val instance: DateFormats get() = this

    /** Date and time, e.g. 2024-05-01 08:30:00. */
    val dateTimeFormat get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /** The day, e.g. 2024-05-01. */
    private val dayFormat get() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    /** Date and time: the self-deal page reads back with it the time it shows in [dateTimeFormat]. */
    val dateFormat @JvmName("dateAndTimeFormat") get() = dateTimeFormat

    fun getDateFormat(): SimpleDateFormat = dayFormat

    /** The time of day, e.g. 08:30:00. */
    val timeFormat @JvmName("timeOfDayFormat") get() = SimpleDateFormat("HH:mm:ss", Locale.CHINA)

    val currentTime: Long get() = System.currentTimeMillis()

    fun currentTime(): Long = System.currentTimeMillis()

    fun now(): Long = System.currentTimeMillis()

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    fun getTimestamp(): Long = System.currentTimeMillis()

    fun getNowDate(): Date = Date()

    fun currentDate(): Date = Date()

    fun getNowTime(): Long = System.currentTimeMillis()

    fun dateTimeFormat(): SimpleDateFormat = dateTimeFormat

    fun dateFormat(): SimpleDateFormat = dayFormat

    fun getTimeFormat(): SimpleDateFormat = dateTimeFormat

    fun formatter(): SimpleDateFormat = dateTimeFormat

    fun getLongDateFormat(): SimpleDateFormat = dateTimeFormat

    fun getLongDateFormatInstance(): SimpleDateFormat = dateTimeFormat

    fun getDefaultDateFormat(): SimpleDateFormat = dateTimeFormat

    /** A span of time as HH:mm:ss (hours may pass 99); null for a negative span. */
    fun formatDuration(millis: Long): String? {
        if (millis < 0) return null
        val seconds = millis / 1000
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    fun formatMillis(millis: Long): String? = formatDuration(millis)

    /** A duration text HH:mm:ss as milliseconds; null when it is not one. */
    fun parseToMillis(duration: String?): Long? {
        val parts = duration?.split(":")?.map { it.trim().toLongOrNull() }
        if (parts == null || parts.size != 3 || parts.any { it == null }) return null
        return ((parts[0]!! * 60 + parts[1]!!) * 60 + parts[2]!!) * 1000
    }

    /** A duration text HH:mm:ss as seconds (0 when it is not one). */
    /** The same as parseToMillis (the river strategy turns it into seconds). */
    fun parseDuration(duration: String?): Long? = parseToMillis(duration)
}
