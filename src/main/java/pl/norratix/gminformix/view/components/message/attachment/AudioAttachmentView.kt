/*
 * Shows an audio attachment's name with an icon that plays or stops it, and the audio manager's
 * callbacks set the icon's image and enabled state. On attach, the base class first subscribes,
 * resolving a path for the attachment kind and passing it to setSource; then the manager is
 * attached and the name shown.
 */
package pl.norratix.gminformix.view.components.message.attachment

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import pl.norratix.gminformix.NorratixLogger
import rx.Observable
import rx.Subscription
import norratix.groups_only.R

@SuppressLint("ViewConstructor")
class AudioAttachmentView(context: Context, model: Any) : AttachmentView(context, model), NorratixLogger {

    override val resId = R.layout.view_audio

    val audioName by lazy { findViewById<TextView>(R.id.audio_name) }
    val icon by lazy { findViewById<ImageView>(R.id.icon) }

    /**
     * The callbacks reach icon through its lazy getter, which must not run before the inflate in
     * init, since findViewById would then return null and lazy would keep it.
     */
    val audioManager = AudioManager().apply {
        onPlaying({ icon.setImageResource(R.drawable.stop) })
        onStopped({ icon.setImageResource(R.drawable.arrow_right) })
        onReady({ icon.isEnabled = true })
        onBusy({ icon.isEnabled = false })
    }

    init {
        inflate(context, resId, this)
        icon.setOnClickListener { audioManager.toggle() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        audioManager.attach()
        audioName.text = withAttachment<String> {
            setGokAction { it.file.name }
            setRealmAction { it.name ?: "" }
        }
    }

    override fun onDetachedFromWindow() {
        audioManager.detach()
        super.onDetachedFromWindow()
    }

    override fun subscribe(): Subscription {
        return withAttachment<Observable<String>> {
            setGokAction {
                devLog { it.toString() }
                audioManager.loadFile(it)
            }
            // Realm attachments play straight from their address.
            setRealmAction { Observable.just(it.url ?: "") }
        }!!.subscribe(
            { path -> audioManager.setSource(path) },
            { devLog { it } })
    }
}
