/*
 * Wraps a WorkManager OneTimeWorkRequest for a worker class, built with default settings through
 * Builder.
 */
package unnamed

import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest

/**
 * One piece of background work, run once.
 */
class WorkRequest private constructor(val request: OneTimeWorkRequest) {
    class Builder(private val workerClass: Class<out ListenableWorker>) {
        fun build() = WorkRequest(OneTimeWorkRequest.Builder(workerClass).build())
    }
}
