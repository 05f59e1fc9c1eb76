/*
 * Declares three verification-tag style options; no behavior attached here.
 */
package com.app.pulsing.core.designsystem.component

enum class PulsingVerificationTagStyle {
    Flow,
    Compact,
    Dialog,
}
