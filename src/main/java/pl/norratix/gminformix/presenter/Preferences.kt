/*
 * Backs a delegated Int property with AppPreferences, keyed only by the property's name, so
 * same-named properties in different classes share one value; nothing is cached, and each get
 * reads the settings again.
 */
package pl.norratix.gminformix.presenter

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import unnamed.AppPreferences

/**
 * An Int kept in the app's settings under the property's name.
 */
fun intPreference(default: Int = 0): ReadWriteProperty<Any?, Int> = object : ReadWriteProperty<Any?, Int> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Int =
        AppPreferences.instance.getInt(property.name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) =
        AppPreferences.instance.putInt(property.name, value)
}
