package format

import entity.InspectRecord

/** A patrol record as a line of the log. */
object InspectRecordFormatter {
    fun format(record: InspectRecord?): String = record.toString()
}
