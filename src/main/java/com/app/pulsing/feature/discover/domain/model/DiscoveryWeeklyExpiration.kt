/*
 * Either no end, or an end date kept as an unparsed string.
 */
package com.app.pulsing.feature.discover.domain.model

sealed interface DiscoveryWeeklyExpiration {
    data object Forever : DiscoveryWeeklyExpiration
    data class UntilDate(val untilDate: String) : DiscoveryWeeklyExpiration
}
