/*
 * Runs the cleanup and collects town ids inside one Realm session, then starts the refresh in
 * GlobalScope so it outlives any screen.
 */
package unnamed

import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.domain.models.AutoDeleteOption
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.initializer.datarefresher.DataRefresher

/**
 * On start, deletes the messages older than the auto-delete setting allows, and refreshes from the
 * server the senders of every town the user has.
 */
class StartupTask(private val refresher: DataRefresher) {
    fun execute() {
        val ids = Realm.getDefaultInstance().use { realm ->
            val autoDelete = AppPreferences.instance.autoDeleteOption
            // NEVER skips the cleanup entirely.
            if (autoDelete != AutoDeleteOption.NEVER) realm.executeTransaction { ServiceLocator.messagesHandler().removeOutdatedMessages(it, autoDelete) }
            // TownIds are built while the Realm is still open, because the managed locations can't
            // be read after use closes it.
            realm.where<RealmLocation>().findAll().map { TownIds(it.townTerytId, it.town.id) }
        }
        // With no towns, there is nothing to refresh.
        if (ids.isEmpty()) return
        GlobalScope.launch { refresher.refresh(this, ids, 0) }
    }
}
