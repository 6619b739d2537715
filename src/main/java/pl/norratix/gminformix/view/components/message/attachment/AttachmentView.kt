/*
 * Base view for a message attachment whose model may be a realm attachment or a gok attachment.
 * Subclasses supply a layout id and a subscription. The base starts that subscription on each
 * attach and cancels it on detach, while withAttachment picks behaviour by attachment kind.
 */
package pl.norratix.gminformix.view.components.message.attachment

import android.content.Context
import android.widget.FrameLayout
import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gok.data.MessageAttachmentItem
import rx.Subscription

abstract class AttachmentView(context: Context,
                              val model: Any) : FrameLayout(context) {

    /**
     * Set only in onAttachedToWindow, so a detach before any attach would throw on access.
     */
    private lateinit var subscription: Subscription

    abstract val resId: Int
    protected abstract fun subscribe(): Subscription

    /**
     * These casts give null rather than throwing when the model is of another type.
     */
    private val gokAttachment get() = model as? MessageAttachmentItem
    private val realmAttachment get() = model as? RealmAttachment

    /**
     * Runs the action registered for whichever attachment kind the model holds;
     * a realm attachment takes precedence over a gok attachment.
     */
    class Listeners<T>(
        private val realmAttachment: RealmAttachment?,
        private val gokAttachment: MessageAttachmentItem?
    ) {
        private var onRealmAttachment: ((RealmAttachment) -> T)? = null
        private var onGokAttachment: ((MessageAttachmentItem) -> T)? = null

        fun setGokAction(action: (MessageAttachmentItem) -> T) {
            onGokAttachment = action
        }

        fun setRealmAction(action: (RealmAttachment) -> T) {
            onRealmAttachment = action
        }

        fun dispatch(): T? = when {
            // The action for the held kind must have been set, or !! throws; a model of neither
            // kind returns null without running anything.
            realmAttachment != null -> onRealmAttachment!!.invoke(realmAttachment)
            gokAttachment != null -> onGokAttachment!!.invoke(gokAttachment)
            else -> null
        }
    }

    fun <T> withAttachment(init: Listeners<T>.() -> Unit): T? {
        return Listeners<T>(realmAttachment, gokAttachment)
            .apply(init)
            .dispatch()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscription = subscribe()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.unsubscribe()
    }
}
