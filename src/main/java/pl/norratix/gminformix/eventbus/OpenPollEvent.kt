/*
 * Event carrying only the id of a poll, as a string.
 */
package pl.norratix.gminformix.eventbus

class OpenPollEvent(val pollId: String) : Event()
