/*
 * Holds one profile's identity as an immutable value: optional name, username, image and bio, plus
 * links, visibility, badge, tier and two counts.
 */
package com.app.pulsing.feature.profile.domain.model

import com.app.pulsing.core.common.ProfileVibe

/**
 * Only vibe has a default (null), so callers without a vibe may omit it.
 */
data class ProfileIdentity(
    val id: String,
    val displayName: String?,
    val username: String?,
    val imageUrl: String?,
    val visibility: ProfileVisibility,
    val bio: String?,
    val links: List<ProfileLink>,
    val verificationBadge: VerificationBadge,
    val subscriptionTier: ProfileTier,
    val connectionCount: Int,
    val activePulseCount: Int,
    val vibe: ProfileVibe? = null
)
