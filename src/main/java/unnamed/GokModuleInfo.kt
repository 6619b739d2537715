/*
 * Loads the module's notes in a coroutine on the main dispatcher. The loading state is shown
 * around the request, and the title and HTML are shown when it succeeds.
 */
package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pl.norratix.gok.data.DataRepository

interface GokTermsView {
    fun showTitle(viewTitle: String)

    /** Shows the HTML text. */
    fun loadData(content: String)

    fun setLoadingState(loading: Boolean)
}

/**
 * Shows the GOK module's legal notes (title and HTML) as the operator gives them.
 */
class GokModuleInfoPresenter(private val view: GokTermsView, private val repository: DataRepository) {
    fun start() {
        view.setLoadingState(true)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val info = repository.moduleInfo()
                view.showTitle(info.title)
                view.loadData(info.info)
            } catch (e: Exception) {
                // On failure only a fallback title appears; a cancellation skips it.
                if (e !is CancellationException) view.showTitle("Informacje niedostępne")
            }
            // Reached after success, failure and a caught cancellation alike, so the loading state
            // is always cleared.
            view.setLoadingState(false)
        }
    }
}
