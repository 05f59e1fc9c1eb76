/*
 * Holds the profile fields collected across onboarding; every field has a default, so an empty
 * profile needs no arguments.
 */
package com.app.pulsing.feature.onboarding.domain

data class SavedProfile(
    val displayName: String = "",
    val username: String = "",
    val image: UploadedProfileImage? = null,
    val gender: String? = null,
    val birthDate: String? = null,
    val visibility: String? = null,
    val bio: String = "",
    val links: Map<String, String> = emptyMap(),
    val termsAccepted: Boolean = false,
)
