/*
 * One pulse: status, title, category, tags, optional timing and location, publication tier, and
 * string timestamps; deactivatedAt may be null.
 */
package com.app.pulsing.core.pulsefeed

data class PulseFeedPulse(
    val id: String,
    val status: PulseStatus,
    val title: String,
    val category: PulseCategory,
    val displayTags: List<String>,
    val timing: PulseTiming?,
    val location: PulseLocation?,
    val isImmediate: Boolean,
    val publicationTier: PulsePublicationTier,
    val publishedAt: String,
    val deactivatedAt: String?,
)
