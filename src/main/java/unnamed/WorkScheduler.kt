/*
 * One shared WorkScheduler installs its own WorkManager and enqueues chains of one-time requests,
 * each starting only after the one before it. context must be set before any call.
 */
package unnamed

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor

/**
 * Runs background work on WorkManager: initialize once, then chain requests that run one after another.
 */
class WorkScheduler private constructor() {

    companion object {
        private val instance = WorkScheduler()

        fun getInstance() = instance
    }

    lateinit var context: Context

    /**
     * A WorkManager of this Application's own: a test host starts a new Application for every test in
     * one process, where WorkManager.initialize would refuse a second one.
     */
    fun initialize() {
        // The app runs in one process, named as its package: the one WorkManager runs work in.
        val configuration = Configuration.Builder().setDefaultProcessName(context.packageName).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
    }

    /**
     * Starts a chain with one request; nothing runs until start is called.
     */
    fun enqueue(request: WorkRequest) = Chain(listOf(request))

    inner class Chain(private val requests: List<WorkRequest>) {
        // Returns a new Chain; the one it was called on stays unchanged.
        fun enqueue(request: WorkRequest) = Chain(requests + request)

        fun start() {
            // The first request begins the chain and the rest follow in order: a, b, c gives
            // beginWith(a).then(b).then(c), which is then enqueued.
            requests.drop(1).fold(WorkManager.getInstance(context).beginWith(requests.first().request)) { chain, next ->
                chain.then(next.request)
            }.enqueue()
        }
    }
}
