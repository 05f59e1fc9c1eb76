/*
 * Checks which environment each build type gets, and that the schema constructor rejects bad URLs
 * in every list, probes and extra fallbacks included.
 */
package com.app.pulsing.core.network

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ApiEnvironmentSchemaTest {
    /**
     * Defaults give one valid probe and no extra fallbacks, so each case changes only the list it
     * tests.
     */
    private fun schema(
        probes: List<String> = listOf("https://probe.example"),
        fallbacks: List<String> = emptyList(),
    ) = ApiEnvironmentSchema(
        buildEnvironment = ApiBuildEnvironment.Production,
        languageProbeBaseUrls = probes,
        englishBaseUrl = "https://en.example",
        persianPrimaryBaseUrl = "https://fa.example",
        persianFallbackBaseUrl = "https://fa2.example",
        persianAdditionalFallbackBaseUrls = fallbacks,
    )

    @Test
    fun debugBuildsUseTheLocalServerAndReleaseBuildsProduction() {
        // The debug English host is the same local server the view model tests reach.
        assertEquals("http://localhost:3000", ApiEnvironmentSchema.forBuild(isDebug = true).englishBaseUrl)
        assertEquals(ApiBuildEnvironment.Production, ApiEnvironmentSchema.forBuild(isDebug = false).buildEnvironment)
    }

    @Test
    fun everyUrlIncludingProbesAndFallbacksIsValidated() {
        // An empty probe list is rejected, not only malformed entries.
        assertThrows(IllegalArgumentException::class.java) { schema(probes = emptyList()) }
        // A trailing slash is rejected even on an otherwise valid https URL.
        assertThrows(IllegalArgumentException::class.java) { schema(probes = listOf("https://probe.example/")) }
        assertThrows(IllegalArgumentException::class.java) { schema(fallbacks = listOf("ftp://fa3.example")) }
        // A blank entry is rejected like a bad scheme.
        assertThrows(IllegalArgumentException::class.java) { schema(fallbacks = listOf(" ")) }
    }
}
