/*
 * Holds three fixed lazy-list item bodies for the active sessions screen: a page header, a loading
 * indicator and an empty-state message, with text from profileSettingsStringResource. As top-level
 * vals, each lambda is created once and the same instance is reused.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.presentation.common.SettingsLoading
import com.app.pulsing.feature.settings.presentation.common.SettingsMessage
import com.app.pulsing.feature.settings.presentation.common.SettingsPageHeader
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

/**
 * Title and body strings both come from the sessions resources.
 */
internal val ActiveSessionsHeaderItem: @Composable LazyItemScope.() -> Unit = @Composable {
    SettingsPageHeader(
        title = profileSettingsStringResource(R.string.settings_sessions_title),
        description = profileSettingsStringResource(R.string.settings_sessions_body),
    )
}

internal val ActiveSessionsLoadingItem: @Composable LazyItemScope.() -> Unit = @Composable {
    SettingsLoading()
}

/**
 * Shows the settings_empty string.
 */
internal val ActiveSessionsEmptyItem: @Composable LazyItemScope.() -> Unit = @Composable {
    SettingsMessage(profileSettingsStringResource(R.string.settings_empty))
}
