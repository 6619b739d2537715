/*
 * Display data for one inbox row: a sender and its optional latest message, turned into text,
 * date, background and sender fields.
 */
package pl.norratix.gminformix.view.adapter

import android.content.Context
import android.text.Html

import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmSender

import norratix.groups_only.R

data class InboxItem(val sender: RealmSender, val message: RealmMessage?) {
    /**
     * Own messages get the R.string.you text and a colon as prefix. Empty content with attachments
     * shows a notice, and no message yields an empty string.
     */
    val txt: (Context) -> String = { ctx: Context -> message?.let {
        val prefix = if (it.fromUser) "${ctx.getString(R.string.you)}: " else ""
        val msg = if (it.content == "" && it.realmAttachments.size > 0)
                      ctx.getString(R.string.attachment_has_been_sent) else Html.fromHtml(it.content ?: "")
        "$prefix$msg"
    } ?: ""
    }
    val time by lazy {
        // Joins day, month and year with dots, so day 5, month 3, year 2021 gives "5.3.2021".
        message?.dateTime?.run{ "$dayOfMonth.$monthOfYear.$year" } ?: ""
    }
    /**
     * A missing or unread message gets the new-message background.
     */
    val background = if (message != null && message.isRead) R.drawable.old_message_background else R.drawable.new_message_background
    val senderId = sender.senderId!!
    val senderName = sender.name!!
    val logoUrl = sender.logoUrl
}
