/*
 * User profile screen state; the defaults mean loading, with no profile or message yet.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.feature.profile.domain.model.ProfileAccess

data class UserProfileState(
    val isLoading: Boolean = true,
    val profile: ProfileAccess? = null,
    val relationshipLoading: Boolean = false,
    val message: String? = null
)
