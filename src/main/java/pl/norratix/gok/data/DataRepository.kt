/*
 * Serves one sender in one town. Reads go first to the Cache or to the kept preferences and fall
 * back to GokApi. Writes of reminders, read marks, removals and registration go to the server and
 * to Realm or the preferences. Each Realm access opens and closes its own default instance. The
 * suspend calls await server replies and throw when a request fails, so any steps after the
 * failing call don't run.
 */
package pl.norratix.gok.data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.realm.Realm
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.Sender
import pl.norratix.gminformix.domain.mapper.server.SenderMapper
import unnamed.CompanyItem
import unnamed.GokAddress

/**
 * A GOK sender's data for one town: what the server plans, and the reminders kept on the device.
 */
class DataRepository(
    private val api: GokApi,
    private val terytId: String,
    private val sender: RealmSender,
    private val prefs: SharedPreferences,
    private val cache: Cache
) {
    /**
     * Throws when the stored sender has no id; every key and server call here depends on it.
     */
    val senderId: String get() = sender.senderId!!

    val senderName: String get() = sender.name ?: ""

    suspend fun fetchSchedules(): List<Schedule> = api.getSchedules(senderId, terytId).await()

    suspend fun revision(): Long = api.getRevision(senderId).await().revision

    fun saveAlarms(address: GokAddress, alarms: List<Alarm>) {
        // Saved as Gson JSON under the address's key, replacing the whole list for that address.
        prefs.edit().putString(alarmsKey(address), Gson().toJson(alarms)).apply()
    }

    /**
     * A town-wide address for sender "7" gives "alarms:7:<teryt>:null:null", because null parts
     * are written as "null".
     */
    private fun alarmsKey(address: GokAddress) =
        "alarms:$senderId:${address.townTerytId}:${address.streetId}:${address.number}"

    /** The reminders kept on the device for the address. */
    fun alarms(address: LocationArea): List<Alarm> = prefs.getString(alarmsKey(address), null)
        ?.let { Gson().fromJson<List<Alarm>>(it, object : TypeToken<List<Alarm>>() {}.type) } ?: emptyList()

    /** Keeps the address's reminders and hands them to the server. */
    suspend fun updateAlarms(address: LocationArea, alarms: List<Alarm>) {
        // Written on the device first, so the device keeps the new reminders even when the server
        // call then fails.
        saveAlarms(address, alarms)
        api.saveAlarms(senderId, Schedule(address, emptyList(), alarms)).await()
    }

    /** The addresses the user gave in this town, or the whole town when none. */
    fun areas(): List<LocationArea> = addresses().map { it.first }

    /** The addresses with their labels (street and number), or the whole town when none is given. */
    fun addresses(): List<Pair<LocationArea, String>> {
        // Finds the user's location in the sender's town, or town id 0 when the sender has none.
        // Logical locations with neither a street nor a number are left out, and labels join the
        // parts with a space, as in "Long 5", or just "5" when the street is null.
        val areas = Realm.getDefaultInstance().use { realm ->
            val location = realm.where<RealmLocation>().equalTo("town.id", sender.townId ?: 0L).findFirst()
            location?.logicalLocations?.filter { it.streetId != null || it.number != null }
                ?.map { LocationArea(terytId, it.streetId, it.number) to listOfNotNull(it.street, it.number).joinToString(" ") }.orEmpty()
        }
        // With no location, or only town-wide entries, a single area with null street and number
        // stands for the whole town.
        return areas.ifEmpty { listOf(LocationArea(terytId, null, null) to "Cała miejscowość") }
    }

    /**
     * Reads the kept info first; otherwise store fetches both the info and the legend and keeps
     * them.
     */
    suspend fun moduleInfo(): GokModuleInfo = cache.info(senderId) ?: cache.store(senderId)

    /** The kept legend; else fetched and kept (the start-up clean-up may drop what was kept meanwhile). */
    suspend fun legend(): List<LegendItem> = cache.legend(senderId) ?: run {
        // Tries three times in turn: the kept legend; after store has fetched and kept it, the
        // kept legend again; and if that still reads null, a direct fetch that is not kept.
        cache.store(senderId)
        cache.legend(senderId)
    } ?: api.getLegend(senderId).await()

    /** The legend as kept on the device, null before it was first fetched. */
    fun cachedLegend(): List<LegendItem>? = cache.legend(senderId)

    suspend fun timetable(area: LocationArea): Timetable = cache.timetable(senderId, area) ?: fetchTimetable(area)

    fun cachedTimetable(area: LocationArea): Timetable? = cache.timetable(senderId, area)

    /**
     * Every fetched timetable is kept, so the next timetable call for that area reads it without
     * the network.
     */
    private suspend fun fetchTimetable(area: LocationArea): Timetable =
        api.getTimetable(senderId, area.townTerytId, area.streetId, area.number).await()
            .also { cache.putTimetable(senderId, area, it) }

    /** Takes the timetables of every address in the town from the server again. */
    suspend fun syncTimetables() {
        // Fetches one area after another; a failing fetch stops the loop, and later areas keep
        // their old timetables.
        areas().forEach { fetchTimetable(it) }
    }

    /** Registers the user for the sender on the server and stores it as chosen. */
    suspend fun register() {
        // The server's answer first refreshes the stored sender, then this town's stored row is
        // marked selected. When no row matches, nothing is marked.
        updateSender(api.register(senderId, terytId).await())
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
            it.where<RealmSender>().equalTo("senderId", senderId).equalTo("townId", sender.townId ?: 0L)
                .findFirst()?.hasSelected = true
            }
        }
    }

    suspend fun fetchMessages(): MessagesResponse = api.getMessages(senderId).await()

    suspend fun companies(): List<CompanyItem> = api.getCompanies(senderId, terytId).await()

    suspend fun rateCompany(company: CompanyItem, rating: Int): CompanyItem = api.rateCompany(company.id, rating).await()

    /**
     * Marks read only the Realm message with the id the server returns; a message not stored
     * locally is skipped.
     */
    suspend fun markRead(messageId: String): GokMessage = api.markRead(messageId).await().also { message ->
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { it.where<RealmMessage>().equalTo("id", message.id).findFirst()?.isRead = true }
        }
    }

    suspend fun switchFavourite(messageId: String): GokMessage = api.switchFavourite(messageId).await()

    suspend fun removeMessage(messageId: String) {
        // The local copy is deleted only after the server call succeeds, so a failed call keeps
        // it.
        api.removeMessage(messageId).await()
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { it.where<RealmMessage>().equalTo("id", messageId).findAll().deleteAllFromRealm() }
        }
    }

    suspend fun sendRequest(topic: RequestTopic, fields: Map<String, String>, latitude: Double?, longitude: Double?, photo: String?) =
        api.sendRequest(WasteRequest(senderId, terytId, topic.name, fields, latitude, longitude, photo)).await()

    /**
     * Writes what the server says of the sender into the stored one, keeping the user's own choices
     * (selection, notifications); null when it isn't stored.
     */
    fun updateSender(sender: Sender?): RealmSender? {
        sender ?: return null
        var updated: RealmSender? = null
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { r ->
            val stored = r.where<RealmSender>().equalTo("senderId", sender.senderId).equalTo("townId", this.sender.townId ?: 0L)
                .findFirst() ?: return@executeTransaction
            // The server's sender is mapped for this town, and the user's selection, notification
            // setting and selected count are copied from the stored row so that the write doesn't
            // reset them.
            val fresh = SenderMapper.map(this.sender.townId ?: 0L, listOf(sender)).first()
            fresh.hasSelected = stored.hasSelected
            fresh.notifications = stored.notifications
            fresh.selectedCount = stored.selectedCount
            updated = r.copyToRealmOrUpdate(fresh)
        } }
        return updated
    }

    /** Forgets the sender's data kept on the device, so it is taken again from the server. */
    fun clear() {
        // Only what Cache keeps for the sender is cleared; reminders saved through saveAlarms and
        // the Realm data stay.
        cache.clear(senderId)
    }
}
