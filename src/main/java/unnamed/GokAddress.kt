package unnamed

/**
 * An address as the waste operator (GOK) plans collections for it: the same thing as LocationArea.
 */
typealias GokAddress = pl.norratix.gok.data.LocationArea
