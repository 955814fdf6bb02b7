/*
 * Forwards info-level log messages to android.util.Log under the caller's tag.
 */
package com.bravitra.agplove53.y2014.gunsanbus.util;

import android.util.Log;

/**
 * The library's log calls, passed to Android's log.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
