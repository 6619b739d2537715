/*
 * Stand-in for play-services-gcm's com.google.android.gms.gcm.GcmNetworkManager, which no registry
 * serves. It holds the scheduled one-off tasks (a task with the tag of one still waiting replaces
 * it) and runs each on a background thread after its window start, by creating the task's
 * GcmTaskService and calling back its onRunTask. Constraints (charging, network) are not waited
 * for; RESULT_RESCHEDULE runs the task again after its window end (at least 30 s), as a back-off.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final Context context;
    private final List<OneoffTask> scheduled = new ArrayList<>();
    private final ScheduledExecutorService runner = Executors.newSingleThreadScheduledExecutor();

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) instance = new GcmNetworkManager(context);
        return instance;
    }

    /**
     * Accepts only OneoffTask, where the library's schedule takes any Task.
     */
    public synchronized void schedule(OneoffTask task) {
        schedule(task, task.getWindowStart());
    }

    private synchronized void schedule(OneoffTask task, long delaySeconds) {
        // A waiting task with the same tag is always replaced; the library keeps the waiting one
        // unless the new task set updateCurrent, which this builder cannot set.
        for (OneoffTask waiting : new ArrayList<>(scheduled)) {
            if (waiting.getTag().equals(task.getTag())) scheduled.remove(waiting);
        }
        scheduled.add(task);
        runner.schedule(() -> run(task), delaySeconds, TimeUnit.SECONDS);
    }

    /** The tasks scheduled and not yet run. */
    public synchronized List<OneoffTask> getScheduledTasks() {
        return new ArrayList<>(scheduled);
    }

    private void run(OneoffTask task) {
        synchronized (this) {
            if (!scheduled.remove(task)) return;
        }
        int result;
        try {
            GcmTaskService service = task.getServiceClass().getDeclaredConstructor().newInstance();
            result = service.runTask(context, new TaskParams(task.getTag(), task.getExtras()));
        } catch (ReflectiveOperationException e) {
            result = RESULT_FAILURE;
        }
        if (result == RESULT_RESCHEDULE) schedule(task, Math.max(task.getWindowEnd(), 30));
    }
}
