/*
 * Shows a map preview centred on the coordinates given at construction. The layout is inflated
 * once, and a preview subscription is opened on every attach to a window and cancelled on detach.
 */
package pl.norratix.gminformix.view.components.message

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import rx.Subscription
import norratix.groups_only.R
import unnamed.MapPreview

@SuppressLint("ViewConstructor")
class LocationView(context: Context, private val lat: Double, private val lng: Double) : FrameLayout(context) {

    private var subscription: Subscription? = null

    init {
        inflate(context, R.layout.view_location, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscription = MapPreview.from(this)
            .subscribe { map ->
                map
                    .center(lat, lng)
                    .title("No Informix")
                    .zoom(6)
                    .apply()
            }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The field stays null until the first attach and is never cleared afterwards.
        subscription?.unsubscribe()
    }

}
