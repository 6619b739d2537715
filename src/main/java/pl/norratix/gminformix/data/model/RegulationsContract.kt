package pl.norratix.gminformix.data.model

/**
 * Contracts for regulations list related stuff
 */
object RegulationsContract {
    /**
     * Plain strings: renaming the model class or its fields means updating these values too.
     */
    const val TABLE_NAME = "RealmRegulations"
    const val URL = "url"
    const val IS_ACCEPTED = "isAccepted"
}
