package unnamed

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl

/**
 * Runs background work on WorkManager: initialize once, then chain requests that run one after another.
 */
class WorkScheduler private constructor() {

    companion object {
        private val instance = WorkScheduler()

        fun getInstance() = instance
    }

    lateinit var context: Context

    /** WorkManager is set up once a process; a later call finds it set up and leaves it. */
    fun initialize() {
        if (WorkManagerImpl.getInstance() == null) {
            WorkManager.initialize(context, Configuration.Builder().build())
        }
    }

    fun enqueue(request: WorkRequest) = Chain(listOf(request))

    inner class Chain(private val requests: List<WorkRequest>) {
        fun enqueue(request: WorkRequest) = Chain(requests + request)

        fun start() {
            requests.drop(1).fold(WorkManager.getInstance(context).beginWith(requests.first().request)) { chain, next ->
                chain.then(next.request)
            }.enqueue()
        }
    }
}
