/*
 * Maps push type strings to enum entries, each holding a numeric id and string resources for an
 * Android notification channel. The channel id is the resolved name resource, with "_silent"
 * appended when sound is off. getChannel looks up a channel already registered under that id,
 * while createChannel only builds one for the caller to register. Both take their default sound
 * flag from AppPreferences, and both return null for entries without a positive name resource.
 */
package pl.norratix.gminformix.gcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri

import org.jetbrains.anko.AnkoLogger

import norratix.groups_only.R

import unnamed.AppPreferences
import unnamed.SystemServices

enum class PushType(val strValue: String, val id: Int, val channelNameRes: Int, val channelDescRes: Int): AnkoLogger {

    /**
     * strValue is matched exactly against incoming push type strings, and entries that reuse the
     * group message resources end up on the same channel id.
     */
    NEW_SENDER("new_sender_in_poi" , 1, R.string.channel_new_sender, R.string.channel_new_sender_desc),
    GROUP_MESSAGE("group_message"     , 2, R.string.channel_group_msg, R.string.channel_group_msg_desc),
    OTHER("other", 0, R.string.channel_group_msg, R.string.channel_group_msg_desc),
    DIRECT_MESSAGE("from_sender_message", 3, R.string.channel_direct_msg, R.string.channel_direct_msg_desc),

    GIOS_MESSAGE("gios_message", 4, R.string.channel_group_msg, R.string.channel_group_msg_desc),
    ALLERGIES_MESSAGE("allergies_message", 5, R.string.channel_group_msg, R.string.channel_group_msg_desc),
    GOK_MESSAGE("OPERATOR_ANNOUNCEMENT", 6, R.string.channel_group_msg, R.string.channel_group_msg_desc),
    GOK_AUTOMATIC("AUTOMATIC_ANNOUNCEMENT", 7, R.string.channel_group_msg, R.string.channel_group_msg_desc),
    /**
     * A zero (or, for UNKNOWN, negative) name resource means no channel, so getChannel and createChannel return null.
     */
    GOK_REMINDER("GOK_REMINDER", -2, 0, 0),
    /**
     * Returned by findByStrValue when nothing matches, including for null input.
     */
    UNKNOWN("", -1, -1, -1);

    fun getChannel(ctx: Context, sound: Boolean = AppPreferences.instance.isSoundEnabled()): NotificationChannel? {
        if (this.channelNameRes <= 0) return null
        // This must match the id built in createChannel: for example, a name string "Group" with
        // sound off yields "Group_silent".
        val channelId = ctx.getString(this.channelNameRes) + if (sound) "" else "_silent"
        return SystemServices.notificationManager(ctx).getNotificationChannel(channelId)
    }

    fun createChannel(ctx: Context, importance: Int = NotificationManager.IMPORTANCE_DEFAULT, sound: Boolean = AppPreferences.instance.isSoundEnabled()): NotificationChannel? {
        if (this.channelNameRes <= 0) return null
        val channelId = if (sound) ctx.getString(this.channelNameRes) else ctx.getString(this.channelNameRes)  + "_silent"
        // The description resource is passed as the channel's user-visible name.
        val chan = NotificationChannel(channelId, ctx.getString(this.channelDescRes), importance)
        chan.lightColor = Color.GREEN
        chan.enableVibration(true)
        // When sound is off, both the attributes and the URI are null, so setSound leaves the
        // channel without sound.
        val audioAttributes: AudioAttributes? = if (sound)
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
        else null

        val notifSound: Uri? = if (sound) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) else null
        chan.setSound(notifSound, audioAttributes)
        return chan
    }

    companion object {
        fun findByStrValue(strValue: String?) : PushType {
            // Scans in declaration order and returns the first exact, case-sensitive match.
            PushType.values().forEach {
                if (it.strValue == strValue) return it
            }
            return PushType.UNKNOWN
        }
    }
}
