/*
 * Returns a new ISendersHandler as the SendersHandler on every call.
 */
package unnamed

import pl.norratix.gminformix.traits.ISendersHandler
import pl.norratix.gminformix.traits.SendersHandler

object SendersHandlerFactory {
    fun handler(): SendersHandler = ISendersHandler()
}
