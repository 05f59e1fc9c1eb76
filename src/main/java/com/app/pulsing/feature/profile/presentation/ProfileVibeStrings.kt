package com.app.pulsing.feature.profile.presentation

import androidx.annotation.StringRes

/**
 * Resolves a string resource, filling in format args; the previews supply it per language.
 */
internal interface ProfileVibeStrings {
    fun get(@StringRes resource: Int, vararg args: Any): String
}
