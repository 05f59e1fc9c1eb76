/*
 * Builds two sample managed pulses for previews, one active and one inactive. Both share the same
 * text, category path, interests, timing, location and tier, and differ only in id, status,
 * publish time and matching count.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.pulsefeed.ManagedPulse
import com.app.pulsing.core.pulsefeed.PulseCategory
import com.app.pulsing.core.pulsefeed.PulseCategoryPathItem
import com.app.pulsing.core.pulsefeed.PulseCategoryType
import com.app.pulsing.core.pulsefeed.PulseFeedPulse
import com.app.pulsing.core.pulsefeed.PulseLocation
import com.app.pulsing.core.pulsefeed.PulsePublicationTier
import com.app.pulsing.core.pulsefeed.PulseStatus
import com.app.pulsing.core.pulsefeed.PulseTiming

internal object ProfilePulsePreviewData {
    /**
     * The active item is published one day after the inactive one and has 10 matches against 8.
     */
    val items = listOf(
        managed("managed-active", PulseStatus.Active, "2026-08-18T08:00:00Z", 10),
        managed("managed-inactive", PulseStatus.Inactive, "2026-08-17T08:00:00Z", 8)
    )

    /**
     * Fills every field except the four parameters with fixed values, so the two items differ only
     * in id, status, publish time and matching count.
     */
    private fun managed(
        id: String,
        status: PulseStatus,
        publishedAt: String,
        matches: Int
    ) = ManagedPulse(
        pulse = PulseFeedPulse(
            id = id,
            status = status,
            text = "همراه برای طراحی یک محصول تازه",
            category = PulseCategory(
                id = "product-design",
                type = PulseCategoryType.Normal,
                path = listOf(
                    PulseCategoryPathItem("product", "ساخت محصول"),
                    PulseCategoryPathItem("design", "طراحی محصول")
                )
            ),
            selectedInterestLabels = listOf("ساخت محصول", "طراحی محصول"),
            timing = PulseTiming.Anytime,
            location = PulseLocation.Point("پارک فناوری"),
            eventCategory = false,
            publicationTier = PulsePublicationTier.Gold,
            publishedAt = publishedAt,
            expiresAt = if (status == PulseStatus.Inactive) publishedAt else null
        ),
        matchingUsersCount = matches
    )
}
