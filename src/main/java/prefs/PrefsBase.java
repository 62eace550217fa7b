package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * A named SharedPreferences file (the subclass names it) holding string values, e.g. what web
 * pages store through the JS bridge (WebPrefs). The file is opened once and kept; refresh opens it
 * again so values written by another process are read back.
 */
public abstract class PrefsBase {
    private SharedPreferences preferences;

    public abstract String getPrefsName();

    @SuppressWarnings("deprecation")
    private synchronized SharedPreferences prefs(Context context, boolean reload) {
        if (preferences == null || reload) {
            preferences = context.getApplicationContext()
                    .getSharedPreferences(getPrefsName(), Context.MODE_MULTI_PROCESS);
        }
        return preferences;
    }

    public Object getValue(Context context, String key, Object defaultValue) {
        Object value = prefs(context, false).getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public void putValue(Context context, String key, Object value) {
        prefs(context, false).edit().putString(key, String.valueOf(value)).apply();
    }

    /** Keeps a JSON object as its text. */
    public void save(Context context, String key, JSONObject value) {
        putValue(context, key, value.toString());
    }

    public void remove(Context context, String key) {
        prefs(context, false).edit().remove(key).apply();
    }

    /** Reads the file again (another process may have written it). */
    public void refresh(Context context) {
        prefs(context, true);
    }

    /** Removes every value. */
    public void clear(Context context) {
        prefs(context, false).edit().clear().apply();
    }
}
