/*
 * Renders the bottom bar of the user report screen: an arrow button inside an inset bottom
 * surface, with label, click handler, enabled and loading flags passed straight through from the
 * caller.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.app.pulsing.core.designsystem.component.PulsingArrowActionButton
import com.app.pulsing.core.designsystem.component.PulsingBottomActionSurface
import com.app.pulsing.core.designsystem.component.pulsingBottomActionInsets

@Composable
fun UserReportBottomAction(
    enabled: Boolean,
    loading: Boolean,
    label: String,
    onClick: () -> Unit
) {
    PulsingBottomActionSurface(Modifier.pulsingBottomActionInsets()) {
        PulsingArrowActionButton(
            label = label,
            onClick = onClick,
            enabled = enabled,
            loading = loading,
        )
    }
}
