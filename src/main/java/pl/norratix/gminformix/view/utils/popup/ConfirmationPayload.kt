package pl.norratix.gminformix.view.utils.popup

import java.io.Serializable

/**
 * What a confirmation was asked about, handed back to the listener with the answer.
 */
open class ConfirmationPayload : Serializable
