/*
 * Draft values of profile fields under edit, one variant per field group; identity pairs display
 * name and username, and links keep default and custom entries apart.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.common.PulsingBirthDate
import com.app.pulsing.feature.profile.domain.model.ProfileLink

sealed interface EditDraft {
    data class Identity(val displayName: String, val username: String) : EditDraft
    data class Gender(val value: String) : EditDraft
    data class BirthDate(val value: PulsingBirthDate, val changed: Boolean = false) : EditDraft
    data class Bio(val value: String) : EditDraft
    data class Links(
        val defaults: List<ProfileLink>,
        val custom: List<ProfileLink>,
    ) : EditDraft
}
