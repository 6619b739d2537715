/*
 * Holds one allergen's name with two integer levels, value and forecast, as a Realm object.
 */
package pl.norratix.gminformix.data

import io.realm.RealmObject

open class AllergenItem(
    name: String = "",
    value: Int = 0,
    forecast: Int = 0
) : RealmObject() {

    open var name: String = ""
    open var value: Int = 0
    open var forecast: Int = 0

    init {
        this.name = name
        this.value = value
        this.forecast = forecast
    }
}
