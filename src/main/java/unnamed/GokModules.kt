package unnamed

import io.realm.Realm
import pl.norratix.gminformix.data.model.RealmSender

/** The server the GOK endpoints are on; null for the app's own server. */
class ApiModule(val baseUrl: String?)

/** The Realm the GOK work reads and writes. */
class DatabaseModule(val realm: Realm)

/** The town a GOK component works for. */
class TownModule(val terytId: String, val townId: Long)

/** The GOK sender a component works for. */
class SenderModule(val sender: RealmSender)
