/*
 * Supplies the presenters of the two address screens from the app component and the flow's
 * ComponentManager. Each inject call wraps a constructor call in a provider lambda, hands it to
 * the fragment's generated MembersInjector, and fills the fragment's fields. The add-address
 * presenter reads manager.selectedTown each time its provider runs, so the flow must select a town
 * before that screen is injected.
 */
package pl.norratix.gminformix.di.components

import pl.norratix.gminformix.di.ComponentManager
import pl.norratix.gminformix.di.DaggerAppComponent
import pl.norratix.gminformix.navigation.AddAddressFragment
import pl.norratix.gminformix.navigation.AddAddressFragment_MembersInjector
import pl.norratix.gminformix.navigation.NewAddresPromptFragment
import pl.norratix.gminformix.navigation.NewAddresPromptFragment_MembersInjector
import pl.norratix.gminformix.presenter.AddAddressPresenter
import pl.norratix.gminformix.presenter.NewAddressPromptPresenter
import unnamed.LocalData

/**
 * The address screens of a flow (a sender's registration, the GOK flow, the settings): they edit the
 * addresses of the town the flow selected last (ComponentManager.selectTown).
 */
open class AddressComponent(
    protected val app: DaggerAppComponent,
    protected val manager: ComponentManager
) {
    /**
     * Each get of the provider builds a new presenter over the shared api and the result of
     * cacheConfiguration().
     */
    fun inject(fragment: AddAddressFragment) {
        AddAddressFragment_MembersInjector.create {
            AddAddressPresenter(app.api, app.cacheConfiguration(), manager.selectedTown)
        }.injectMembers(fragment)
    }

    fun inject(fragment: NewAddresPromptFragment) {
        NewAddresPromptFragment_MembersInjector.create { NewAddressPromptPresenter() }.injectMembers(fragment)
    }

    /** The GOK data kept on the device, cleared once an address changes. */
    fun getDataRepository(): LocalData = app.localData()
}
