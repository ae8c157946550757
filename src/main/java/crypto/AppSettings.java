/*
 * Process-wide singleton that reads the user's settings from the default shared preferences. Call
 * init with a Context before using any getter, because each getter reads the preferences field
 * that init sets.
 */
package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {

    private SharedPreferences preferences;
    private static AppSettings instance;

    private AppSettings(){}

    public static AppSettings getInstance() {
        if(instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void init(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the stored value, or "1" when the key has never been written.
     */
    public String getStartScreen() {
        return preferences.getString("list_start_screen_settings", "1");
    }

    public boolean isWeatherEnabled() {
        return preferences.getBoolean("weather_settings", true);
    }

    public boolean isAutoUpdateEnabled() {
        return preferences.getBoolean("auto_upd_checked", true);
    }
}
