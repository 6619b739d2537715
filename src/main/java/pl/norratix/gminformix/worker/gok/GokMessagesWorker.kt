/*
 * Runs one message sync triggered by a push message. The "message" input string is parsed as JSON
 * into a PushMessage, and its sender id chooses which sender's dependencies the init block
 * injects. doWork then fetches messages through the injected repository and passes them to the
 * saver with a SaveCallback. That callback updates the stored sender once every message is saved.
 * Injection has to finish in the constructor, because doWork reads the lateinit fields.
 */
package pl.norratix.gminformix.worker.gok

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import io.realm.Realm
import javax.inject.Inject
import javax.inject.Named
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.NorratixLogger
import pl.norratix.gminformix.data.model.PushMessage
import pl.norratix.gok.GokMessagesSaver
import pl.norratix.gok.GokSettings
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.data.MessagesResponse
import pl.norratix.gminformix.data.model.RealmMessage
import com.google.gson.Gson
import unnamed.ApiModule
import unnamed.DatabaseModule
import unnamed.SenderModule
import unnamed.TownModule

class GokMessagesWorker(context: Context, parameters: WorkerParameters): CoroutineWorker(context, parameters), NorratixLogger {

    companion object

    @Inject
    lateinit var repo: DataRepository

    @Inject
    @field:Named("sync_saver")
    lateinit var messagesSaver: GokMessagesSaver

    @Inject
    lateinit var settings: GokSettings

    /**
     * Parsed once, on first access, which happens in the init block.
     */
    private val pushMessage: PushMessage by lazy {
        Gson().fromJson(msg, PushMessage::class.java)
    }

    private val msg: String get() = inputData.getString("message") ?: ""
    private val senderId: String

    private inner class SaveCallback(val response: MessagesResponse): GokMessagesSaver.Callback {
        override fun onMessageSaved(message: RealmMessage) {

        }

        override fun onAllMessagesSaved() {
            // This runs only after the whole batch is saved, so the sender record is updated from
            // the same response that supplied the messages.
            val updateResult = repo.updateSender(response.sender)
            logMessage { "SENDER UPDATE RESULT: ${updateResult.toString()}"}
        }

        override fun onError() {
            logMessage { "MESSAGE ID [${msg}] SAVE ERROR!"}
        }

    }

    init {
        // The !! makes construction throw when the push payload has no sender id.
        senderId = pushMessage.id_sender!!
        // Injects the dependencies from a sync component built for the message's sender
        Realm.getDefaultInstance().use {
            val appComponent = AndroidApplication.appComponent
            // Injection happens only when the app component exists and a stored sender has this
            // id. Otherwise the lateinit fields stay unset, doWork's first use of repo throws, and
            // its catch returns failure.
            if (appComponent != null) {
                val realmSender = appComponent.senderProvider().findSender(it, senderId)
                if (realmSender != null) {
                    appComponent.plus(
                        ApiModule(null),
                        DatabaseModule(it)
                    ).plus(
                        TownModule("", 0L)
                    ).plus(SenderModule(realmSender)).inject(this)
                }
            }
        }
    }

    override suspend fun doWork(): Result {
        return try {
            logMessage { "STARTING SINGLE MESSAGE DOWNLOAD"}
            val rawResponse = repo.fetchMessages()
            logMessage { "RESPONSE: ${rawResponse.toString()}"}
            messagesSaver.save(rawResponse.messages, SaveCallback(rawResponse))
            Result.success()
        } catch (t: Throwable) {
            Result.failure()
        }
    }

}
