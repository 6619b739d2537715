package pl.norratix.gok.data

import android.content.SharedPreferences
import com.google.gson.Gson
import pl.norratix.gminformix.data.model.RealmSender
import unnamed.GokAddress

/**
 * A GOK sender's data for one town: what the server plans, and the reminders kept on the device.
 */
class DataRepository(
    private val api: GokApi,
    private val terytId: String,
    private val sender: RealmSender,
    private val prefs: SharedPreferences
) {
    private val senderId: String get() = sender.senderId!!

    suspend fun fetchSchedules(): List<Schedule> = api.getSchedules(senderId, terytId).await()

    suspend fun revision(): Long = api.getRevision(senderId).await().revision

    fun saveAlarms(address: GokAddress, alarms: List<Alarm>) {
        prefs.edit().putString(alarmsKey(address), Gson().toJson(alarms)).apply()
    }

    private fun alarmsKey(address: GokAddress) =
        "alarms:$senderId:${address.townTerytId}:${address.streetId}:${address.number}"
}
