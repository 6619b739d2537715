/*
 * A screen for entering a street and house number, with street suggestions, driven by an injected
 * AddAddressPresenter. onCreate picks the dependency component from the navigation argument's
 * context and injects the presenter. onViewCreated then wires the save and cancel buttons, passes
 * the arguments and attaches this view. From then on the presenter calls back into the view to set
 * up search, fill in data and move between screens. Whether saving is allowed is held in the
 * enabled state of the save button's first child, which the click handler checks.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment.findNavController
import androidx.navigation.fragment.navArgs
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_add_address.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.sdk15.listeners.textChangedListener
import org.jetbrains.anko.textColor
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.Street
import pl.norratix.gminformix.presenter.AddAddressPresenter
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.showKeyboard
import pl.norratix.gminformix.view.AddAddressView
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView
import pl.norratix.gminformix.view.adapter.StreetAdapter
import norratix.groups_only.R
import unnamed.AppLookup
import unnamed.LoadingViewFactory

class AddAddressFragment : BackNavigationFragment(), AddAddressView, NoInternetErrorView by LoadingViewFactory.createNoInternetErrorView(),
        LoadingView by LoadingViewFactory.create(), AnkoLogger {

    /**
     * Chooses which component injects the presenter in onCreate; the three GOK values share the
     * sender component.
     */
    enum class Context{REGULAR_SENDER, GOK_REGISTER_SENDER, GOK_MAIN_EDIT, GOK_MAIN_ADD, SETTINGS}

    /**
     * popBackStack with inclusive false returns to settingsTownsFragment if it is on the back
     * stack; when it is not there, it returns false, so the sender data repository is cleared and
     * the screen just navigates up.
     */
    override fun backToLocationSettingsScreen() {
        if (!findNavController(this).popBackStack(R.id.settingsTownsFragment, false)) {
            AppLookup.findApplication(this)?.componentManager?.getSenderComponent()?.getDataRepository()?.clear()
            goBack()
        }
    }

    override fun disableSaveButton() {
        // Both the container and its first child are disabled, but the save click handler only
        // checks the child.
        add_address_save.getChildAt(0).isEnabled = false
        add_address_save.isEnabled = false
        val saveText = add_address_save.getChildAt(0) as TextView
        saveText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.save_off, 0)
    }

    override fun addHomeInputListener() {
        // The save button is only available while a house number is entered
        add_address_house.textChangedListener {
            onTextChanged { text, start, before, count ->
                if((text?.length ?: 0) > 0) {
                    enableSaveButton()
                } else {
                    disableSaveButton()
                }
            }
        }
    }

    /**
     * Mirrors disableSaveButton; it is also called after a street is chosen, after prefilling and
     * by onStreetSelected.
     */
    fun enableSaveButton() {
        add_address_save.isEnabled = true
        add_address_save.getChildAt(0).isEnabled = true
        val saveText = add_address_save.getChildAt(0) as TextView
        saveText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.save, 0)
    }

    override fun goBack() {
        findNavController(this).navigateUp()
    }

    /**
     * Locks the street field with the given text in the inactive colour, then moves input to the
     * house number. Each call adds another house listener.
     */
    override fun disableStreetInput(txt: String) {
        add_address_street_input.isEnabled = false
        add_address_street_input.setText(txt)
        add_address_street_input.textColor = ContextCompat.getColor(add_address_street_input.context, R.color.text_inactive)
        add_address_street_input.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_off, 0, 0, 0)
        addHomeInputListener()
        add_address_house.showKeyboard()
    }

    /**
     * Built in onCreate from the hosting activity, bound to the street field in setupSearch and
     * filled through setData.
     */
    lateinit var adapter: StreetAdapter


    /**
     * Its context picks the injecting component, and the whole object is handed to the presenter.
     */
    private val args: AddAddressFragmentArgs by navArgs()
    /**
     * Must be injected in onCreate before onViewCreated, onDestroyView or the text watcher use it.
     */
    @Inject
    lateinit var presenter: AddAddressPresenter

    // Tells the presenter when already entered street text is about to be changed
    private val textChangeListener = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
        override fun afterTextChanged(s: Editable?) {
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Only edits that begin inside existing text are reported; for "Main" (length 4),
            // typing a fifth character gives start 4 and no call, while deleting the last one
            // gives start 3 and a call.
            if (start < s!!.length) {
                presenter.onInputChanged()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.screen_add_address, container, false)

        // The loading and no-internet views are set up on the root, which must be a ViewGroup.
        view as ViewGroup
        this.initProgressBar(view)
        this.initConnectionErrorView(view)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = StreetAdapter(activity!!)

        AppLookup.findApplication(this)?.componentManager?.let { manager ->
            when(args.context) {
                AddAddressFragment.Context.REGULAR_SENDER -> manager.getRegistrationComponent().inject(this)
                AddAddressFragment.Context.GOK_REGISTER_SENDER,
                AddAddressFragment.Context.GOK_MAIN_ADD,
                AddAddressFragment.Context.GOK_MAIN_EDIT -> manager.getSenderComponent()?.inject(this)
                AddAddressFragment.Context.SETTINGS -> manager.getSettingsComponent()?.inject(this)
                else -> manager.getRegistrationComponent().inject(this)
            }
        }
    }

    override fun onDestroyView() {
        // The presenter is released before the fragment's views go away.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        add_address_save.setOnClickListener {
            // The child's state gates the save, and the button is hidden once the street and
            // number are handed over.
            if(add_address_save.getChildAt(0).isEnabled) {
                presenter.onSave(add_address_street_input.text.toString(), add_address_house.text.toString())
                add_address_save.hide()
            }
        }

        add_address_cancel.setOnClickListener {
            presenter.onCancel()
            add_address_save.hide()
        }

        // Arguments are set first so the presenter has them when the view is attached.
        presenter.setArgs(args)
        presenter.attachView(this)
    }

    override fun backToAddSenderScreen() {
        // Same as backToLocationSettingsScreen, but returns to addSenderFragment.
        if (!findNavController(this).popBackStack(R.id.addSenderFragment, false)) {
            AppLookup.findApplication(this)?.componentManager?.getSenderComponent()?.getDataRepository()?.clear()
            goBack()
        }
    }

    override fun setupSearch() {
        presenter.attachStreetInput(add_address_street_input)

        add_address_street_input.showKeyboard()
        add_address_street_input.addTextChangedListener(textChangeListener)

        add_address_street_input.setAdapter(adapter)
        add_address_street_input.setOnItemClickListener { _, _, position, _ ->
            // Detached so that filling in the chosen street is not reported as an edit
            add_address_street_input.removeTextChangedListener(textChangeListener)
            // The presenter gets the adapter item itself, while the field shows its name; a null
            // item leaves the field empty.
            presenter.selectStreet(adapter.getItem(position))
            add_address_street_input.setText(adapter.getItem(position)?.getName())

            add_address_house.requestFocus()

            // Re-attached so later user edits are reported again.
            add_address_street_input.addTextChangedListener(textChangeListener)

            enableSaveButton()
        }

        // Suggestions start after two typed characters.
        add_address_street_input.threshold = 2
    }

    override fun onStreetSelected() {
        enableSaveButton()
    }

    override fun setData(data: List<Street>) {
        adapter.setData(data)
    }

    override fun setLocation(location: RealmLocation) {
        add_address_location_name.setText(location.town.name)
        add_address_location_info.setText(location.town.info)
    }

    override fun prefillInputs(street: String, number: String) {
        add_address_street_input.setText(street)
        add_address_house.setText(number)
        // Saving is enabled only by a non-empty street; the house number is not checked here.
        if(street.length > 0) {
            enableSaveButton()
        }
    }
}
