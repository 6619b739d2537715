/*
 * Keeps each value as Gson JSON in one SharedPreferences file, keyed by kind, sender and, for
 * timetables, the address parts. store fetches the info and then the legend and writes each as it
 * arrives, so a failing legend call leaves the new info written with no legend. Reads give null
 * for a key that is missing.
 */
package pl.norratix.gok.data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The operator's data kept on the device (module info, legend, timetables), so the module shows it
 * without the network; LocalData clears it all.
 */
class Cache(private val api: GokApi, private val prefs: SharedPreferences) {
    private val gson = Gson()

    /** Keeps the sender's module info and legend; gives back the info as fetched. */
    suspend fun store(senderId: String): GokModuleInfo {
        val info = api.getInfo(senderId).await()
        put("info:$senderId", info)
        put("legend:$senderId", api.getLegend(senderId).await())
        return info
    }

    fun info(senderId: String): GokModuleInfo? = get("info:$senderId", GokModuleInfo::class.java)

    /**
     * The legend is a generic list, so it needs a TypeToken; the Class-based get would lose the
     * element type.
     */
    fun legend(senderId: String): List<LegendItem>? = prefs.getString("legend:$senderId", null)
        ?.let { gson.fromJson<List<LegendItem>>(it, object : TypeToken<List<LegendItem>>() {}.type) }

    fun timetable(senderId: String, area: LocationArea): Timetable? = get(timetableKey(senderId, area), Timetable::class.java)

    fun putTimetable(senderId: String, area: LocationArea, timetable: Timetable) = put(timetableKey(senderId, area), timetable)

    /** Forgets what is kept for the sender. */
    fun clear(senderId: String) {
        val editor = prefs.edit()
        // Matches keys where the sender comes last (info:, legend:) or in the middle (timetable:).
        // For sender "7", "legend:7" and "timetable:7:…" go, while ":17:" keys stay because the 1
        // comes before the 7.
        prefs.all.keys.filter { it.endsWith(":$senderId") || it.contains(":$senderId:") }.forEach { editor.remove(it) }
        editor.apply()
    }

    private fun put(key: String, value: Any) {
        prefs.edit().putString(key, gson.toJson(value)).apply()
    }

    private fun <T> get(key: String, type: Class<T>): T? = prefs.getString(key, null)?.let { gson.fromJson(it, type) }

    private fun timetableKey(senderId: String, area: LocationArea) =
        "timetable:$senderId:${area.townTerytId}:${area.streetId}:${area.number}"
}
