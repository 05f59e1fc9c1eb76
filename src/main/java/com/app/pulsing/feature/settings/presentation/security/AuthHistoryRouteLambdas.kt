/*
 * Defines the fixed list items of the auth history page: a header with its title and body strings,
 * a loading indicator, and an empty-state message, with all text fetched through
 * profileSettingsStringResource.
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
 * Each val is built once with the object, so every caller reuses the same lambda instance.
 */
internal object AuthHistoryRouteLambdas {
    val headerItem: @Composable LazyItemScope.() -> Unit = {
        SettingsPageHeader(profileSettingsStringResource(R.string.settings_auth_history_title), profileSettingsStringResource(R.string.settings_auth_history_body))
    }
    val loadingItem: @Composable LazyItemScope.() -> Unit = { SettingsLoading() }
    val emptyItem: @Composable LazyItemScope.() -> Unit = { SettingsMessage(profileSettingsStringResource(R.string.settings_empty)) }
}
