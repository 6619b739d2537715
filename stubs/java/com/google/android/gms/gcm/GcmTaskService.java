/*
 * Stand-in for play-services-gcm's com.google.android.gms.gcm.GcmTaskService, which no registry
 * serves: the service GcmNetworkManager calls back to run a task.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";

    public abstract int onRunTask(TaskParams params);

    /** Called after the app is updated, when scheduled tasks are lost. */
    public void onInitializeTasks() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** As Play Services do: the service is created in the app's context, runs the task and goes. */
    int runTask(Context context, TaskParams params) {
        // Called directly on a reflected instance, not started by Android, so onStartCommand never
        // runs.
        attachBaseContext(context);
        onCreate();
        try {
            return onRunTask(params);
        } finally {
            onDestroy();
        }
    }
}
