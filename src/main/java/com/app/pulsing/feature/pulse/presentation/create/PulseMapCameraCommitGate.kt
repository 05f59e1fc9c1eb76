package com.app.pulsing.feature.pulse.presentation.create

import com.google.maps.android.compose.CameraMoveStartedReason

/**
 * Commits a map pin only for a user gesture after motion starts and completely stops.
 */
internal class PulseMapCameraCommitGate {
  private var pendingUserGesture = false

  fun onCameraState(isMoving: Boolean, reason: CameraMoveStartedReason): Boolean {
    if (isMoving) {
      // A later non-gesture move start overwrites an earlier gesture, so only gesture-started
      // motion commits.
      pendingUserGesture = reason == CameraMoveStartedReason.GESTURE
      return false
    }

    // True at most once per stop; repeated idle reports return false.
    return pendingUserGesture.also { pendingUserGesture = false }
  }

  fun reset() {
    pendingUserGesture = false
  }
}
