/*
 * Wraps android.util.Log so that every level prefixes the tag with TAG and replaces a null or
 * empty message with a placeholder. Each call is gated on isDebug, which is the constant false, so
 * as written nothing is logged.
 */
package com.renbevia.slotes.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "vvv: ";
    public final static boolean isDebug = false;

    private LogUtils() {
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            // Example: tag "Net" with an empty message logs "empty msg" under the tag "vvv: Net".
            Log.v(TAG + tag, (null == msg || msg.isEmpty()) ? "empty msg" : msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(TAG + tag, (null == msg || msg.isEmpty()) ? "empty msg" : msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(TAG + tag, (null == msg || msg.isEmpty()) ? "empty msg" : msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(TAG + tag, (null == msg || msg.isEmpty()) ? "empty msg" : msg);
        }
    }

    public static void wtf(String tag, String msg) {
        if (isDebug) {
            Log.wtf(TAG + tag, (null == msg || msg.isEmpty()) ? "empty msg" : msg);
        }
    }
}
