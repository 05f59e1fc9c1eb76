package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.navigation.PulsingIcons

/** Side of the label the arrow sits on; both follow the layout direction. */
enum class PulsingArrowDirection {
    Leading,
    Trailing,
}

/**
 * Full-width continue button with an arrow beside its label. While loading it shows the spinner
 * instead of label and arrow and ignores clicks. Callers name the label text or label, and the
 * loading flag isLoading or loading.
 */
@Composable
fun PulsingArrowActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    text: String? = label,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    loading: Boolean = isLoading,
    contentDescription: String? = null,
    direction: PulsingArrowDirection = PulsingArrowDirection.Trailing,
) {
    Button(
        onClick = { if (!loading) onClick() },
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp)
            .semantics { contentDescription?.let { this.contentDescription = it } },
        enabled = enabled,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
        ),
        contentPadding = PaddingValues(horizontal = 20.dp),
    ) {
        if (loading) {
            PulsingButtonLoadingIndicator(color = LocalContentColor.current)
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (direction == PulsingArrowDirection.Leading) ArrowIcon()
                text?.let { PulsingText(text = it, style = MaterialTheme.typography.labelLarge) }
                if (direction == PulsingArrowDirection.Trailing) ArrowIcon()
            }
        }
    }
}

@Composable
private fun ArrowIcon() {
    // Auto-mirrored, so the arrow points forward in right-to-left layouts too.
    Icon(imageVector = PulsingIcons.Next, contentDescription = null, modifier = Modifier.size(20.dp))
}
