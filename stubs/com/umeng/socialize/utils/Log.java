package com.umeng.socialize.utils;

/**
 * Stand-in for the share and sign-in SDK's log: no registry serves the SDK. LOG gates what it
 * writes to android.util.Log.
 */
public class Log {

    public static boolean LOG = false;

    public static void i(String tag, String msg) {
        if (LOG) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG) {
            android.util.Log.d(tag, msg);
        }
    }
}
