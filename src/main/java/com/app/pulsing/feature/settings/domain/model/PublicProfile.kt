/*
 * Describes a profile as shown to others: identity, visibility, bio, links, badge, tier and
 * connection and pulse counts.
 */
package com.app.pulsing.feature.settings.domain.model

import com.app.pulsing.core.common.ProfileVibe

/**
 * Display name, username, image and bio may be null, and vibe defaults to null so callers can
 * leave it out.
 */
data class PublicProfile(
    val id: String,
    val displayName: String?,
    val username: String?,
    val imageUrl: String?,
    val visibility: SettingsProfileVisibility,
    val bio: String?,
    val links: List<PublicProfileLink>,
    val verificationBadge: SettingsVerificationBadge,
    val subscriptionTier: SettingsProfileTier,
    val connectionCount: Int,
    val activePulseCount: Int,
    val vibe: ProfileVibe? = null,
)
