/*
 * Decides the startup language and base URL. A forced Persian language or a stored Persian lock
 * skips probing and health-checks the Persian URLs. Otherwise each probe URL is checked, and an
 * in-range answer in the Tehran zone locks Persian. English needs at least one probe answer, and
 * Unavailable is returned otherwise.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.AppPreferencesRepository
import com.app.pulsing.core.network.ApiEnvironmentSchema
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.feature.entry.data.remote.HealthApi
import com.app.pulsing.feature.entry.data.remote.IpRangeMembershipApi
import java.util.TimeZone

internal class PulsingBootstrapResolver(
    private val preferencesRepository: AppPreferencesRepository,
    private val schema: ApiEnvironmentSchema,
    private val probeFactory: (String) -> IpRangeMembershipApi,
    private val healthFactory: (String) -> HealthApi,
    private val forcedLanguage: AppLanguage? = null,
    private val timeZoneId: () -> String = { TimeZone.getDefault().id },
) {
    // Forced Persian is checked before the stored lock, and both skip the IP probes entirely.
    suspend fun resolve(): AppBootstrapResult {
        if (forcedLanguage == AppLanguage.Persian) {
            preferencesRepository.lockLanguage(AppLanguage.Persian)
            return resolvePersian()
        }

        if (preferencesRepository.preferences.value.lockedLanguage == AppLanguage.Persian) {
            return resolveLockedPersian()
        }

        // Persian is picked only when the device is in the Iran time zone and a probe reports an in-range IP.
        val iranTimeZone = timeZoneId() == IRAN_TIME_ZONE
        // Set only by a successful probe that did not pick Persian, so if every probe fails or the
        // probe list is empty the result is Unavailable, not English.
        var hasIpProbeResponse = false
        schema.languageProbeBaseUrls.forEach { baseUrl ->
            when (val result = probeFactory(baseUrl).check()) {
                is ApiResult.Success -> {
                    // A success that is out of range, or outside the Tehran zone, does not stop
                    // the loop, so a later probe can still lock Persian.
                    if (iranTimeZone && result.value.isInRange) {
                        preferencesRepository.lockLanguage(AppLanguage.Persian)
                        return resolvePersian()
                    }
                    hasIpProbeResponse = true
                }
                is ApiResult.Failure -> Unit
            }
        }

        // Example: probe one fails and probe two succeeds out of range, so English is returned as
        // Ready.
        return if (hasIpProbeResponse) {
            AppBootstrapResult.Ready(englishResolution())
        } else {
            AppBootstrapResult.Unavailable
        }
    }

    private suspend fun resolveLockedPersian(): AppBootstrapResult {
        return resolvePersian()
    }

    private suspend fun resolvePersian(): AppBootstrapResult {
        // URLs are tried primary first, then the fallbacks in order. distinct() avoids checking a
        // repeated URL twice, and the first healthy one wins.
        listOf(
            schema.persianPrimaryBaseUrl,
            schema.persianFallbackBaseUrl,
            *schema.persianAdditionalFallbackBaseUrls.toTypedArray(),
        ).distinct()
            .forEach { baseUrl ->
                if (healthFactory(baseUrl).check() is ApiResult.Success) {
                    return AppBootstrapResult.Ready(persianResolution(baseUrl))
                }
            }

        return AppBootstrapResult.Unavailable
    }

    private fun persianResolution(baseUrl: String): AppBootstrapResolution {
        return AppBootstrapResolution(
            language = AppLanguage.Persian,
            baseUrl = baseUrl,
            environment = schema.buildEnvironment,
        )
    }

    private fun englishResolution(): AppBootstrapResolution {
        // Only the English path writes the language with setLanguage; the Persian paths use
        // lockLanguage before resolving.
        preferencesRepository.setLanguage(AppLanguage.English)
        return AppBootstrapResolution(
            language = AppLanguage.English,
            baseUrl = schema.englishBaseUrl,
            environment = schema.buildEnvironment,
        )
    }

    private companion object {
        const val IRAN_TIME_ZONE = "Asia/Tehran"
    }
}
