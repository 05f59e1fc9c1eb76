/*
 * Groups an owner's name, optional username and image URL, privacy flags, visibility label and
 * verification tone in one value.
 */
package com.app.pulsing.core.designsystem.component

data class PulsingFeedOwnerPresentation(
    val displayName: String,
    val username: String?,
    val imageUrl: String?,
    val privatePreview: Boolean,
    val privateProfile: Boolean,
    val visibilityLabel: String,
    val verificationTone: PulsingFeedVerificationTone,
)
