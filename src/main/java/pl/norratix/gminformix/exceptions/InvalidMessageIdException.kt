/*
 * Exception whose message is the caller's prefix followed by an invalid-id note.
 */
package pl.norratix.gminformix.exceptions

class InvalidMessageIdException(messagePrefix: String) : Exception("$messagePrefix. Message has invalid id")
