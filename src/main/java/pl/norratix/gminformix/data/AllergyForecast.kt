/*
 * A Realm-stored allergy forecast built from name and value only. The init block copies those two
 * into the stored properties, and sender, town, date and allergens keep their defaults until set.
 * Default arguments also give the no-argument constructor Realm needs.
 */
package pl.norratix.gminformix.data

import io.realm.RealmList
import io.realm.RealmObject

/**
 * An allergy sender's forecast for a town: the region it covers (name), its day, the highest
 * level among its allergens (value) and the allergens themselves.
 */
open class AllergyForecast(
    name: String = "",
    value: Int = 0
) : RealmObject() {

    open var name: String = ""
    open var value: Int = 0
    open var senderId: String = ""
    open var terytId: String = ""
    open var date: String = ""
    open var allergens: RealmList<AllergenItem> = RealmList()

    /**
     * Copies the constructor arguments into the open properties that Realm stores.
     */
    init {
        this.name = name
        this.value = value
    }
}
