/*
 * Draws a full-screen tinted backdrop and animates the caller's content in once, with a fade plus
 * a slight scale-up, on first composition. The tap handler comes from onClick, or onDismiss if
 * onClick is null. The system animator duration scale is read once per context. When that scale is
 * zero, the transition starts already visible and both durations drop to zero. Content sits in an
 * inner box whose tap detector keeps its taps from reaching the scrim's clickable.
 */
package com.app.pulsing.core.designsystem.dialog

import android.provider.Settings
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role

/**
 * The fade is shorter than the scale, so opacity reaches full at 210 ms while the size still
 * settles until 260 ms.
 */
private const val DIALOG_FADE_DURATION_MS = 210
private const val DIALOG_SCALE_DURATION_MS = 260
/**
 * Content starts at 98.5% of its size, so the scale-in is a subtle growth rather than a pop.
 */
private const val DIALOG_INITIAL_SCALE = 0.985f
private val DialogEntranceEasing = CubicBezierEasing(0.2f, 0.8f, 0.2f, 1f)

/**
 * Generic modal scrim that places its [content] according to [contentAlignment]. When [onClick] is
 * supplied the scrim becomes clickable; content placed inside the scrim is isolated from the
 * click via an inner pointer-input consumer.
 */
@Composable
fun PulsingDialogScrim(
  modifier: Modifier = Modifier,
  contentPadding: PaddingValues = PulsingDialogScrimDefaults.Padding,
  scrimColor: Color = PulsingDialogScrimDefaults.ScrimColor,
  contentAlignment: Alignment = Alignment.Center,
  onClick: (() -> Unit)? = null,
  // Most callers name the scrim's tap handler onDismiss; it stands in when onClick is null.
  onDismiss: (() -> Unit)? = null,
  content: @Composable BoxScope.() -> Unit,
) {
  // If both handlers are null, the scrim gets no clickable modifier at all.
  val onScrimClick = onClick ?: onDismiss
  val context = LocalContext.current
  // Animations are disabled system-wide when the animator duration scale is zero.
  val reduceMotion = remember(context) {
    // Falls back to 1f when the setting is absent, so motion stays on. The value is kept until the
    // context changes.
    Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1f) == 0f
  }
  // When reduceMotion is false, the state starts hidden with target true, so the enter animation
  // runs. When it is true, the state starts visible and nothing animates.
  val visibleState = remember(reduceMotion) { MutableTransitionState(reduceMotion).apply { targetState = true } }
  val scrimClickable =
    if (onScrimClick != null) {
      val interactionSource = remember { MutableInteractionSource() }
      // Indication is null, so tapping the scrim shows no ripple across the screen.
      Modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        role = Role.Button,
        onClick = onScrimClick,
      )
    } else {
      Modifier
    }

  // Background and clickable come before padding, so the padded margin is tinted and also
  // dismisses on tap.
  Box(
    modifier = modifier
      .fillMaxSize()
      .background(scrimColor)
      .then(scrimClickable)
      .padding(contentPadding),
    contentAlignment = contentAlignment,
  ) {
    AnimatedVisibility(
      visibleState = visibleState,
      enter = fadeIn(
        animationSpec = tween(
          durationMillis = if (reduceMotion) 0 else DIALOG_FADE_DURATION_MS,
          easing = DialogEntranceEasing,
        ),
      ) + scaleIn(
        animationSpec = tween(
          durationMillis = if (reduceMotion) 0 else DIALOG_SCALE_DURATION_MS,
          easing = DialogEntranceEasing,
        ),
        initialScale = DIALOG_INITIAL_SCALE,
      ),
    ) {
      Box(
        modifier = Modifier.pointerInput(Unit) { detectTapGestures() },
        contentAlignment = Alignment.TopStart,
      ) {
        content()
      }
    }
  }
}
