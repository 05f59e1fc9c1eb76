/*
 * Builds the footer button rows of the app's dialogs on one shared pill button,
 * DialogActionButton. Both public rows are full-width Rows with a 10dp gap. Because each
 * DialogActionButton weights itself 1f, two buttons split the width evenly and a lone button fills
 * it. The destructive row adds a loading state that disables both buttons and puts a spinner on
 * the confirm; the split row takes its confirm colours from the caller.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors

/**
 * Cancel and a red confirm side by side. While [isLoading] the confirm shows a spinner and neither
 * button reacts; [hideCancel] leaves the confirm alone across the width.
 */
@Composable
fun PulsingDestructiveDialogActions(
    cancelLabel: String,
    confirmLabel: String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier,
    destructiveEnabled: Boolean = true,
    isLoading: Boolean = false,
    hideCancel: Boolean = false,
    confirmIcon: ImageVector? = null,
) {
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // With hideCancel true only the confirm is laid out, and its weight makes it span the
        // whole row; onCancel is still a required argument.
        if (!hideCancel) {
            // Cancel is also disabled while loading, so the dialog cannot be left through it while
            // the confirm's work runs.
            DialogActionButton(
                label = cancelLabel,
                onClick = onCancel,
                enabled = !isLoading,
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
                contentColor = MaterialTheme.colorScheme.onSurface,
            )
        }
        // Enabled needs both destructiveEnabled and !isLoading. For example, destructiveEnabled
        // true with isLoading true gives a disabled red button drawn with the 50% container and
        // 70% content alpha set in DialogActionButton.
        DialogActionButton(
            label = confirmLabel,
            onClick = onConfirm,
            enabled = destructiveEnabled && !isLoading,
            containerColor = PulsingColors.destructiveRed,
            contentColor = Color.White,
            icon = confirmIcon,
            isLoading = isLoading,
        )
    }
}

/**
 * Two equal buttons: a neutral dismiss and a confirm in the given colours.
 */
@Composable
fun PulsingSplitDialogActions(
    dismissLabel: String,
    confirmLabel: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    confirmContainerColor: Color,
    confirmContentColor: Color,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Dismiss always uses the neutral surfaceVariant pair, and neither button in this row has
        // a loading or disabled state.
        DialogActionButton(
            label = dismissLabel,
            onClick = onDismiss,
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = MaterialTheme.colorScheme.onSurface,
        )
        DialogActionButton(
            label = confirmLabel,
            onClick = onConfirm,
            containerColor = confirmContainerColor,
            contentColor = confirmContentColor,
        )
    }
}

/**
 * Shared pill button for dialog footers. As a RowScope extension it can only be called inside a
 * Row, where weight(1f) makes sibling buttons share the width equally. Disabled colours are
 * derived from the enabled ones rather than from the theme's defaults, so a disabled red confirm
 * stays recognisably red.
 */
@Composable
internal fun RowScope.DialogActionButton(
    label: String,
    onClick: () -> Unit,
    containerColor: Color,
    contentColor: Color,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    isLoading: Boolean = false,
) {
    // heightIn keeps the button at least 44dp tall while letting a wrapping label grow it; the
    // three zero values remove Material's default, pressed and focused elevations.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.weight(1f).heightIn(min = 44.dp),
        shape = RoundedCornerShape(100.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = containerColor.copy(alpha = 0.5f),
            disabledContentColor = contentColor.copy(alpha = 0.7f),
        ),
        elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp, 0.dp),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            // isLoading wins over icon: when both are set only the spinner shows, and the label
            // after this branch stays visible in every case.
            if (isLoading) {
                // The spinner is tinted with contentColor, so it matches the label rather than the
                // theme's primary colour.
                CircularProgressIndicator(modifier = Modifier.size(16.dp), color = contentColor, strokeWidth = 2.dp)
            } else if (icon != null) {
                DialogIcon(icon = icon, modifier = Modifier.size(16.dp), tint = contentColor)
            }
            PulsingText(text = label, color = contentColor, style = PulsingDialogTypography.action())
        }
    }
}
