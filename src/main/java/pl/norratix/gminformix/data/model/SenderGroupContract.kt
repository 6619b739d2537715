package pl.norratix.gminformix.data.model

/**
 * Contracts for senders groups list related stuff
 */
object SenderGroupContract {
    /**
     * Values must stay equal to the group model's class and field names.
     */
    const val TABLE_NAME = "RealmSenderGroup"
    const val ID = "id"
    const val NAME = "name"
    const val ORDER = "order"
    const val IS_SELECTED = "isSelected"
    const val IS_HIDDEN = "isHidden"
    const val CONSENTS = "consents"
}
