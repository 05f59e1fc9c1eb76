package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.pulsingDecorativeBlurSupported
import com.app.pulsing.core.designsystem.dialog.PulsingDialog

private const val KeyboardFocusDelayMillis = 260L
private const val SuccessDisplayMillis = 180L
private const val VibeEntranceDurationMillis = 360

@Composable
internal fun ProfileVibeComposerDialog(
    state: ProfileVibeComposerState,
    language: AppLanguage,
    onTextChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    onSubmissionFinished: () -> Unit,
    onErrorDismiss: () -> Unit,
    onDismiss: () -> Unit
) {
    // The window is set not to fit system windows, so the safe-drawing insets are read here and
    // passed down; the content must apply them itself to stay clear of the status and navigation
    // bars.
    val safeDrawing = WindowInsets.safeDrawing.asPaddingValues()
    val topInset = safeDrawing.calculateTopPadding()
    val bottomInset = safeDrawing.calculateBottomPadding()
    // Read once so the dialog blur radius (28dp, or 0dp when unsupported) and the content's own
    // blur choice always agree.
    val blurSupported = pulsingDecorativeBlurSupported()

    // Full-width, edge-to-edge dialog that cannot be dismissed by tapping outside.
    PulsingDialog(
        onDismiss = onDismiss,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        ),
        blurRadius = if (blurSupported) 28.dp else 0.dp
    ) {
        ProfileVibeComposerContent(
            state = state,
            language = language,
            onTextChanged = onTextChanged,
            onSubmit = onSubmit,
            onSubmissionFinished = onSubmissionFinished,
            onErrorDismiss = onErrorDismiss,
            onDismiss = onDismiss,
            topInset = topInset,
            bottomInset = bottomInset,
            blurSupported = blurSupported
        )
    }
}
