/*
 * ConcurrentHashMap lets pushes and workers on any thread read and write levels; entries are never
 * removed.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * Each sender's notification level (a NotificationLevel value) by senderId, kept in memory so the
 * push handlers need not open Realm. Filled by SetupNotificationSoundWorker at start-up, and kept up
 * to date when a sender's level is changed on its tile.
 */
object SenderNotificationCache {
    private val levels = ConcurrentHashMap<String, Int>()

    fun store(senderId: String, level: Int) {
        // A later store for the same sender overwrites its level.
        levels[senderId] = level
    }

    /**
     * Null for a sender not stored yet.
     */
    fun get(senderId: String): Int? = levels[senderId]
}
