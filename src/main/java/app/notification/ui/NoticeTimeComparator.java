/*
 * Reads the time field from either a NoticeItem or a NoticeGroup, so items and groups can be
 * sorted together in one mixed list.
 */
package app.notification.ui;

import java.util.Comparator;

import app.database.entity.NoticeGroup;
import app.database.entity.NoticeItem;

/**
 * Orders notices newest first; unknown element types compare as equal.
 */
public class NoticeTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        long time1 = 0L;
        long time2 = 0L;
        if (o1 instanceof NoticeItem) {
            time1 = ((NoticeItem) o1).time;
        } else if (o1 instanceof NoticeGroup) {
            time1 = ((NoticeGroup) o1).time;
        } else {
            return 0;
        }
        if (o2 instanceof NoticeItem) {
            time2 = ((NoticeItem) o2).time;
        } else if (o2 instanceof NoticeGroup) {
            time2 = ((NoticeGroup) o2).time;
        } else {
            return 0;
        }
        // The arguments are swapped: times 5 and 9 give Long.compare(9, 5) > 0, which places the
        // time-9 element first.
        return Long.compare(time2, time1);
    }
}
