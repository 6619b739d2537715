/*
 * Gets the repository from the GOK component, and builds the list view as a RecyclerView in code.
 * Each view gets a new Job and a main-thread scope on it. The companies are loaded in that scope
 * and the adapter set, and every star tap launches a rating request in the same scope. Cancelling
 * the job in onDestroyView stops both.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.toast
import norratix.groups_only.R
import pl.norratix.gminformix.view.ViewDecorator
import pl.norratix.gminformix.view.adapter.waste.CompaniesAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.data.LocationArea
import unnamed.AppLookup
import unnamed.CompaniesViewModel

/**
 * The companies that collect waste in the town (a tab of the GOK module), each rated by the user
 * with 1-5 stars; a rating is sent to the server at once.
 */
class GokCompaniesFragment : Fragment() {
    @Inject lateinit var repository: DataRepository
    @Inject lateinit var area: LocationArea
    @Inject lateinit var toolbarDecorator: ViewDecorator<ToolbarManager>

    /**
     * Replaced in each onViewCreated, because a cancelled Job cannot start new coroutines.
     */
    private var job = Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.gokComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            // A view made in code has no id, and the framework saves a view's state only when it
            // has one.
            id = R.id.gok_list
            layoutManager = LinearLayoutManager(requireContext())
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job = Job()
        val scope = CoroutineScope(Dispatchers.Main + job)
        scope.launch {
            val list = try {
                repository.companies()
            } catch (e: Exception) {
                // Cancellation is rethrown so that it ends the coroutine; any other failure leaves
                // the list without an adapter, so it shows nothing.
                if (e is CancellationException) throw e
                return@launch
            }
            (view as RecyclerView).adapter = CompaniesAdapter(CompaniesViewModel(list)) {
                starClick { company, rating ->
                    scope.launch {
                        try {
                            repository.rateCompany(company, rating)
                        } catch (e: Exception) {
                            // No toast on cancellation, and none once the fragment has no context.
                            if (e !is CancellationException) context?.toast("Nie udało się wysłać oceny")
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
    }
}
