package pl.norratix.gminformix.navigation

data class ConfigStatus(
        private val isConfigReady: Boolean,
        private val isMapDataReady: Boolean
) {

    /**
     *  Gets the overall app top affecting readiness state.
     */
    val isReady = isConfigReady && isMapDataReady

    companion object {
        /**
         * Starts not ready; isReady turns true only with both flags set.
         */
        fun initial() = ConfigStatus(false, false)
    }
}
