/*
 * Reads and stores long values in the app's default SharedPreferences. The getter returns def when
 * the key is absent, and the setter saves with apply(), which does not wait for the disk write.
 */
package com.cb.check_my_car.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Preferences {

    public static long getLongSharedPreferences(Context ctx, String key, long def) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(key, def);
    }

    public static void setLongSharedPreferences(Context ctx, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(key, value).apply();
    }
}
