package app.logging;

import java.util.Date;

/**
 * Converts between Mac epoch seconds and Java Dates.
 */
public class MacEpochDates {
    /**
     * Converts the given date to Mac time.
     * @param date the date to convert.
     * @return seconds since the Mac epoch.
     */
    public static long toMacTime(Date date) {
        // Adds the Mac-to-Unix epoch gap in seconds, so Date(0) gives 2082844800. Milliseconds are
        // truncated toward zero.
        return (date.getTime() / 1000) + 2082844800;
    }

    /**
     * Converts the given Mac time to a Java Date.
     * @param macTime seconds since the Mac epoch.
     * @return the equivalent Date object.
     */
    public static Date fromMacTime(long macTime) {
        return new Date((macTime - 2082844800) * 1000);
    }
}
