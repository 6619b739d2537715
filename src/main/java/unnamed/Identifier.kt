package unnamed

/**
 * One of the ids the push tokens are registered under (the push token itself, or the device's id).
 */
class Identifier(val value: String?)
