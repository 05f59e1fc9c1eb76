package com.app.pulsing.feature.profile.presentation

import android.provider.Settings
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.pulsingDecorativeBlurSupported
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnTap
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.core.designsystem.dialog.PulsingImeAwareDialogWindow
import com.app.pulsing.core.designsystem.toast.PulsingToastMessage
import com.app.pulsing.core.designsystem.toast.PulsingToastTone
import com.app.pulsing.core.designsystem.toast.PulsingTopToast
import kotlinx.coroutines.delay

// Content of the vibe composer dialog: sets up the entrance animation and submission effects,
// then lays out the background, header, body and error toast.
@Composable
internal fun ProfileVibeComposerContent(
    state: ProfileVibeComposerState,
    language: AppLanguage,
    onTextChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    onSubmissionFinished: () -> Unit,
    onToastDismissed: () -> Unit = {},
    onDismiss: () -> Unit,
    headerInset: Dp = 0.dp,
    bottomInset: Dp = 0.dp,
    blurOverride: Boolean? = null,
) {
    val keyboardDismiss = rememberPulsingKeyboardDismissAction()
    val context = LocalContext.current
    val density = LocalDensity.current
    val haptic = LocalHapticFeedback.current
    // Animations count as disabled when the system animator duration scale is zero.
    val reduceMotion = remember(context) {
        // Falls back to 1 when the setting is absent, which counts as animations enabled. The
        // value is read once per context, so a later change to the setting is not picked up here.
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) == 0f
    }
    // Starts presented under reduced motion, so the first target is already 1 and no entrance
    // animation plays. Otherwise it starts at 0 and the effect below flips it to 1 after the first
    // composition.
    var contentPresented by remember { mutableStateOf(reduceMotion) }
    LaunchedEffect(reduceMotion) {
        contentPresented = true
    }
    val entrance by animateFloatAsState(
        targetValue = if (contentPresented) 1f else 0f,
        animationSpec = tween(
            durationMillis = 360,
            easing = FastOutSlowInEasing,
        ),
        label = "Vibe composer entrance",
    )
    val entranceOffsetPx = with(density) { 18.dp.toPx() }
    val imeBottom = WindowInsets.ime.getBottom(density)
    // The bottom inset is rounded to whole pixels.
    val imeOffsetPx = with(density) { bottomInset.roundToPx() }
    // Kept here so it survives body recomposition. The body reads it through a lambda rather than
    // a captured value.
    var keyboardHeight by remember { mutableIntStateOf(0) }
    // A non-null override takes precedence over the device blur check.
    val blurSupported = blurOverride ?: pulsingDecorativeBlurSupported()
    val colors = profileVibeComposerColors(blurSupported)
    // Keyed on the phase, so this runs once each time the phase becomes Saved. If the phase
    // changes again during the 180ms delay, the effect is cancelled and onSubmissionFinished is
    // skipped.
    LaunchedEffect(state.phase) {
        if (state.phase == ProfileVibeSubmissionPhase.Saved) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            if (!reduceMotion) delay(180)
            onSubmissionFinished()
        }
    }
    PulsingImeAwareDialogWindow()

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Tapping the background dismisses the keyboard.
        ProfileVibeComposerBackground(
            colors = colors,
            blurSupported = blurSupported,
            reduceMotion = reduceMotion,
            modifier = Modifier
                .matchParentSize()
                .pulsingKeyboardDismissOnTap(keyboardDismiss),
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // At entrance 0 the column sits 18dp lower with alpha 0.72. At 0.5 it is 9dp
                    // lower with alpha 0.86, and at 1 it is in place and opaque.
                    translationY = entranceOffsetPx * (1f - entrance)
                    alpha = 0.72f + entrance * 0.28f
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ProfileVibeComposerHeader(
                isIdle = state.phase == ProfileVibeSubmissionPhase.Idle,
                onDismiss = onDismiss,
                topInset = headerInset,
                colors = colors,
            )
            val scrollState = rememberScrollState()
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                ProfileVibeComposerBody(
                    imeBottom = imeBottom,
                    imeOffsetPx = imeOffsetPx,
                    density = density,
                    keyboardHeight = { keyboardHeight },
                    onKeyboardHeightChanged = { keyboardHeight = it },
                    state = state,
                    language = language,
                    onTextChanged = onTextChanged,
                    onSubmit = onSubmit,
                    onKeyboardDismiss = keyboardDismiss,
                    colors = colors,
                    scrollState = scrollState,
                    scope = this,
                )
            }
        }
        // Declared last so the toast draws above the background and column, 16dp below the header
        // inset.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(top = headerInset + 16.dp),
        ) {
            PulsingTopToast(
                state.errorMessage?.let { PulsingToastMessage(it, PulsingToastTone.Error) },
                onDismissed = onToastDismissed,
            )
        }
    }
}
