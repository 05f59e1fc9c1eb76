/*
 * Enumerates the two surface tones a dialog can use.
 */
package com.app.pulsing.core.designsystem.dialog

enum class PulsingDialogSurfaceTone {
  Standard,
  Subscription,
}
