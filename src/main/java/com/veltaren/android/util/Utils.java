/*
 * Rate-limits work by a timestamp stored per key in the UserInfo preferences.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    /**
     * True, recording the time under the key, when no time is recorded or at least the given
     * minutes have passed since it.
     */
    public static boolean isJobTimeoutReached(String key, int minutes) {
        SharedPreferences sp = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // For 30 minutes the limit is 1,800,000 ms. A time stored 10 minutes ago gives false; one
        // stored 40 minutes ago gives true and is overwritten with now.
        if (sp.contains(key) && now - sp.getLong(key, 0) < minutes * 60 * 1000L) {
            return false;
        }
        sp.edit().putLong(key, now).commit();
        return true;
    }
}
