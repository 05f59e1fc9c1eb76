/*
 * Draws a dialog's primary action button: a 48dp tappable area clipped to a pill, holding a
 * smaller 40dp primary-coloured pill that shows an exclamation badge before the caller's label.
 * The caller supplies only the text and click handler, and all colours come from the current
 * MaterialTheme's primary and onPrimary pair.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.designsystem.component.PulsingText

/**
 * The caller's modifier goes only on the outer touch box, so any size or placement it sets applies
 * to the tappable area, while the inner pill wraps its content.
 */
@Composable
fun NetworkUnavailablePrimaryAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The box is 48dp tall but the drawn pill is 40dp, so taps register 4dp above and below it.
    // clip comes before clickable so the ripple is bounded by 24dp corners (half of 48, a full
    // pill). padding comes after clickable, so the 16dp side margins are tappable too.
    Box(
        modifier = modifier
            .height(48.dp)
            .clip(RoundedCornerShape(24.dp))
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 0.dp),
        contentAlignment = Alignment.Center,
    ) {
        // 40dp pill with primary background and onPrimary content.
        Box(
            modifier = Modifier
                .height(40.dp)
                .background(
                    color = MaterialTheme.colorScheme.primary,
                    shape = RoundedCornerShape(20.dp),
                )
                .padding(horizontal = 16.dp, vertical = 0.dp),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ExclamationBadge()
                Spacer(modifier = Modifier.width(6.dp))
                PulsingText(
                    text = label,
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = PulsingDialogTypography.action(),
                )
            }
        }
    }
}

@Composable
private fun ExclamationBadge() {
    // The 1dp onPrimary outline keeps the 16dp circle visible against the primary pill.
    Box(
        modifier = Modifier
            .size(16.dp)
            .border(
                width = 1.dp,
                color = MaterialTheme.colorScheme.onPrimary,
                shape = CircleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Setting lineHeight equal to the 11sp fontSize removes extra leading, so the text fits
        // within the 16dp circle. The other labelMedium settings are kept.
        PulsingText(
            text = "!",
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.labelMedium.copy(
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 11.sp,
            ),
        )
    }
}
