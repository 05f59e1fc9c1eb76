/*
 * Holds the base URLs the app uses for language probing and for English and Persian traffic, and
 * validates every URL when an instance is built. The companion factories build fixed development,
 * emulator and production setups, and forBuild picks development or production from a debug flag.
 */
package com.app.pulsing.core.network

internal data class ApiEnvironmentSchema(
    val buildEnvironment: ApiBuildEnvironment,
    val languageProbeBaseUrls: List<String>,
    val englishBaseUrl: String,
    val persianPrimaryBaseUrl: String,
    val persianFallbackBaseUrl: String,
    val persianAdditionalFallbackBaseUrls: List<String> = emptyList(),
) {
    /**
     * Every URL, including each probe and each additional fallback, goes through validateBaseUrl,
     * so one bad URL fails construction.
     */
    init {
        // An empty probe list throws before any URL is checked; the additional fallback list may
        // be empty.
        require(languageProbeBaseUrls.isNotEmpty()) { "At least one probe base URL is required." }

        (
            languageProbeBaseUrls +
                englishBaseUrl +
                persianPrimaryBaseUrl +
                persianFallbackBaseUrl +
                persianAdditionalFallbackBaseUrls
            )
            .forEach(::validateBaseUrl)
    }

    companion object {
        /**
         * forBuild never returns the emulator setup, which is reached only by calling
         * developmentForAndroidEmulator.
         */
        fun forBuild(isDebug: Boolean): ApiEnvironmentSchema =
            if (isDebug) development() else production()

        /**
         * All four URLs point at the same local host, and no additional Persian fallbacks are set.
         */
        fun development(): ApiEnvironmentSchema =
            ApiEnvironmentSchema(
                buildEnvironment = ApiBuildEnvironment.Development,
                languageProbeBaseUrls = listOf("http://localhost:3000"),
                englishBaseUrl = "http://localhost:3000",
                persianPrimaryBaseUrl = "http://localhost:3000",
                persianFallbackBaseUrl = "http://localhost:3000",
            )

        /** Android emulator alias for the host machine's localhost. */
        fun developmentForAndroidEmulator(): ApiEnvironmentSchema =
            ApiEnvironmentSchema(
                buildEnvironment = ApiBuildEnvironment.Development,
                languageProbeBaseUrls = listOf("http://10.0.2.2:3000"),
                englishBaseUrl = "http://10.0.2.2:3000",
                persianPrimaryBaseUrl = "http://10.0.2.2:3000",
                persianFallbackBaseUrl = "http://10.0.2.2:3000",
            )

        /**
         * Production reuses the English host as the additional Persian fallback, after the primary
         * and fallback hosts.
         */
        fun production(): ApiEnvironmentSchema =
            ApiEnvironmentSchema(
                buildEnvironment = ApiBuildEnvironment.Production,
                languageProbeBaseUrls = listOf("https://api.alpha.example"),
                englishBaseUrl = "https://api.alpha.example",
                persianPrimaryBaseUrl = "https://api.beta.example",
                persianFallbackBaseUrl = "https://api.gamma.example",
                persianAdditionalFallbackBaseUrls = listOf("https://api.alpha.example"),
            )
    }
}
