/*
 * Contract for receiving a result Bundle back from navigation.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle

interface NavigationResult {
    fun onNavigationResult(result: Bundle)
}
