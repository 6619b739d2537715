/*
 * Table name and field keys for RealmVote records: sender, voted and synced.
 */
package pl.norratix.gminformix.data.model

object VoteContract {
    const val TABLE_NAME: String = "RealmVote"

    const val SENDER_ID: String = "senderId"
    const val VOTED: String = "voted"
    const val SYNCED: String = "synced"
}
