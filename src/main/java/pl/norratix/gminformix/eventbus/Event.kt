/*
 * post delivers to RxBus.busSubject at once when called on the main thread; from any other thread
 * it queues the delivery on a new main-looper Handler.
 */
package pl.norratix.gminformix.eventbus

import android.os.Handler
import android.os.Looper
import unnamed.RxBus

/**
 * An app event, put on the RxBus by post(), on the main thread: subscribers may touch views.
 */
open class Event {
    fun post() {
        if (Looper.myLooper() == Looper.getMainLooper()) RxBus.busSubject.onNext(this)
        else Handler(Looper.getMainLooper()).post { RxBus.busSubject.onNext(this) }
    }
}
