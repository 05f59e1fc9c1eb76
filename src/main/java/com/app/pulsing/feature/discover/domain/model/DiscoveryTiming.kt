/*
 * Models when a discovery pulse happens as one of five closed cases, so a when over them can be
 * exhaustive.
 */
package com.app.pulsing.feature.discover.domain.model

sealed interface DiscoveryTiming {
    data object Now : DiscoveryTiming

    data class Exact(val startsAt: String) : DiscoveryTiming

    data class Weekly(
        val weekdays: List<DiscoveryPulseWeekday>,
        val time: String,
        val timeZone: String,
        val expiration: DiscoveryWeeklyExpiration
    ) : DiscoveryTiming

    /**
     * Only this case allows a null time, while Weekly always carries one.
     */
    data class Range(
        val startsOn: String,
        val endsOn: String,
        val time: String?,
        val timeZone: String
    ) : DiscoveryTiming

    /**
     * Has no fields, so a single shared instance serves every use.
     */
    data object Anytime : DiscoveryTiming
}
