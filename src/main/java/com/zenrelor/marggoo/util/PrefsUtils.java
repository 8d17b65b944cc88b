/*
 * Thin wrappers over a private shared preferences file named marggoo. Each put opens an editor,
 * writes one key and commits; each get returns a fixed default when the key is missing.
 */
package com.zenrelor.marggoo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    /**
     * A missing string comes back as null, which AppUtils checks with TextUtils.isEmpty.
     */
    public static final String defaultString = null;

    // Base functions............................................
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("marggoo", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit() writes before it returns; its boolean result is ignored.
        editor.commit();
    }

    /**
     * -99999 stands for a missing key, so a stored -99999 cannot be told apart from no value.
     */
    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, -99999);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, defaultString);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    // End Base functions.........................................
}
