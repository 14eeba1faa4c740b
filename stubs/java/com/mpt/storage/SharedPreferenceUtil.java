package com.mpt.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the com.mpt.storage library, which no registry serves: a small working replacement
 * backed by Android SharedPreferences. Values put or removed are kept in one pending editor and
 * last once save() is called.
 */
public class SharedPreferenceUtil {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static void putValue(String key, String value) {
        editor.putString(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    public static void remove(String key) {
        editor.remove(key);
    }

    public static void save() {
        editor.commit();
    }
}
