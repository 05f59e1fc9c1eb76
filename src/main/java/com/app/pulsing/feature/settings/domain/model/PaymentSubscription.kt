/*
 * Holds a subscription's tier and display titles, with start and expiry as optional plain text.
 */
package com.app.pulsing.feature.settings.domain.model

data class PaymentSubscription(
    val tier: SettingsProfileTier,
    val title: String,
    val durationTitle: String,
    val startsAt: String?,
    val expiresAt: String?,
)
