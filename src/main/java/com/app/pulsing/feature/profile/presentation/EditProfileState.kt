/*
 * Screen state for profile editing, starting as loading with no editor, error or save running.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.feature.profile.domain.model.ProfileEditor

data class EditProfileState(
    val loading: Boolean = true,
    val saving: Boolean = false,
    val editor: ProfileEditor? = null,
    val error: String? = null,
    val showErrors: Boolean = false,
)
