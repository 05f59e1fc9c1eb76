/*
 * Enumerates the four tones that a dialog icon can be given.
 */
package com.app.pulsing.core.designsystem.dialog

enum class PulsingDialogIconTone {
    Neutral,
    Success,
    Premium,
    Danger,
}
