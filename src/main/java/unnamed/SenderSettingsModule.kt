package unnamed

/**
 * The town whose senders a senders-settings page shows.
 */
class SenderSettingsModule(val townTerytId: String, val townId: Long)
