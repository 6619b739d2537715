/*
 * Drives the GOK registration screen. attachView loads the module's clause and terms into the
 * view, and the acceptance setter mirrors the checkbox into the Next button. onNextClicked
 * registers, schedules the cache worker and the timetable fetch, then routes on. Both coroutines
 * run on the main thread under job, which detachView cancels and attachView replaces.
 */
package pl.norratix.gminformix.presenter

import androidx.work.WorkManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.view.GokRegistrationView
import pl.norratix.gminformix.worker.gok.GokCacheWorker
import pl.norratix.gminformix.worker.gok.TimetablesFetcher
import pl.norratix.gok.data.DataRepository

/**
 * Registering for a GOK sender: the operator's personal data clause and terms are shown, and Next
 * waits for their acceptance. Registering marks the sender chosen, keeps its data on the device and
 * its timetables fresh; a sender that plans per address then asks for the address when none is given.
 */
class GokRegistrationPresenter(
    private val repository: DataRepository,
    private val sender: RealmSender,
    private val workManager: () -> WorkManager
) : Presenter<GokRegistrationView> {

    override var view: GokRegistrationView? = null

    /**
     * Replaced on each attach because a cancelled Job starts no new children, so a launch made
     * after detach and before the next attach is cancelled at once.
     */
    private var job = Job()

    var acceptance: Boolean = false
        set(value) {
            field = value
            // While detached, the value is only stored; attachView copies it to the button later.
            view?.isNextButtonEnabled = value
        }

    override fun attachView(view: GokRegistrationView) {
        super.attachView(view)
        job = Job()
        view.isNextButtonEnabled = acceptance
        CoroutineScope(Dispatchers.Main + job).launch {
            try {
                val info = repository.moduleInfo()
                this@GokRegistrationPresenter.view?.ado = info.rodo
                this@GokRegistrationPresenter.view?.termsAndConditions = info.terms
            } catch (e: Exception) {
                // Cancellation caused by detachView is not reported as an error.
                if (e !is CancellationException) handleError(e)
            }
        }
    }

    override fun detachView() {
        job.cancel()
        super.detachView()
    }

    fun onNextClicked() {
        if (!acceptance) return
        CoroutineScope(Dispatchers.Main + job).launch {
            try {
                repository.register()
            } catch (e: Exception) {
                if (e !is CancellationException) handleError(e)
                return@launch
            }
            // A sender with no town id is given town 0 for the cache request.
            val townId = sender.townId ?: 0L
            val area = repository.areas().first()
            workManager().enqueue(GokCacheWorker.buildRequestForTownId(townId))
            TimetablesFetcher.enqueueWork(area.townTerytId, townId, sender.senderId!!)
            // The address screen comes only when the sender plans per address and the first area
            // has neither street nor number; e.g. streetId null with number "12" goes home.
            if (sender.requiresExactAddress && area.streetId == null && area.number == null) {
                view?.goToPreciseLocationView()
            } else {
                view?.navigateToHome()
            }
        }
    }
}
