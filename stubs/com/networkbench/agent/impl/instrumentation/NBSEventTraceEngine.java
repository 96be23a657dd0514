package com.networkbench.agent.impl.instrumentation;

import android.util.Log;

/**
 * Stand-in for the tracing agent's lifecycle tracer: no registry serves the agent, so each event
 * goes to the log with the activity's name.
 */
public class NBSEventTraceEngine {

    public static void onPostCreateEvent(String activityName) {
        Log.i("NBSAgent", activityName + " onPostCreate");
    }

    public static void onPostResumeEvent(String activityName) {
        Log.i("NBSAgent", activityName + " onPostResume");
    }
}
