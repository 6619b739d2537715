/*
 * Registers the app's two identifier values with the backend when registration has not yet been
 * recorded. The service builds its own component at construction and injects the two named
 * Identifier fields in onCreate. On each intent it checks the stored flags, sends both values in
 * one request on Dispatchers.IO, and blocks the intent thread until that finishes. The flags are
 * set only after the request completes without error, so a failed attempt is tried again on the
 * next intent.
 */
package pl.norratix.gminformix

import android.app.IntentService
import android.content.Intent
import javax.inject.Inject
import javax.inject.Named
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import pl.norratix.gminformix.data.model.MultitokenBody
import unnamed.AppModule
import unnamed.AppPreferences
import unnamed.ComponentManagerFactory
import unnamed.DataModule
import unnamed.Identifier
import unnamed.NetworkModule
import unnamed.SismsLogger
import unnamed.TokenPreferences
import unnamed.logInfo

class RegistrationIntentService : IntentService("RegIntentService"),
    SismsLogger, CoroutineScope {

    companion object

    @Inject
    @field:Named("NORRATIX")
    lateinit var mainApp: Identifier

    @Inject
    @field:Named("AKUN")
    lateinit var akunApp: Identifier


    /**
     * Built at construction and separate from the application's componentManager; unlike that one,
     * it has no services module.
     */
    private var component = ComponentManagerFactory.builder()
            .appModule(AppModule(this))
            .networkModule(NetworkModule())
            .dataModule(DataModule())
            .build()


    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    override fun onCreate() {
        super.onCreate()
        // Injection must happen before onHandleIntent, because updateToken reads the lateinit
        // fields mainApp and akunApp.
        component.inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        val prefs = component.tokenPreferences()
        // Runs on Dispatchers.IO; onHandleIntent waits for it, so the service stops only after it.
        val job = launch {
            if (shouldUpdateToken(prefs)) {
                updateToken(prefs)
            }
        }
        job.invokeOnCompletion { job.cancel() }
        runBlocking { job.join() }
    }

    private suspend fun updateToken(prefs: TokenPreferences) {
        try {
            // The positional order, akunApp first and mainApp second, must match MultitokenBody's
            // constructor.
            val body = MultitokenBody(
                akunApp.value,
                mainApp.value
            )

            logInfo { "body $body" }

            val requestBody = body.toRequestBody()
            // await suspends until the call finishes; a failed call throws here, is logged, and
            // returns before either flag is set.
            component.apiService().registerTokens(requestBody).await()

        } catch (t: Throwable) {
            log { t }
            return
        }

        // Mark the tokens as sent only after the request succeeded
        try {
            AppPreferences.instance.gcmRegistered = true
            prefs.sent = true
        } catch (t: Throwable) {
            log { t }
        }
    }

    /**
     * Example: gcmRegistered true with sent false gives true, so the tokens are sent again; only
     * both being true skips the update.
     */
    private fun shouldUpdateToken(prefs: TokenPreferences) =
            !AppPreferences.instance.gcmRegistered || !prefs.sent
}
