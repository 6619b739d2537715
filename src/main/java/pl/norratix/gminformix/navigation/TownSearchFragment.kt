/*
 * Lets the user find a town by typing its name. Each change of the input goes to the injected
 * TownSearchPresenter, which answers with showTowns for the list or sends the user on to the
 * confirmation or unsupported town screen. The presenter is injected in onCreate, attached in
 * onViewCreated after the list and input are set up, and detached in onDestroyView. The optional
 * context argument decides whether the toolbar gets back navigation, and it is passed to the
 * confirmation so that screen knows where to return.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_town_search.*
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.Town
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView
import pl.norratix.gminformix.view.adapter.TownListAdapter
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AppLookup
import unnamed.LoadingViewFactory
import unnamed.TownSearchPresenter
import unnamed.TownSearchView

/**
 * Finds the user's town by name. Opened on the first start, from the main menu and from the towns
 * settings (its context), which the picked town's confirmation returns to.
 */
class TownSearchFragment : BackNavigationFragment(), TownSearchView, ToolbarManager,
    LoadingView by LoadingViewFactory.create(), NoInternetErrorView by LoadingViewFactory.createNoInternetErrorView() {

    /** Where the search was opened from; none on the first start. */
    enum class Context { SETTINGS, MAIN_MENU }

    @Inject
    lateinit var presenter: TownSearchPresenter

    /**
     * A tap on a town asks the presenter to select it; the adapter belongs to the fragment, so it
     * survives view recreation.
     */
    private val adapter = TownListAdapter { presenter.selectTown(it) }

    // The search is reached without arguments on the first start.
    private val searchContext: Context?
        get() = arguments?.let { TownSearchFragmentArgs.fromBundle(it).context }

    /**
     * Looked up in the current view, so it can only be used between onCreateView and
     * onDestroyView.
     */
    override val toolbar: Toolbar
        get() = requireView().findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection is skipped when the application or its fragment component is missing, which
        // leaves presenter unset.
        AppLookup.findApplication(this)?.componentManager?.fragmentComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.screen_town_search, container, false) as ViewGroup
        // The loading and no-connection overlays are both added to the screen's root.
        initProgressBar(view)
        initConnectionErrorView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(getString(R.string.town_search_title))
        // The toolbar offers back navigation only when the search was opened from somewhere; on
        // the first start there is nothing to go back to.
        if (searchContext != null) attachToolbar(this)
        town_search_list.layoutManager = LinearLayoutManager(requireContext())
        town_search_list.adapter = adapter
        town_search_input.addTextChangedListener(object : TextWatcher {
            // Every edit triggers a search with the whole text; a null text searches with an empty
            // string.
            override fun afterTextChanged(s: Editable?) = presenter.search(s?.toString().orEmpty())

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The presenter is attached before the first search so its results can reach the list;
        // that search uses whatever text the input holds, which is empty on a fresh screen.
        presenter.attachView(this)
        presenter.search(town_search_input.text.toString())
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showTowns(towns: List<Town>) {
        adapter.setData(towns)
    }

    override fun goToConfirmation(town: Town) {
        val action = TownSearchFragmentDirections.actionTownSearchFragmentToTownConfirmationFragment(town)
        // The context is passed on only when there is one; otherwise the action is sent as built.
        searchContext?.let { action.setContext(it) }
        findNavController().navigate(action)
    }

    override fun goToUnsupportedTown(town: Town) {
        // No context goes with this action.
        findNavController().navigate(TownSearchFragmentDirections.actionTownSearchFragmentToUnsupportedTownFragment(town))
    }
}
