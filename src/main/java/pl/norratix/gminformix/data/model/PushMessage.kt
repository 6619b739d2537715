package pl.norratix.gminformix.data.model

/**
 * A push's "message" payload, as Gson reads it: the sender it comes from.
 */
class PushMessage(val id_sender: String? = null)
