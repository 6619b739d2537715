package pl.norratix.gminformix.data

import io.realm.RealmObject

/**
 * A forecast value for the allergen called name.
 */
open class AllergyForecast(
    name: String = "",
    value: Int = 0
) : RealmObject() {

    open var name: String = ""
    open var value: Int = 0

    /**
     * Copies the constructor arguments into the open properties that Realm stores.
     */
    init {
        this.name = name
        this.value = value
    }
}
