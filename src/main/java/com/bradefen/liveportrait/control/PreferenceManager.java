/*
 * Persists two boolean user settings, vibration and auto-fullscreen, in private SharedPreferences;
 * init must run before any getter or setter, since sharedPreferences is null until then.
 */
package com.bradefen.liveportrait.control;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    public static PreferenceManager INSTANCE = new PreferenceManager();

    private SharedPreferences sharedPreferences;

    private final String prefVibration = "vibration";
    private final String prefAutoFullscreen = "auto-fullscreen";

    public void init(Context context) {
        sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    public boolean getVibration() {
        // Both settings read as true until a value has been stored.
        return sharedPreferences.getBoolean(prefVibration, true);
    }

    public void setVibration(boolean vibration) {
        // apply updates the in-memory value at once and writes to disk in the background.
        sharedPreferences.edit().putBoolean(prefVibration, vibration).apply();
    }

    public boolean getAutoFullscreen() {
        return sharedPreferences.getBoolean(prefAutoFullscreen, true);
    }

    public void setAutoFullscreen(boolean fullscreen) {
        sharedPreferences.edit().putBoolean(prefAutoFullscreen, fullscreen).apply();
    }
}
