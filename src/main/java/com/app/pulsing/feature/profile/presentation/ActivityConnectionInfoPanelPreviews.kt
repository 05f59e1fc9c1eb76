/*
 * Renders the connection info panel for one incoming pending request in two setups: Persian with
 * right-to-left layout, and English with left-to-right layout. Both go through a shared helper,
 * which wraps the panel in the app theme and in the profile string provider so that string lookups
 * resolve in the chosen language.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.model.RelationshipActions
import com.app.pulsing.feature.profile.domain.model.RelationshipStatus

@Composable
private fun ActivityInfoPersianPreview() {
    ActivityInfoPreview(
        language = AppLanguage.Persian,
        isRtl = true
    )
}

@Composable
private fun ActivityInfoEnglishPreview() {
    ActivityInfoPreview(
        language = AppLanguage.English,
        isRtl = false
    )
}

@Composable
private fun ActivityInfoPreview(
    language: AppLanguage,
    isRtl: Boolean
) {
    // The theme mode follows the language, so Persian shows light and English shows dark, which
    // covers both modes.
    PulsingTheme(
        language = language,
        themeMode = if (language == AppLanguage.Persian) ThemeMode.Light else ThemeMode.Dark
    ) {
        // Must enclose the panel, because lookups through activityProfileStringResource inside it
        // would otherwise throw the "not provided" error.
        ActivityProfileStringsProvider(language = language) {
            ActivityConnectionInfoPanel(
                isRtl = isRtl,
                relationship = Relationship(
                    status = RelationshipStatus.IncomingPending,
                    statusText = "request",
                    activityInvitationId = null,
                    actions = RelationshipActions(
                        canSendMessageRequest = false,
                        canAccept = true,
                        canDecline = true,
                        canBlock = false
                    )
                ),
                isRefreshingRelationship = false,
                onAccept = {},
                onDecline = {},
                onBlock = {},
                modifier = Modifier.padding(24.dp)
            )
        }
    }
}
