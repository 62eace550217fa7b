package util

import java.util.Calendar
import java.util.Date

/**
 * The day boundaries of the check for unfinished patrols (TemporaryInspectUploader): a patrol
 * begun before today's cut-off is no longer resumed but ended at the end of its own day.
 */
object InspectTimeUtil {

    /** The hour of the day at which yesterday's patrols stop being resumable (midnight). */
    const val cutoffHour = 0

    /** Today at [hour]:00, in milliseconds. */
    fun computeCutoff(hour: Int): Long = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The last millisecond of [date]'s day. */
    fun dayEndMillis(date: Date): Long = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }.timeInMillis

    fun nowMillis(): Long = System.currentTimeMillis()
}
