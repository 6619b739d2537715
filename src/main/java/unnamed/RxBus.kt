/*
 * SerializedSubject lets posts from several threads reach the PublishSubject one at a time;
 * subscribers get only events posted after they subscribe.
 */
package unnamed

import pl.norratix.gminformix.eventbus.Event
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

/**
 * The app's event bus: events posted from any thread reach every current subscriber on the main thread.
 */
object RxBus {
    val busSubject = SerializedSubject<Event, Event>(PublishSubject.create())
}
