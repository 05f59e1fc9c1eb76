/*
 * Holds composable preview lambdas that render ActivityScreen and ActivityHelpDialog with fixed
 * data and do-nothing callbacks. Each screen preview takes the state from previewState() and
 * either uses it as is or alters it before passing it in, so one shared fixture drives every
 * screen variant. The Zh lambdas repeat the bodies of their counterparts exactly.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * All ten callbacks are empty lambdas, so taps, refreshes and request decisions in the preview
 * change nothing, and the state stays as previewState() returned it.
 */
internal val activityScreenPreview: @Composable () -> Unit = {
    ActivityScreen(
        state = previewState(),
        onRefresh = {},
        onOpenPrivateChat = {},
        onOpenGroup = {},
        onAppeared = {},
        onSummaryClick = {},
        onSummaryMessageClick = {},
        onRequestDecision = {},
        onDismissSystemClick = {},
        onDismissSystemMessageClick = {}
    )
}

/**
 * copy replaces the whole requests map instead of merging into it, so exactly two entries render:
 * request-1 as Accepted and request-2 as Rejected.
 */
internal val activityScreenWithRequestsPreview: @Composable () -> Unit = {
    val state = previewState().copy(
        requests = mapOf(
            "request-1" to ActivityRequestPresentation.Accepted,
            "request-2" to ActivityRequestPresentation.Rejected
        )
    )
    ActivityScreen(
        state = state,
        onRefresh = {},
        onOpenPrivateChat = {},
        onOpenGroup = {},
        onAppeared = {},
        onSummaryClick = {},
        onSummaryMessageClick = {},
        onRequestDecision = {},
        onDismissSystemClick = {},
        onDismissSystemMessageClick = {}
    )
}

internal val activityScreenWithoutRequestsPreview: @Composable () -> Unit = {
    val state = previewState().withoutRequests()
    ActivityScreen(
        state = state,
        onRefresh = {},
        onOpenPrivateChat = {},
        onOpenGroup = {},
        onAppeared = {},
        onSummaryClick = {},
        onSummaryMessageClick = {},
        onRequestDecision = {},
        onDismissSystemClick = {},
        onDismissSystemMessageClick = {}
    )
}

/**
 * Identical to activityScreenWithoutRequestsPreview; nothing here sets a locale, so any difference
 * between the two comes from where the lambda is hosted.
 */
internal val activityScreenWithoutRequestsPreviewZh: @Composable () -> Unit = {
    val state = previewState().withoutRequests()
    ActivityScreen(
        state = state,
        onRefresh = {},
        onOpenPrivateChat = {},
        onOpenGroup = {},
        onAppeared = {},
        onSummaryClick = {},
        onSummaryMessageClick = {},
        onRequestDecision = {},
        onDismissSystemClick = {},
        onDismissSystemMessageClick = {}
    )
}

internal val activityScreenWithoutSystemAnnouncementsPreview: @Composable () -> Unit = {
    val state = previewState().withoutSystemAnnouncements()
    ActivityScreen(
        state = state,
        onRefresh = {},
        onOpenPrivateChat = {},
        onOpenGroup = {},
        onAppeared = {},
        onSummaryClick = {},
        onSummaryMessageClick = {},
        onRequestDecision = {},
        onDismissSystemClick = {},
        onDismissSystemMessageClick = {}
    )
}

/**
 * Same body as activityScreenWithoutSystemAnnouncementsPreview, with no locale set in this code.
 */
internal val activityScreenWithoutSystemAnnouncementsPreviewZh: @Composable () -> Unit = {
    val state = previewState().withoutSystemAnnouncements()
    ActivityScreen(
        state = state,
        onRefresh = {},
        onOpenPrivateChat = {},
        onOpenGroup = {},
        onAppeared = {},
        onSummaryClick = {},
        onSummaryMessageClick = {},
        onRequestDecision = {},
        onDismissSystemClick = {},
        onDismissSystemMessageClick = {}
    )
}

/**
 * The Box fills the available space and pins the dialog to the top-left corner; onDismiss is
 * empty, so the dialog never closes in the preview.
 */
internal val activityHelpDialogPreview: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        ActivityHelpDialog(onDismiss = {})
    }
}

/**
 * Same body as activityHelpDialogPreview; nothing here selects the language.
 */
internal val activityHelpDialogPreviewZh: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        ActivityHelpDialog(onDismiss = {})
    }
}
