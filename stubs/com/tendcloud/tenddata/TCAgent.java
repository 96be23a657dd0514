package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics agent: no registry serves it. It reports nothing anywhere; an
 * uncaught exception goes to the log and on to the handler that was there before.
 */
public class TCAgent {

    public static boolean LOG_ON = false;

    public static void init(Context context) {
        if (LOG_ON) {
            Log.i("TCAgent", "init " + context.getPackageName());
        }
    }

    public static void setReportUncaughtExceptions(boolean report) {
        if (!report) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("TCAgent", "uncaught exception in " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
