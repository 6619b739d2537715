/*
 * Handles incoming Firebase Cloud Messaging messages. When the data payload holds a "message"
 * entry, it parses that entry with Gson into a PushMessage and passes it to a handler chosen by
 * PushHandlerFactory. If the message also carries message data, it goes to a MessageDataHandler as
 * well. An "isAdminMessage" key sets a preference flag, and a notification payload is only logged.
 */
package pl.norratix.gminformix

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import pl.norratix.gminformix.data.model.PushMessage
import unnamed.AppPreferences
import unnamed.ErrorReporter
import unnamed.MessageDataHandler
import unnamed.PushHandlerFactory
import unnamed.SismsLogger
import unnamed.logInfo

class MyFirebaseMessagingService : FirebaseMessagingService(), SismsLogger {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        logInfo { "onMessageReceived $remoteMessage" }

        remoteMessage.let {
            // Check if message contains a data payload.
            if (it.data.isNotEmpty()) {
                val data: Map<String, String> = it.data

                logInfo { "Message data payload: $data" }

                if (data.containsKey("message")) {
                    // The elvis return leaves the whole method, so the admin-flag check and the
                    // notification logging below are skipped as well.
                    val jsonMessage = it.data["message"] ?: return
                    val message = Gson().fromJson(jsonMessage, PushMessage::class.java)
                    try {
                        PushHandlerFactory.create(message).handle(applicationContext)

                        if (message.hasMessageData()) {
                            // create may return null, in which case no data handling happens; the
                            // handler receives the raw JSON string rather than the parsed message.
                            MessageDataHandler.create(message)?.handle(jsonMessage)
                        }
                    } catch (e: Exception) {
                        ErrorReporter.report(IllegalArgumentException("Illegal push type in msg $jsonMessage"))
                        logInfo { "${Thread.currentThread()} Message: $jsonMessage" }
                    }
                }

                // Only the key's presence counts and its value is never read, so even a value of
                // "false" sets the flag.
                if (it.data.containsKey("isAdminMessage")) {
                    AppPreferences.instance.adminMessage = true
                }
            }

            it.notification?.let { notification ->
                logInfo { "Message Notification Body: ${notification.body}" }
            }
        }
    }
}
