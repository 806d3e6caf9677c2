/*
 * Sends debug messages to Android's log under one fixed tag.
 */
package com.drateno.sdk.kit;

import android.util.Log;

public class YLog {
    private static final String TAG = "YLog";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
