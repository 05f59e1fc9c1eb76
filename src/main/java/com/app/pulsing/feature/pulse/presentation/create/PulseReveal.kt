/*
 * Forwards the visible flag and content unchanged to the design-system PulsingReveal, giving this
 * package an internal entry point.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import com.app.pulsing.core.designsystem.component.PulsingReveal

@Composable
internal fun PulseReveal(visible: Boolean, content: @Composable () -> Unit) {
    PulsingReveal(visible = visible, content = content)
}
