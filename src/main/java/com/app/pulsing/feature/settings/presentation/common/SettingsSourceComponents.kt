/*
 * Shared Compose pieces for settings source screens, all colored from the current MaterialTheme. A
 * row puts a fixed-size icon slot before a title and description, with optional trailing content
 * such as the custom switch. A rounded tonal card stacks its children vertically. The switch holds
 * no checked state of its own: it reports the inverted value through its callback, and the caller
 * must pass the new value back as checked.
 */
package com.app.pulsing.feature.settings.presentation.common

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText

@Composable
internal fun SettingsDivider(modifier: Modifier = Modifier) {
    PulsingHorizontalDivider(modifier = modifier)
}

/**
 * Centers the tinted image in a fixed 40dp box, so rows line up whatever iconSize is passed. A
 * null contentDescription makes the image decorative for accessibility.
 */
@Composable
internal fun SettingsIcon(
    resId: Int,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    iconSize: Dp = 21.dp
) {
    Box(
        modifier = modifier.size(40.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(resId),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            colorFilter = ColorFilter.tint(tint)
        )
    }
}

/**
 * Custom switch: no checkmark/X glyph and a clear thumb travel animation.
 */
@Composable
internal fun SettingsSourceSwitch(
    checked: Boolean,
    enabled: Boolean,
    contentDescription: String,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered across recompositions and passed with indication = null, so presses show no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // A disabled switch shrinks slightly, to 0.96, over 110 ms rather than being dimmed.
    val scale by animateFloatAsState(
        targetValue = if (enabled) 1f else 0.96f,
        animationSpec = tween(durationMillis = 110),
        label = "settings-switch-scale"
    )
    // Gives a 48dp touch target around the 46x28dp track. A click calls onCheckedChange(!checked)
    // and changes nothing locally, so the thumb only moves once the caller recomposes with the new
    // checked value.
    Box(
        modifier = modifier
            .size(48.dp)
            .scale(scale)
            .clip(CircleShape)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Switch,
                onClick = { onCheckedChange(!checked) }
            )
            .semantics(mergeDescendants = true) {
                // Merged semantics with Role.Switch let accessibility services read this
                // description together with the on or off state.
                this.contentDescription = contentDescription
                toggleableState = ToggleableState(checked)
            },
        contentAlignment = Alignment.Center
    ) {
        // The thumb travels through the track's start padding. The track is 46dp wide and the
        // thumb 22dp, so when on, 21 + 22 = 43 leaves a 3dp gap at the end, the same as the 3dp
        // gap at the start when off. Vertically, 28 - 3 - 3 = 22 fits the thumb exactly.
        val thumbOffset by animateDpAsState(
            targetValue = if (checked) 21.dp else 3.dp,
            animationSpec = tween(durationMillis = 160),
            label = "settings-switch-thumb"
        )
        // Forces left-to-right layout so start padding always pushes the thumb rightward when on,
        // even in right-to-left locales where it would otherwise travel mirrored.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Box(
                modifier = Modifier
                    .width(46.dp)
                    .height(28.dp)
                    .clip(CircleShape)
                    .background(
                        if (checked) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.surfaceVariant
                        }
                    )
                    .padding(start = thumbOffset, top = 3.dp, bottom = 3.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The thumb is filled with the theme background color so it stands out against
                // both the primary and surfaceVariant track colors.
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.background)
                )
            }
        }
    }
}

/**
 * Clipping comes before background, so the fill follows the rounded corners. The highlighted flag
 * only changes the fill, from surface to surfaceVariant.
 */
@Composable
internal fun SettingsTonalCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 20.dp,
    highlighted: Boolean = false,
    content: @Composable () -> Unit
) {
    val color = if (highlighted) {
        MaterialTheme.colorScheme.surfaceVariant
    } else {
        MaterialTheme.colorScheme.surface
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(cornerRadius))
            .background(color)
    ) {
        content()
    }
}

@Composable
internal fun SettingsSourceRow(
    iconRes: Int,
    title: String,
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    trailingContent: (@Composable () -> Unit)? = null
) {
    // In the error state the title and icon turn to the error color, and the description uses
    // error at 68% alpha.
    val contentColor = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface
    val descriptionColor = if (isError) MaterialTheme.colorScheme.error.copy(alpha = 0.68f) else MaterialTheme.colorScheme.onSurfaceVariant
    val iconTint = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant

    // The whole row, padding included, is one button-role click target, because padding is applied
    // after clickable, and it is at least 72dp tall.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SettingsIcon(
            resId = iconRes,
            tint = iconTint,
            iconSize = 20.dp
        )
        // weight(1f) gives the text column all the width left after the icon, which pushes any
        // trailing content to the end edge.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp)
        ) {
            PulsingText(
                text = title,
                color = contentColor,
                style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold)
            )
            PulsingText(
                text = description,
                modifier = Modifier.padding(top = 1.dp),
                color = descriptionColor,
                style = PulsingListTypography.supporting()
            )
        }
        // When trailingContent is null, nothing is drawn after the text.
        trailingContent?.invoke()
    }
}
