/*
 * Stacks the shared profile-pulse empty state and an optional button in a centred column, so every
 * feed shows the same empty view and only adds an action when asked to.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Centered empty state for pulse feeds. The action button shows only when both actionLabel and
 * onAction are given.
 */
@Composable
fun PulsingFeedEmptyState(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // The caller's modifier sizes the column; Arrangement.Center only centres the children
    // vertically if that modifier gives the column more height than they need.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PulsingProfilePulseEmptyState(title = title, description = description)
        // Both values must be non-null; a label without a handler, or a handler without a label,
        // draws no button at all.
        if (actionLabel != null && onAction != null) {
            PulsingButton(
                text = actionLabel,
                onClick = onAction,
                modifier = Modifier.padding(top = 16.dp),
            )
        }
    }
}
