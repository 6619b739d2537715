package pl.norratix.gminformix.eventbus

import unnamed.RxBus

/**
 * An app event, put on the RxBus by post().
 */
open class Event {
    fun post() = RxBus.busSubject.onNext(this)
}
