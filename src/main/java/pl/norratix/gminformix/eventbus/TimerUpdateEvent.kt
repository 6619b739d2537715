/*
 * Event carrying a single Long named duration, with no other state.
 */
package pl.norratix.gminformix.eventbus

class TimerUpdateEvent(val duration: Long) : Event()
