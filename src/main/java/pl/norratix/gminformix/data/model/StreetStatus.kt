/*
 * Maps stored street status strings to enum values, falling back to UNKNOWN.
 */
package pl.norratix.gminformix.data.model

enum class StreetStatus(val value: String) {
    WITH_STREETS("WITH_STREETS"),
    WITHOUT_STREETS("WITHOUT_STREETS"),
    MIXED("MIXED"),
    UNKNOWN("");

    companion object {
        /**
         * The lookup scans values() for an exact, case-sensitive match on value, so "with_streets"
         * or any unlisted string returns UNKNOWN.
         */
        fun fromString(value: String): StreetStatus {
            for (status: StreetStatus in values()) {
                if (status.value == value) return status
            }
            return UNKNOWN
        }
    }
}
