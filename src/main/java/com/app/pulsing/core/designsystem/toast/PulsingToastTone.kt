/*
 * Lists the three tones a toast message can carry.
 */
package com.app.pulsing.core.designsystem.toast

enum class PulsingToastTone {
    Success,
    Notice,
    Error,
}
