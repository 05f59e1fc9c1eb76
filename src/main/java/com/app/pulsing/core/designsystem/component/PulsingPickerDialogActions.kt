/*
 * Lays out a picker dialog's two footer buttons through the shared DialogActionButton, with cancel
 * in neutral surface colours and confirm in the theme's primary colours.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.dialog.DialogActionButton

/**
 * Cancel and confirm of a picker dialog, side by side with equal widths.
 */
@Composable
fun PulsingPickerDialogActions(
    cancelLabel: String,
    confirmLabel: String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // DialogActionButton is a RowScope extension that weights itself 1f, so the two buttons split
    // the width left after the 10dp gap evenly; the Row supplies that scope.
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Cancel is emitted first, so it sits at the start side: on the left in left-to-right
        // layouts and on the right in right-to-left ones.
        DialogActionButton(
            label = cancelLabel,
            onClick = onCancel,
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = MaterialTheme.colorScheme.onSurface,
        )
        DialogActionButton(
            label = confirmLabel,
            onClick = onConfirm,
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
        )
    }
}
