/*
 * Shows a fixed title, then loads the legend on the main thread and passes it to the view, or
 * shows a fallback title when loading fails. bind creates the Job that loads run under, and unbind
 * cancels it. start must come after bind.
 */
package pl.norratix.gok.presenter

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.view.SegregationInfoView

/**
 * Shows the operator's segregation legend: a page per kind of waste. The view is spoken to only
 * between bind and unbind.
 */
class SegregationInfoPresenter(private val view: SegregationInfoView, private val repository: DataRepository) {
    private var job: Job? = null

    fun bind() {
        job = Job()
    }

    fun unbind() {
        job?.cancel()
        job = null
    }

    fun start() {
        view.showTitle("Jak segregować")
        // Before bind or after unbind there is no job, so start shows only the title and loads
        // nothing.
        val job = job ?: return
        CoroutineScope(Dispatchers.Main + job).launch {
            try {
                view.showData(repository.legend())
            } catch (e: Exception) {
                // A cancellation caused by unbind is not treated as a failure, so the view is left
                // alone.
                if (e !is CancellationException) view.showTitle("Legenda niedostępna")
            }
        }
    }
}
