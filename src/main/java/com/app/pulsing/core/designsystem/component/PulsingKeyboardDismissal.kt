/*
 * Builds keyboard-dismissal behaviour for Compose screens. A remembered action clears focus and
 * hides the software keyboard, and a suspend variant then waits for the IME inset to disappear.
 * Modifiers fire a dismiss callback on taps, on vertical user scrolls, on drags past touch slop,
 * or when a composable leaves composition. Each modifier and the dispose effect reads its callback
 * through rememberUpdatedState, so long-lived gesture loops and scroll connections call the latest
 * lambda without restarting. The wait checks window insets on global layout passes and gives up
 * after a fixed timeout.
 */
package com.app.pulsing.core.designsystem.component

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

@Composable
fun rememberPulsingKeyboardDismissAction(): () -> Unit {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on both locals, so the same lambda instance survives recompositions until either
    // changes; a null keyboard controller means only focus is cleared.
    return remember(focusManager, keyboardController) {
        {
            focusManager.clearFocus(force = true)
            keyboardController?.hide()
        }
    }
}

@Composable
fun rememberPulsingKeyboardDismissAndWaitAction(): suspend () -> Unit {
    val view = LocalView.current
    val dismissKeyboard = rememberPulsingKeyboardDismissAction()

    return remember(view, dismissKeyboard) {
        suspend {
            // Only wait when a keyboard is showing or a text editor holds focus.
            val shouldWaitForKeyboard = imeIsVisible(view) ||
                view.rootView.findFocus()?.onCheckIsTextEditor() == true

            // The focus check above must run before this call, because clearing focus would stop
            // findFocus from reporting the text editor.
            dismissKeyboard()

            // awaitImeHidden returns after at most KeyboardDismissTimeoutMillis even if the inset
            // never clears, so callers resume within 600 ms.
            if (shouldWaitForKeyboard) {
                awaitImeHidden(view)
            }
        }
    }
}

@Composable
fun Modifier.pulsingKeyboardDismissal(
    dismissKeyboard: () -> Unit,
): Modifier {
    val currentDismissKeyboard = rememberUpdatedState(dismissKeyboard)
    val imeVisibilityDismissConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                // Only user-driven vertical deltas dismiss, so horizontal-only or fling deltas
                // pass through; returning Offset.Zero consumes nothing, so the child scroll is
                // unaffected.
                if (source == NestedScrollSource.UserInput && available.y != 0f) {
                    currentDismissKeyboard.value()
                }
                return Offset.Zero
            }
        }
    }

    return this
        .pointerInput(Unit) {
            awaitEachGesture {
                // The Final pass lets children handle the touch first, and a down they already
                // consumed is skipped, so taps handled by children do not dismiss.
                val down = awaitFirstDown(
                    requireUnconsumed = false,
                    pass = PointerEventPass.Final,
                )
                if (down.isConsumed) return@awaitEachGesture
                val up = waitForUpOrCancellation(pass = PointerEventPass.Final)
                // A null result means the gesture was cancelled or consumed, or the pointer left
                // the bounds, so only a clean release dismisses.
                if (up != null) currentDismissKeyboard.value()
            }
        }
        .nestedScroll(imeVisibilityDismissConnection)
}

@Composable
fun Modifier.pulsingKeyboardDismissOnTap(
    dismissKeyboard: () -> Unit,
): Modifier {
    val currentDismissKeyboard = rememberUpdatedState(dismissKeyboard)
    return this.pointerInput(Unit) {
        awaitEachGesture {
            val down = awaitFirstDown(
                requireUnconsumed = false,
                pass = PointerEventPass.Final,
            )
            if (down.isConsumed) return@awaitEachGesture
            val up = waitForUpOrCancellation(pass = PointerEventPass.Final)
            if (up != null) currentDismissKeyboard.value()
        }
    }
}

@Composable
fun Modifier.pulsingKeyboardDismissOnUserDrag(
    dismissKeyboard: () -> Unit,
): Modifier {
    val currentDismissKeyboard = rememberUpdatedState(dismissKeyboard)

    return this.pointerInput(Unit) {
        awaitEachGesture {
            // The Initial pass sees events before children and consumes nothing, so a drag
            // dismisses even when a child scrolls with it.
            val down = awaitFirstDown(
                requireUnconsumed = false,
                pass = PointerEventPass.Initial,
            )
            var isDrag = false
            var event = awaitPointerEvent(pass = PointerEventPass.Initial)

            while (true) {
                // Only the first pointer is measured; with a touch slop of 8 px, a move from (0,0)
                // to (6,6) is about 8.49 px and counts as a drag.
                val change = event.changes.firstOrNull { it.id == down.id }
                if (!isDrag && change != null) {
                    val distance = (change.position - down.position).getDistance()
                    if (distance > viewConfiguration.touchSlop) {
                        isDrag = true
                        // isDrag makes dismissal fire at most once per gesture.
                        currentDismissKeyboard.value()
                    }
                }

                // The loop ends only once every pointer is up, so extra fingers keep the gesture
                // alive.
                if (event.changes.none { it.pressed }) break
                event = awaitPointerEvent(pass = PointerEventPass.Initial)
            }
        }
    }
}

@Composable
fun PulsingKeyboardDismissOnDispose(
    dismissKeyboard: () -> Unit,
) {
    val currentDismissKeyboard = rememberUpdatedState(dismissKeyboard)
    // The Unit key runs the effect once, so dismissal happens only when the composable leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            currentDismissKeyboard.value()
        }
    }
}

private const val KeyboardDismissTimeoutMillis = 600L

private suspend fun awaitImeHidden(view: View) {
    withTimeoutOrNull(KeyboardDismissTimeoutMillis) {
        suspendCancellableCoroutine { continuation ->
            lateinit var listener: ViewTreeObserver.OnGlobalLayoutListener
            listener = ViewTreeObserver.OnGlobalLayoutListener {
                if (!imeIsVisible(view) && continuation.isActive) {
                    removeListener(view, listener)
                    continuation.resume(Unit)
                }
            }

            // Removal is posted to the view's thread because the cancellation handler, triggered
            // for example by the timeout, may run elsewhere.
            continuation.invokeOnCancellation {
                view.post { removeListener(view, listener) }
            }

            // Registering before the check below means a hide that lands between the two is still
            // caught by a layout pass.
            view.viewTreeObserver.addOnGlobalLayoutListener(listener)

            // The keyboard may already be gone before any layout pass happens.
            if (!imeIsVisible(view) && continuation.isActive) {
                removeListener(view, listener)
                continuation.resume(Unit)
            }
        }
    }
}

private fun removeListener(
    view: View,
    listener: ViewTreeObserver.OnGlobalLayoutListener,
) {
    // A dead observer throws on removal, so the isAlive check skips it.
    if (view.viewTreeObserver.isAlive) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}

/**
 * Null root insets, as for a detached view, count as hidden, so waiting ends at once.
 */
private fun imeIsVisible(view: View): Boolean =
    ViewCompat.getRootWindowInsets(view)?.isVisible(WindowInsetsCompat.Type.ime()) == true
