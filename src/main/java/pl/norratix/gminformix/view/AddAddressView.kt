/*
 * Declares what the add-address screen's presenter drives: location, street search and
 * suggestions, prefilled inputs, the save button, and three ways out. It also shows loading and
 * offline states.
 */
package pl.norratix.gminformix.view

import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.Street

/**
 * The address screen: a street of the town (picked from suggestions) and a house number.
 */
interface AddAddressView : LoadingView, NoInternetErrorView {
    fun setLocation(location: RealmLocation)

    /** Streets are searched as the street is typed. */
    fun setupSearch()

    /** A town without streets: its name stands for the street. */
    fun disableStreetInput(txt: String)

    fun setData(data: List<Street>)

    /**
     * Called after a suggestion is chosen.
     */
    fun onStreetSelected()

    /**
     * Fills the street and number fields, for example from an address already given.
     */
    fun prefillInputs(street: String, number: String)

    fun disableSaveButton()

    fun addHomeInputListener()

    fun backToLocationSettingsScreen()

    fun backToAddSenderScreen()

    fun goBack()
}
