/*
 * Models the owner of discovered content as one of two closed variants that share id, username,
 * image, verification, tier and an optional vibe. Because the interface is sealed, a `when` over
 * Public and Private can be exhaustive.
 */
package com.app.pulsing.feature.discover.domain.model

import com.app.pulsing.core.common.ProfileVibe

sealed interface DiscoveryOwner {
    val id: String
    val username: String?
    val imageUrl: String?
    val verification: DiscoveryOwnerVerification
    val subscriptionTier: DiscoveryTier
    val vibe: ProfileVibe?

    data class Public(
        override val id: String,
        override val username: String?,
        override val imageUrl: String?,
        override val verification: DiscoveryOwnerVerification,
        override val subscriptionTier: DiscoveryTier,
        val displayName: String?,
        val gender: DiscoveryOwnerGender?,
        override val vibe: ProfileVibe? = null
    ) : DiscoveryOwner

    /**
     * Private carries only the shared fields, so it has no display name or gender to show.
     */
    data class Private(
        override val id: String,
        override val username: String?,
        override val imageUrl: String?,
        override val verification: DiscoveryOwnerVerification,
        override val subscriptionTier: DiscoveryTier,
        override val vibe: ProfileVibe? = null
    ) : DiscoveryOwner
}
