/*
 * Names the sender kinds the app treats specially, with DEFAULT standing for every other kind
 * string the server sends.
 */
package pl.norratix.gminformix.data.model

enum class SenderKind {
    DEFAULT,
    GOK,
    POLICE,
    AIR_QUALITY,
    ALLERGY;

    companion object {
        /**
         * Matches the name, ignoring case; null or any other kind gives DEFAULT.
         */
        fun fromString(kind: String?): SenderKind =
            values().firstOrNull { it.name.equals(kind, ignoreCase = true) } ?: DEFAULT
    }
}
