package com.networkbench.agent.impl.background;

import android.util.Log;

/**
 * Stand-in for the tracing agent's start and stop monitor: no registry serves the agent, so each
 * event goes to the log with the activity's name.
 */
public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String activityName) {
        Log.i("NBSAgent", activityName + " onStart");
    }

    public void activityStopped(String activityName) {
        Log.i("NBSAgent", activityName + " onStop");
    }
}
