/*
 * Static logging helpers that send messages to Android's Log under one shared tag, all gated by a
 * single debug switch.
 */
package com.brareza.gp.common;

import android.util.Log;

/*
 * log管理器
 */
public class SdkLog {

    /**
     * Every method checks this flag; when it is false, all logging calls do nothing.
     */
    private static boolean isDebug = true;

    public static void logDebug(String message) {
        if (isDebug)
            Log.d("brareza_log", message);
    }

    public static void logError(String message) {
        if (isDebug)
            Log.e("brareza_log", message);
    }

    public static void logInfo(String message) {
        if (isDebug) {
            Log.i("brareza_log", message);
        }
    }

    /**
     * Logs at the same level and with the same tag as logError.
     */
    public static void logErrorMessage(String message) {
        if (isDebug) {
            Log.e("brareza_log", message);
        }
    }

    public static void logWarning(String message) {
        if (isDebug) {
            Log.w("brareza_log", message);
        }
    }
}
