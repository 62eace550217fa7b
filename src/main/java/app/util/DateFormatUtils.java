package app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date to text and back with a SimpleDateFormat pattern; an empty pattern means
 * "yyyy-MM-dd HH:mm:ss".
 */
public final class DateFormatUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateFormatUtils() {
    }

    private static SimpleDateFormat formatter(String pattern) {
        return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern, Locale.getDefault());
    }

    public static String format(Date date, String pattern) {
        return formatter(pattern).format(date);
    }

    /** The date the text gives, or defaultDate when it does not parse. */
    public static Date parse(String text, String pattern, Date defaultDate) {
        try {
            Date date = formatter(pattern).parse(text);
            return date == null ? defaultDate : date;
        } catch (Exception e) {
            return defaultDate;
        }
    }
}
