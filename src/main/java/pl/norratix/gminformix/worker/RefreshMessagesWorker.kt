/*
 * Processes one push payload, passed to WorkManager as the "message" input string and parsed once
 * into a PushMessage. When the payload carries message data, the worker fetches that sender's
 * messages, stores them and their messages_till marker, publishes an in-app notification per
 * message and posts event-bus events. When it carries only new-sender data, it resolves the
 * payload's locations and stores the town id. Pushes without message data are always shown as a
 * system notification in the finally block, whether the work succeeded or failed.
 */
package pl.norratix.gminformix.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.data.model.Message
import pl.norratix.gminformix.data.model.PushMessage
import pl.norratix.gminformix.data.model.RealmInAppNotification
import pl.norratix.gminformix.eventbus.ChatMessageReceivedEvent
import pl.norratix.gminformix.eventbus.MessageRefreshFailedEvent
import pl.norratix.gminformix.eventbus.MessageRefreshFinishedEvent
import pl.norratix.gminformix.traits.LocationProvider
import pl.norratix.gminformix.traits.MessagesHandler
import unnamed.PriorityLevel as MessagePriority
import unnamed.ServiceLocator as Repositories

class RefreshMessagesWorker(context: Context, parameters: WorkerParameters)
    : CoroutineWorker(context, parameters), MessagesHandler by Repositories.messageRepository, LocationProvider by Repositories.locationRepository, AnkoLogger {

    /**
     * Lazy, so the input string is parsed once and shared by doWork, refreshMessages and senderId.
     */
    private val pushMessage by lazy { PushMessage(msg) }
    /**
     * Moves doWork onto the IO dispatcher, because it performs network calls and Realm
     * transactions.
     */
    override val coroutineContext: CoroutineDispatcher = Dispatchers.IO
    private val api: Api? get() = AndroidApplication.appComponent?.api
    private val msg get() = inputData.getString("message") ?: ""
    private val senderId get() = pushMessage.id_sender ?: ""

    companion object

    private suspend fun refreshMessages() {
        try {
            // If appComponent or api is null, the safe-call chain stops here, nothing is fetched,
            // and doWork still returns success.
            api?.getMessagesBySenderIdAsync(senderId)?.await()?.apply messageList@{
                // Only messages whose sender_id matches the pushed sender are stored and notified.
                val messagesForSender = messages.filter { it.sender_id == senderId }
                messagesForSender.save(senderId)
                MessagesTillStore.save(senderId, messages_till)
                // Messages are saved before notifications are published for them.
                messagesForSender.forEach { handleNewMessage(it) }
                // The chat event is posted at most once per refresh, however many two-way messages
                // arrived.
                if (messagesForSender.any { it.two_way == true }) {
                    ChatMessageReceivedEvent.post()
                }
                MessageRefreshFinishedEvent(senderId).post()
            }
        } catch (throwable: Throwable) {
            info { "worker refreshMessages throw exception $throwable" }
            // Any failure, from the network, parsing or Realm, is rethrown as this type so that
            // doWork posts MessageRefreshFailedEvent only for refresh errors.
            throw RefreshMessagesException()
        }
    }

    private fun markSenderListAsDirty() {
        LocationMapper().use { locationMapper ->
            val realmLocation = locationMapper.getLocation(pushMessage.pois ?: emptyList())
            // The town id is saved only when both a location and its town resolve.
            realmLocation?.town?.let {
                SettingsHolder.townIdStore.save(it.id)
            }
        }
    }

    override suspend fun doWork(): Result {
        return try {
            if (pushMessage.hasMessageData()) {
                refreshMessages()
            } else if (pushMessage.hasNewSenderData()) {
                markSenderListAsDirty()
            }
            Result.success()
        } catch (throwable: Throwable) {
            // Failures from markSenderListAsDirty also return failure, but they post no event.
            if (throwable is RefreshMessagesException) {
                MessageRefreshFailedEvent(senderId).post()
            }
            Result.failure()
        } finally {
            // Pushes without message data are shown to the user right away
            if (!pushMessage.hasMessageData()) {
                NotificationFactory.create(pushMessage).show(applicationContext)
            }
        }
    }

    private fun handleNewMessage(message: Message?) {
        val senderId = message?.sender_id ?: return
        val isChat = message.two_way ?: false
        val isPoll = message.attachment_uri != null
        val messageId = message.message_id

        info { "handle new message ${Thread.currentThread()}" }
        LocationMapper().use {
            val logicalLocations = it.getLogicalLocations(message.pois)
            // Falls back to -1 when the message has no logical locations, and otherwise uses the
            // first one.
            val mainLocationId = if (logicalLocations.isNullOrEmpty()) {
                -1
            } else {
                logicalLocations[0].mainLocationId
            }
            // Chat wins over poll, and poll wins over priority; for example, a two-way message
            // with an attachment_uri becomes an answer notification.
            val realmInAppNotification = when {
                isChat -> RealmInAppNotification.answer(messageId, senderId, mainLocationId)
                isPoll -> RealmInAppNotification.pollMessage(messageId, senderId, mainLocationId)
                else -> when (message.priority()) {
                    MessagePriority.ALARM -> RealmInAppNotification.alarm(messageId, senderId, mainLocationId)
                    MessagePriority.WARNING -> RealmInAppNotification.warning(messageId, senderId, mainLocationId)
                    else -> RealmInAppNotification.groupMessage(messageId, senderId, mainLocationId)
                }
            }
            InAppNotificationPublisher.publish(realmInAppNotification)
        }
    }

    private fun List<Message>.save(senderId: String) {
        // Saves the whole list in a single transaction, and use closes the Realm instance
        // afterwards.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { saveMessages(it, senderId, this, getUserLocations(it)) }
        }
    }

}
