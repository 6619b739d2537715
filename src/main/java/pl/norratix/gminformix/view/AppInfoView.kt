/*
 * Declares the two values the about screen shows.
 */
package pl.norratix.gminformix.view

/**
 * About the app: the maker's office address and the app's version.
 */
interface AppInfoView {
    /** A string resource (HTML) with the office address. */
    var addressResource: Int

    var appVersion: String
}
