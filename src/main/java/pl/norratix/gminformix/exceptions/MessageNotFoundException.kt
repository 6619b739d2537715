/*
 * Exception whose message joins the caller's prefix with the missing message id.
 */
package pl.norratix.gminformix.exceptions

class MessageNotFoundException(messagePrefix: String, messageId: String) : Exception("$messagePrefix. Message with id $messageId not found")
