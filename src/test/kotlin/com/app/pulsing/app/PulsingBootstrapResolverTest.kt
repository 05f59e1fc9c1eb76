/*
 * Checks how PulsingBootstrapResolver chooses a base URL and whether to lock a language, using
 * fake probe and health APIs built per URL. The schema lists two probes, one English host and
 * three Persian hosts, the last of which is the English host again. A probe answers with the
 * Boolean given for its URL in inRange, or NoConnection when the URL is absent; a health check
 * succeeds only for URLs in healthy and otherwise times out. The time zone and forced language are
 * injected, so each case fixes every input the resolver reads.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.InMemoryAppPreferencesRepository
import com.app.pulsing.core.network.ApiBuildEnvironment
import com.app.pulsing.core.network.ApiEnvironmentSchema
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.feature.entry.data.remote.HealthApi
import com.app.pulsing.feature.entry.data.remote.HealthStatusDto
import com.app.pulsing.feature.entry.data.remote.IpRangeMembershipApi
import com.app.pulsing.feature.entry.data.remote.IpRangeMembershipDto
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class PulsingBootstrapResolverTest {
    /**
     * Persian hosts in order are the primary, the fallback and the English host as an extra
     * fallback.
     */
    private val schema = ApiEnvironmentSchema(
        buildEnvironment = ApiBuildEnvironment.Production,
        languageProbeBaseUrls = listOf("https://probe1.example", "https://probe2.example"),
        englishBaseUrl = "https://en.example",
        persianPrimaryBaseUrl = "https://fa.example",
        persianFallbackBaseUrl = "https://fa2.example",
        persianAdditionalFallbackBaseUrls = listOf("https://en.example"),
    )
    /**
     * Shared with each resolver, so the language locked by resolve() can be read back here.
     */
    private val preferences = InMemoryAppPreferencesRepository()

    private fun resolver(
        inRange: Map<String, Boolean?>,
        healthy: Set<String>,
        timeZone: String = "Asia/Tehran",
        forcedLanguage: AppLanguage? = null,
    ) = PulsingBootstrapResolver(
        preferencesRepository = preferences,
        schema = schema,
        probeFactory = { baseUrl ->
            object : IpRangeMembershipApi {
                // A mapped value, true or false, becomes a successful membership reply; only a
                // missing URL counts as no answer.
                override suspend fun check() = inRange[baseUrl]
                    ?.let { ApiResult.Success(IpRangeMembershipDto(it), 200) }
                    ?: ApiResult.Failure(ApiError.NoConnection)
            }
        },
        healthFactory = { baseUrl ->
            object : HealthApi {
                // Timeout rather than NoConnection marks an unhealthy host.
                override suspend fun check() =
                    if (baseUrl in healthy) ApiResult.Success(HealthStatusDto("ok"), 200)
                    else ApiResult.Failure(ApiError.Timeout)
            }
        },
        forcedLanguage = forcedLanguage,
        timeZoneId = { timeZone },
    )

    /**
     * A non-Ready result fails the cast, so a test expecting a host fails there.
     */
    private fun baseUrlOf(result: AppBootstrapResult) = (result as AppBootstrapResult.Ready).resolution.baseUrl

    @Test
    fun aLaterInRangeProbeInTehranLocksPersianOnTheFirstHealthyHost() = runBlocking {
        // probe1 answers false and probe2 true in the Tehran zone; the primary Persian host is not
        // healthy, so the expected pick is the next healthy Persian host in order, with Persian
        // locked in preferences.
        val result = resolver(
            inRange = mapOf("https://probe1.example" to false, "https://probe2.example" to true),
            healthy = setOf("https://fa2.example", "https://en.example"),
        ).resolve()

        assertEquals("https://fa2.example", baseUrlOf(result))
        assertEquals(AppLanguage.Persian, preferences.preferences.value.lockedLanguage)
    }

    @Test
    fun englishNeedsAnAnsweringProbeAndNoHealthyPersianHostIsUnavailable() = runBlocking {
        // In the Berlin zone with only probe2 answering true, the English host is expected even
        // though the health set is empty.
        assertEquals(
            "https://en.example",
            baseUrlOf(resolver(mapOf("https://probe2.example" to true), emptySet(), timeZone = "Europe/Berlin").resolve()),
        )
        // No probe answers in the Tehran zone and only the English host is healthy; the expected
        // result is Unavailable.
        assertEquals(AppBootstrapResult.Unavailable, resolver(emptyMap(), setOf("https://en.example")).resolve())
        // With Persian forced and no probe or host answering, the result is again Unavailable.
        assertEquals(
            AppBootstrapResult.Unavailable,
            resolver(emptyMap(), emptySet(), forcedLanguage = AppLanguage.Persian).resolve(),
        )
    }
}
