/*
 * Couples a verification level with the badge for one owner.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryOwnerVerification(
    val level: DiscoveryVerificationLevel,
    val badge: DiscoveryVerificationBadge
)
