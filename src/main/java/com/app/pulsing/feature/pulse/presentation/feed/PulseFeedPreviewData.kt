/*
 * Fixed sample feed data: a private factory builds three pulses that differ by tier, and these are
 * paired with two owner projections, one full public and one private preview, to form match and
 * friend lists. Kotlin initializes object properties from top to bottom. The lists must therefore
 * stay below the pulse and owner values they reference, or they would read null.
 */
package com.app.pulsing.feature.pulse.presentation.feed

import com.app.pulsing.core.pulsefeed.FriendPulse
import com.app.pulsing.core.pulsefeed.MatchedPulse
import com.app.pulsing.core.pulsefeed.PulseCategory
import com.app.pulsing.core.pulsefeed.PulseCategoryPathItem
import com.app.pulsing.core.pulsefeed.PulseCategoryType
import com.app.pulsing.core.pulsefeed.PulseFeedPulse
import com.app.pulsing.core.pulsefeed.PulseLocation
import com.app.pulsing.core.pulsefeed.PulseOwnerProjection
import com.app.pulsing.core.pulsefeed.PulseOwnerVerification
import com.app.pulsing.core.pulsefeed.PulseOwnerVisibility
import com.app.pulsing.core.pulsefeed.PulsePublicationTier
import com.app.pulsing.core.pulsefeed.PulseStatus
import com.app.pulsing.core.pulsefeed.PulseTiming
import com.app.pulsing.core.pulsefeed.PulseVerificationBadge
import com.app.pulsing.core.pulsefeed.PulseVerificationLevel

object PulseFeedPreviewData {
    /**
     * Only this pulse passes immediate = true, so it alone gets PulseTiming.Now and a hidden match
     * count.
     */
    val goldPulse = pulse("pulse-gold", PulsePublicationTier.Gold, "همراه برای ساخت محصول تازه", true)
    val featuredPulse = pulse("pulse-featured", PulsePublicationTier.Featured, "همراه برای طراحی یک محصول تازه")
    val freePulse = pulse("pulse-free", PulsePublicationTier.Free, "گفت‌وگو درباره مسیر حرفه‌ای")

    /**
     * The full projection carries a display name and a null imageUrl, so it can show an owner
     * without an image.
     */
    val publicOwner = PulseOwnerProjection.Full(
        id = "owner-public",
        username = "saman.karimi",
        visibility = PulseOwnerVisibility.Public,
        verification = PulseOwnerVerification(PulseVerificationLevel.LevelOne, PulseVerificationBadge.Blue),
        displayName = "سامان کریمی",
        imageUrl = null,
    )

    /**
     * The private preview takes no display name or image arguments, unlike the full projection
     * above.
     */
    val privateOwner = PulseOwnerProjection.PrivatePreview(
        id = "owner-private",
        username = "mina.nouri",
        visibility = PulseOwnerVisibility.Private,
        verification = PulseOwnerVerification(PulseVerificationLevel.LevelTwo, PulseVerificationBadge.Gold),
    )

    /**
     * In each entry the integer is the decimal times 100 (8825 and 88.25, 7900 and 79.0). The two
     * boolean flags are swapped between the entries.
     */
    val matches = listOf(
        MatchedPulse("match-ai", "mine", 8825, 88.25, true, "2026-08-18T08:00:00Z", false, goldPulse, publicOwner),
        MatchedPulse("match-standard", "mine", 7900, 79.0, false, "2026-08-17T09:00:00Z", true, freePulse, privateOwner),
    )

    val friends = listOf(
        FriendPulse(goldPulse, publicOwner),
        FriendPulse(featuredPulse.copy(createdAt = "2026-08-17T08:00:00Z"), publicOwner),
    )

    /**
     * Every pulse shares Active status, the same two-level category, expertise keys, location and
     * createdAt. Only id, tier and title vary, and immediate sets both timing and matchCountHidden
     * together.
     */
    private fun pulse(
        id: String,
        tier: PulsePublicationTier,
        title: String,
        immediate: Boolean = false,
    ): PulseFeedPulse {
        return PulseFeedPulse(
            id = id,
            status = PulseStatus.Active,
            title = title,
            category = PulseCategory(
                id = "category-product",
                type = PulseCategoryType.Normal,
                path = listOf(PulseCategoryPathItem("root", "ساخت محصول"), PulseCategoryPathItem("leaf", "طراحی محصول")),
            ),
            requiredExpertiseKeys = listOf("ساخت محصول", "طراحی محصول"),
            timing = if (immediate) PulseTiming.Now else PulseTiming.Anytime,
            location = PulseLocation.Point("پارک فناوری"),
            matchCountHidden = immediate,
            publicationTier = tier,
            createdAt = "2026-08-18T07:30:00Z",
            rejectionReason = null,
        )
    }
}
