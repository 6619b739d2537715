/*
 * Counts the unread two-way messages that a sender, not the user, wrote, over all towns together.
 */
package pl.norratix.gminformix.traits

import io.realm.Realm
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmMessage

/**
 * The conversations with senders: the unread answers the senders wrote to the user.
 */
class ChatMessagesProvider {
    fun getChatMessages(realm: Realm): Long =
        realm.where<RealmMessage>().equalTo("directCommunication", true).equalTo("fromUser", false)
            .equalTo("isRead", false).count()
}
