/*
 * Wraps one allergen reading and turns its level and change strings into number codes each time
 * they are read.
 */
package pl.norratix.gminformix.data.model

data class AllergyMessageContent(val allergen: Allergen, private val level: String, private val change: String){
    /**
     * ONE to FOUR map to 1 to 4; the match is exact, so any other text, even "one", gives 0.
     */
    val value: Int
        get() {
            return when(this.level){
                "ONE" -> 1
                "TWO" -> 2
                "THREE" -> 3
                "FOUR" -> 4
                else -> 0
            }
        }
    /**
     * DECREASE, NO_CHANGE and INCREASE map to 1, 2 and 3; any other text gives 0.
     */
    val forecast: Int
        get() {
            return when(this.change){
                "DECREASE" -> 1
                "NO_CHANGE" -> 2
                "INCREASE" -> 3
                else -> 0
            }
        }
}
