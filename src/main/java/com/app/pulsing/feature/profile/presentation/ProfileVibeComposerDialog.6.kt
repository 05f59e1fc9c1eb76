package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVibeGlyph
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons
import com.app.pulsing.feature.profile.R

// Header row of the composer: a badge, a spacer and a close button.

@Composable
private fun ProfileVibeComposerHeader(
    enabled: Boolean,
    onClose: () -> Unit,
    menuTop: Dp,
    colors: ProfileVibeComposerColors
) {
    // Modifiers apply outside-in, so the menuTop inset sits outside the 72dp minimum. The row is
    // therefore at least menuTop + 72dp tall, and the 18dp side padding falls inside that height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = menuTop)
            .defaultMinSize(minHeight = 72.dp)
            .padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // RoundedCornerShape(50) is a percentage, so the 40dp-high badge gets 20dp corners and
        // full pill ends.
        Row(
            modifier = Modifier
                .height(40.dp)
                .background(colors.materialSurface, RoundedCornerShape(50))
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PulsingVibeGlyph(modifier = Modifier.size(19.dp), color = colors.actionContent)
            PulsingText(
                text = profileVibeStringResource(R.string.profile_vibe_composer_badge),
                color = colors.actionContent,
                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold)
            )
        }
        // The weighted spacer takes all leftover width, which pushes the close button to the far
        // end even though the arrangement is Start.
        Spacer(Modifier.weight(1f))
        // The clickable comes after size, so the whole 44dp circle is the press target. When
        // enabled is false, the button stays visible but ignores presses.
        Box(
            modifier = Modifier
                .size(44.dp)
                .background(colors.materialSurface, CircleShape)
                .pulsingPressClickable(
                    enabled = enabled,
                    role = Role.Button,
                    onClick = onClose
                ),
            contentAlignment = Alignment.Center
        ) {
            // Centred in the 44dp box, the 16dp icon leaves 14dp of margin on each side.
            Icon(
                imageVector = PulsingDialogIcons.Close,
                contentDescription = profileVibeStringResource(R.string.profile_vibe_composer_close),
                modifier = Modifier.size(16.dp),
                tint = colors.primaryText
            )
        }
    }
}
