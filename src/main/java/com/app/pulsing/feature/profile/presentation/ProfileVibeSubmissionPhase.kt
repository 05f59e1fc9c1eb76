/*
 * Names the three phases a profile vibe submission can be in.
 */
package com.app.pulsing.feature.profile.presentation

enum class ProfileVibeSubmissionPhase {
    Idle,
    Saving,
    Saved
}
