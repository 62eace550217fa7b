/*
 * Gives PrefsBase the name ECloudWeb_pref for its preferences.
 */
package app.common;

import prefs.PrefsBase;

public class WebPrefs extends PrefsBase {
    @Override
    public String getPrefsName() {
        return "ECloudWeb_pref";
    }
}
