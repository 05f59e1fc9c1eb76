/*
 * Represents a viewer's access to a profile as one of two cases: a full view with identity and a
 * page of pulses, or a private preview with summary fields only.
 */
package com.app.pulsing.feature.profile.domain.model

sealed interface ProfileAccess {
    val profileId: String
    val relationship: Relationship

    data class Full(
        val profile: ProfileIdentity,
        override val relationship: Relationship,
        val pulses: List<ProfilePulse>,
        val nextCursor: String?,
        val pulsesVisibilityReason: String?,
    ) : ProfileAccess {
        /**
         * Derived from the wrapped profile, so both cases expose the id the same way.
         */
        override val profileId: String = profile.id
    }

    data class PrivatePreview(
        override val profileId: String,
        val username: String?,
        val visibility: ProfileVisibility,
        val verificationBadge: VerificationBadge,
        val subscriptionTier: ProfileTier,
        override val relationship: Relationship,
    ) : ProfileAccess
}
