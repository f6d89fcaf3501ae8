package ru.valvofen.timemessagement;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (sound_off, vibro_off). The singleton and the public constructor read and
 * write the same preferences file, so what PrefActivity sets is what AlarmReceiver obeys.
 */
public class PreferenceHelper {

    public static final String PREFERENCES = "preferences";

    private static PreferenceHelper instance;

    private SharedPreferences preferences;

    private PreferenceHelper() {
    }

    public PreferenceHelper(Context context) {
        init(context);
    }

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
