/*
 * Bundles a profile with one page of its pulses and a nullable cursor for the next page.
 */
package com.app.pulsing.feature.settings.domain.model

data class PublicProfilePreviewPage(
    val profile: PublicProfile,
    val pulses: List<PublicProfilePulse>,
    val nextCursor: String?,
)
