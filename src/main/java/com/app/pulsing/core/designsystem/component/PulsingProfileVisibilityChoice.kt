/*
 * Draws one radio-style option as a full-width rounded card whose whole area is a single
 * selectable target. Selection drives three visuals at once: the border switches from the card's
 * own fill colour to primary, the icon tint switches to primary, and the trailing RadioButton
 * fills. The enabled flag dims the row to half opacity and is also passed to selectable and to the
 * RadioButton, so a disabled option neither reacts nor looks active. The caller owns the selected
 * state and changes it in onClick; nothing here remembers a choice.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * One option of a single-choice list (profile visibility, gender): icon, title and description,
 * with a radio mark and a primary border while selected. A disabled choice is dimmed and takes no
 * clicks.
 */
@Composable
fun PulsingProfileVisibilityChoice(
    title: String,
    description: String,
    selected: Boolean,
    icon: Painter,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // The background and the border share one shape, so the stroke follows the fill's 18dp corners
    // exactly.
    val shape = RoundedCornerShape(18.dp)
    val colors = MaterialTheme.colorScheme
    // Modifier order matters here. Alpha dims everything after it. Background and border come
    // before padding, so they cover the full card. Selectable also sits outside the padding, so
    // the touch area and its press indication include the inset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .alpha(if (enabled) 1f else 0.5f)
            .background(colors.surfaceVariant, shape)
            .border(
                BorderStroke(1.dp, if (selected) colors.primary else colors.surfaceVariant),
                shape,
            )
            .selectable(selected = selected, enabled = enabled, role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 38dp tile in the surface colour sets the icon off from the surfaceVariant card.
        Box(
            modifier = Modifier
                .size(38.dp)
                .background(colors.surface, RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The description is null because the title and description beside the icon already
            // say what the option is.
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (selected) colors.primary else colors.onSurfaceVariant,
            )
        }
        // Weight 1f gives the text all the width left between the icon tile and the radio mark, so
        // a long description wraps instead of pushing the mark out of the row.
        Column(modifier = Modifier.weight(1f)) {
            PulsingText(text = title, style = MaterialTheme.typography.titleSmall)
            PulsingText(
                text = description,
                modifier = Modifier.padding(top = 2.dp),
                color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The whole row is the selectable target, so the radio mark takes no clicks of its own.
        RadioButton(selected = selected, onClick = null, enabled = enabled)
    }
}
