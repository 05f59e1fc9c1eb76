package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

/**
 * Waits for a press on the map, reports the gesture as active and reports it inactive again once
 * no pointer is pressed any more (or the wait is cancelled).
 */
internal suspend fun AwaitPointerEventScope.awaitMapGesture(onGestureActiveChange: (Boolean) -> Unit) {
  // Initial pass with requireUnconsumed = false lets the press register even when the map consumes
  // it first.
  awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
  onGestureActiveChange(true)
  try {
    var event = awaitPointerEvent(PointerEventPass.Final)
    while (event.changes.any { it.pressed }) {
      event = awaitPointerEvent(PointerEventPass.Final)
    }
  } finally {
    // Runs on cancellation too, so active is never left stuck at true.
    onGestureActiveChange(false)
  }
}
