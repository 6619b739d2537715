/*
 * Shows a town passed in the navigation arguments and lets the user confirm it or choose another,
 * with a presenter deciding what happens. The presenter is started with the argument town in
 * onCreate. It gets this fragment as its view once the layout exists and is stopped when the view
 * is destroyed. It drives the screen back through the town, isLocked and navigation members, while
 * loading and no-internet behaviour is delegated to objects made by the factory.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import javax.inject.Inject
import pl.norratix.gminformix.data.model.Town
import pl.norratix.gminformix.presenter.TownConfirmationPresenter
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView
import pl.norratix.gminformix.view.TownConfirmationView
import norratix.groups_only.R
import unnamed.AppLookup
import unnamed.LoadingViewFactory

class TownConfirmationFragment : BackNavigationFragment(), TownConfirmationView,
    LoadingView by LoadingViewFactory.create(), NoInternetErrorView by LoadingViewFactory.createNoInternetErrorView()
{
    @Inject lateinit var presenter: TownConfirmationPresenter

    /**
     * Reads always return the argument town; writes only fill the two labels and are not stored,
     * and they need a live view.
     */
    override var town: Town
        get() = args.town
        set(value)
        {
            requireView().findViewById<TextView>(R.id.confirm_location_name).text = value.name
            requireView().findViewById<TextView>(R.id.confirm_location_info).text = value.info
        }

    override fun goBack()
    {
        findNavController().navigate(R.id.pop_to_searchFragment)
    }

    override fun goToMainView()
    {
        // SETTINGS and MAIN_MENU pop back to an existing destination and keep it, since inclusive
        // is false; any other context navigates forward to home instead.
        when(args.context)
        {
            TownSearchFragment.Context.SETTINGS ->
                findNavController().popBackStack(R.id.settingsTownsFragment, false)

            TownSearchFragment.Context.MAIN_MENU ->
                findNavController().popBackStack(R.id.homeFragment, false)

            else ->
                findNavController().navigate(R.id.action_townConfirmationFragment_to_homeFragment)
        }
    }

    /**
     * The setter disables the OK button while true and needs a live view; each OK tap sets it to
     * true.
     */
    override var isLocked: Boolean = false
        set(value)
        {
            requireView().findViewById<FrameLayout>(R.id.confirm_location_ok_button).isEnabled = !value
            field = value
        }

    private val args : TownConfirmationFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Injection has to run before the presenter is used on the next line.
        AppLookup.findApplication(this)?.componentManager?.fragmentComponent()?.inject(this)

        presenter.start(args.town)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.screen_confirm_location, container, false)

        initProgressBar(view as ViewGroup)
        initConnectionErrorView(view)

        return view
    }

    override fun onDestroyView()
    {
        presenter.stop()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)

        // Lock first, so the button is already disabled before the presenter handles the
        // confirmation.
        requireView().findViewById<FrameLayout>(R.id.confirm_location_ok_button).setOnClickListener {
            isLocked = true
            presenter.confirm()
        }

        requireView().findViewById<Button>(R.id.confirm_location_change_location_button).setOnClickListener {
            presenter.changeLocation()
        }
    }

}
