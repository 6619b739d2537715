/*
 * Lists request topics with their display titles and builds, per topic, the ordered list of form
 * items for the request form. getFormConfig chooses the items by topic. The topics that need a
 * location call locationFormItem, which reads the location count and list from the
 * UserLocationProvider and looks up that area's bins in binsMap. The same binsMap also feeds
 * BinsFormItem for the order and uncollected-waste topics.
 */
package pl.norratix.gok.data

import unnamed.AddressFormItem
import unnamed.AreaBinsFormItem
import unnamed.BinsFormItem
import unnamed.DateFormItem
import unnamed.DescriptionFormItem
import unnamed.FormItem
import unnamed.LocationsFormItem
import unnamed.PhotoFormItem
import unnamed.SmokeSourceFormItem
import unnamed.SubjectFormItem
import unnamed.UserLocationProvider

enum class RequestTopic(val title:String) {

    MY_UNCOLLECTED_WASTE("Nieodebrane odpady"),
    WILD_DUMP("Dzikie wysypisko"),
    SMOKE("Zgłoś kopciucha"),
    ORDER_CONTAINER("Zamów kontener"),
    ORDER_TRASH_BAG("Zamów worek"),
    ORDER_BIN("Zamów kubeł"),
    OTHER("Inne"),

    ;
    fun getFormConfig(locationProvider: UserLocationProvider, binsMap:Map<LocationArea,Array<Bin>>): List<FormItem> {
        // The when is an expression that covers every constant, so adding a topic without a branch
        // here fails to compile.
        return when(this) {
            WILD_DUMP -> listOf(
                AddressFormItem.create(),
                PhotoFormItem.create(),
                DescriptionFormItem.create(),
            )
            ORDER_CONTAINER -> listOf(
                locationFormItem(locationProvider,binsMap),
                DescriptionFormItem.create(),
            )
            ORDER_TRASH_BAG -> listOf(
                locationFormItem(locationProvider,binsMap),
                DescriptionFormItem.create(),
                BinsFormItem.create(binsMap),
            )
            ORDER_BIN -> listOf(
                locationFormItem(locationProvider,binsMap),
                DescriptionFormItem.create(),
                BinsFormItem.create(binsMap),
            )
            SMOKE -> listOf(
                SmokeSourceFormItem.create(),
                AddressFormItem.create(),
                DescriptionFormItem.create(),
                DateFormItem.create(),
            )
            OTHER -> listOf(
                SubjectFormItem.create(),
                AddressFormItem.create(),
                PhotoFormItem.create(),
                DescriptionFormItem.createForOther(),
            )
            MY_UNCOLLECTED_WASTE -> listOf(
                locationFormItem(locationProvider,binsMap),
                DateFormItem.create(),
                BinsFormItem.create(binsMap),
                DescriptionFormItem.create("Opis zdarzenia","Opis zdarzenia"),
            )
        }
    }

    /**
     * Zero or several locations both give a LocationsFormItem over all locations; only a count of
     * exactly one takes the else branch.
     */
    private fun locationFormItem(locationProvider: UserLocationProvider, binsMap:Map<LocationArea,Array<Bin>>): FormItem {
        // with exactly one location it is named, with the bins of its area shown
        return if(locationProvider.locationsCount()!=1){
            LocationsFormItem.create(locationProvider.locations())
        } else{
            val area = locationProvider.locations().first()
            // An area absent from binsMap gives an empty array, so AreaBinsFormItem is still
            // built.
            val bins = binsMap[area.locationArea()] ?: emptyArray()
            AreaBinsFormItem.create(area,bins)
        }
    }



}
