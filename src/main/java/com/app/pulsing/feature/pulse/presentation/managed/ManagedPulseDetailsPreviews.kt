/*
 * Renders design-time previews of the managed pulse details screen and two of its dialogs. Each
 * preview wraps its content in FreePulsingTheme with a fixed language and passes no-op callbacks.
 * The first two previews build a details state from shared preview data: one has a populated
 * matches page, the other has an inactive source pulse and no matches. The last two place a single
 * dialog in a full-size box aligned to the top start.
 */
package com.app.pulsing.feature.pulse.presentation.managed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.theme.FreePulsingTheme
import com.app.pulsing.core.pulsefeed.ManagedPulseMatchesPage
import com.app.pulsing.core.pulsefeed.PulseStatus
import com.app.pulsing.feature.pulse.presentation.feed.ManagedPulseMatchesHelpDialog
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedPreviewData

/**
 * Persian preview with a populated matches list, so the date sections, date headers and match
 * cards all render.
 */
@Preview(
    name = "Managed Pulse Details",
    group = "Managed pulse details",
    showBackground = true,
)
@Composable
private fun ManagedPulseDetailsPersianPreview() {
    FreePulsingTheme(language = AppLanguage.Persian) {
        // The screen gets the same language as the theme because it uses that value to group match
        // dates and to format each card's text.
        val language = AppLanguage.Persian
        val state = ManagedPulseDetailsUiState(
            matchesPage = ManagedPulseMatchesPage(
                sourcePulse = managedSourcePreview(PulseFeedPreviewData.goldPulse),
                totalPossibleCount = 18,
                matches = PulseFeedPreviewData.matches,
                nextCursor = null,
            ),
            isLoading = false,
        )
        ManagedPulseDetailsScreen(
            language = language,
            state = state,
            onManageAction = {},
            onBack = {},
            onRetry = {},
            onOpenCreator = {},
            onOpenPulse = {},
        )
    }
}

/**
 * The archived case copies the free preview pulse with its status set to Inactive and passes no
 * matches. The details screen picks its inactive empty-state text when the source pulse is
 * Inactive and the list has no items.
 */
@Preview(
    name = "Archived Managed Pulse Details",
    group = "Managed pulse details",
    showBackground = true,
)
@Composable
private fun ManagedPulseDetailsEnglishPreview() {
    FreePulsingTheme(language = AppLanguage.English) {
        val language = AppLanguage.English
        val state = ManagedPulseDetailsUiState(
            matchesPage = ManagedPulseMatchesPage(
                sourcePulse = managedSourcePreview(
                    PulseFeedPreviewData.freePulse
                        .copy(
                            status = PulseStatus.Inactive,
                            updatedAt = "2026-08-18T10:00:00Z",
                        ),
                    english = true,
                ),
                totalPossibleCount = 8,
                matches = emptyList(),
                nextCursor = null,
            ),
            isLoading = false,
        )
        ManagedPulseDetailsScreen(
            language = language,
            state = state,
            onManageAction = {},
            onBack = {},
            onRetry = {},
            onOpenCreator = {},
            onOpenPulse = {},
        )
    }
}

@Preview(
    name = "Managed Pulse Confirmation",
    group = "Managed pulse details",
    showBackground = true,
)
@Composable
private fun ManagedPulseConfirmationPreview() {
    val language = AppLanguage.English
    FreePulsingTheme(language = language) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Delete confirmation shown before any action has started and with no error message.
            ManagedPulseConfirmationDialog(
                confirmation = ManagedPulseConfirmation.Delete,
                isProcessing = false,
                errorMessage = null,
                onDismiss = {},
                onConfirm = {},
            )
        }
    }
}

@Preview(
    name = "Managed Pulse Matches Help",
    group = "Managed pulse matches",
    showBackground = true,
)
@Composable
private fun ManagedPulseMatchesHelpPreview() {
    val language = AppLanguage.English
    FreePulsingTheme(language = language) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // This is the same help dialog the details screen opens from its top bar.
            ManagedPulseMatchesHelpDialog(onDismiss = {})
        }
    }
}
