/*
 * Groups the allergen and allergy forecast classes into one Realm module for schema setup.
 */
package pl.norratix.gminformix.data.db

import io.realm.annotations.RealmModule
import pl.norratix.gminformix.data.AllergenItem
import pl.norratix.gminformix.data.AllergyForecast

@RealmModule(classes = [
    AllergenItem::class,
    AllergyForecast::class
])
class AllergyModule
