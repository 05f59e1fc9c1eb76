/*
 * Shared Compose building blocks for the discovery screens: a loading placeholder, an empty state,
 * a retry state, a section header, a round filter button and a map entry card. Each one reads the
 * same `pulsingDiscoveryColors` palette, so all of them change together when that palette changes.
 * None of them holds state; callers pass every text, flag and click handler in. The loading, empty
 * and retry states each take a minimum height, so the space a section takes stays stable while
 * that section switches between them. The two previews at the end render the same set of
 * components in Persian and in English.
 */
package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingEmptyStateDefaults
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingEmptyStateTextWidth
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R

/**
 * Centered loading indicator for a full-width section. The indicator itself gets no label, so the
 * semantics on the container carry the caller's text for accessibility services.
 */
@Composable
fun DiscoveryLoadingState(
    minHeight: Dp,
    contentDescription: String,
    modifier: Modifier = Modifier
) {
    // `defaultMinSize` sets only a floor. If the caller gives 86.dp, the box is at least 86.dp
    // tall, and it grows if a larger parent constraint or its content asks for more.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = minHeight)
            .semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center
    ) {
        PulsingContentLoadingIndicator()
    }
}

/**
 * Empty state made of an icon, a bold title and a secondary description, stacked and centered. It
 * defaults to a 150.dp floor and a rounded surface background.
 */
@Composable
fun DiscoveryEmptyState(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    showBackground: Boolean = true,
    minHeight: Dp = 150.dp
) {
    val colors = pulsingDiscoveryColors
    // Modifier order matters here. The background comes after `defaultMinSize` and before
    // `padding`, so the rounded surface covers the full minimum height and the padded area, not
    // just the text.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = minHeight)
            .then(
                if (showBackground) {
                    Modifier.background(colors.surface, RoundedCornerShape(DiscoveryLayout.pulseCardRadius))
                } else {
                    Modifier
                }
            )
            .padding(
                horizontal = PulsingEmptyStateDefaults.horizontalPadding,
                vertical = 16.dp
            ),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_discover_pulse),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = colors.secondaryText
        )
        // `pulsingEmptyStateTextWidth` is applied to both texts, so the title and the description
        // share the same width rule.
        PulsingText(
            text = title,
            modifier = Modifier.pulsingEmptyStateTextWidth(),
            color = colors.primaryText,
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
            textAlign = TextAlign.Center
        )
        PulsingText(
            text = description,
            modifier = Modifier.pulsingEmptyStateTextWidth(),
            color = colors.secondaryText,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Retry state in which the title and the description are both optional. Only the button is always
 * shown, and its click is passed straight to `onRetry`.
 */
@Composable
fun DiscoveryRetryState(
    title: String?,
    description: String?,
    retryLabel: String,
    minHeight: Dp,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = pulsingDiscoveryColors
    Column(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = minHeight),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The decorative icon is tied to the title. A retry with only a description, as in the
        // previews, shows no icon at all.
        if (title != null) {
            Icon(
                painter = painterResource(R.drawable.ic_discover_pulse),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = colors.secondaryText
            )
            PulsingText(
                text = title,
                color = colors.primaryText,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                textAlign = TextAlign.Center
            )
        }
        if (description != null) {
            PulsingText(
                text = description,
                color = colors.secondaryText,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center
            )
        }
        // The extra top padding applies only when a title exists. With a title, the gap above the
        // button is 8.dp of spacing plus 8.dp of padding, which is 16.dp; without a title it is
        // just 8.dp.
        Button(
            onClick = onRetry,
            modifier = if (title != null) Modifier.padding(top = 8.dp) else Modifier,
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                focusedElevation = 0.dp
            )
        ) {
            PulsingText(retryLabel, style = MaterialTheme.typography.labelLarge)
        }
    }
}

/**
 * Header row with an icon followed by a title and a description. `iconRes` must be a drawable
 * resource id, because it goes straight to `painterResource`.
 */
@Composable
fun DiscoverySectionHeader(
    iconRes: Int,
    title: String,
    description: String,
    modifier: Modifier = Modifier
) {
    val colors = pulsingDiscoveryColors

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The row aligns its children to the top. The 2.dp top padding moves the 19.dp icon down,
        // closer to the first line of the title.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 2.dp)
                .size(19.dp),
            tint = colors.primaryText
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start
        ) {
            PulsingText(
                text = title,
                color = colors.primaryText,
                style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold)
            )
            PulsingText(
                text = description,
                color = colors.secondaryText,
                style = discoveryRowDescriptionStyle()
            )
        }
    }
}

/**
 * Circular filter toggle. The `style` picks one palette and `selected` picks the variant inside
 * it. The icon's `contentDescription` is the component's only accessible label.
 */
@Composable
fun DiscoveryFilterButton(
    selected: Boolean,
    contentDescription: String,
    onClick: () -> Unit,
    style: DiscoveryFilterButtonStyle = DiscoveryFilterButtonStyle.Standard,
    modifier: Modifier = Modifier
) {
    val colors = pulsingDiscoveryColors
    // Container colour per case. A Standard button is `greenSurface` when selected and `surface`
    // when not. A Map button is the theme `primary` when selected and `strongSurface` when not.
    val containerColor = when (style) {
        DiscoveryFilterButtonStyle.Standard -> {
            if (selected) colors.greenSurface else colors.surface
        }
        DiscoveryFilterButtonStyle.Map -> {
            if (selected) MaterialTheme.colorScheme.primary else colors.strongSurface
        }
    }
    // The icon colour follows the same four cases. For example, Map plus selected gives an
    // `onPrimary` icon on a `primary` circle, while Standard plus unselected gives `secondaryText`
    // on `surface`.
    val iconColor = when (style) {
        DiscoveryFilterButtonStyle.Standard -> {
            if (selected) colors.markerGreen else colors.secondaryText
        }
        DiscoveryFilterButtonStyle.Map -> {
            if (selected) MaterialTheme.colorScheme.onPrimary else colors.primaryText
        }
    }
    // The outer 48.dp box receives the clicks, and the visible circle inside it is only 40.dp. The
    // tappable area therefore reaches 4.dp past the circle on every side.
    Box(
        modifier = modifier
            .size(48.dp)
            .pulsingPressClickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(containerColor, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_discover_filter),
                contentDescription = contentDescription,
                modifier = Modifier.size(17.dp),
                tint = iconColor
            )
        }
    }
}

/**
 * Full-width card that links to the map. When `isActive` is false, the card is faded and its click
 * is disabled in the same step.
 */
@Composable
fun DiscoveryMapAction(
    isActive: Boolean,
    title: String,
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentColor: Color? = null,
) {
    val colors = pulsingDiscoveryColors
    // `alpha` is placed before `background`, so the whole card is drawn at 58% opacity when
    // inactive, background included. The click modifier comes before `padding`, so the 14.dp side
    // padding is part of the clickable area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 64.dp)
            .alpha(if (isActive) 1f else 0.58f)
            .background(colors.greenSurface, RoundedCornerShape(DiscoveryLayout.mapCardRadius))
            .pulsingPressClickable(enabled = isActive, onClick = onClick)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 36.dp badge filled with `markerGreen`, which holds the map icon.
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(colors.markerGreen, RoundedCornerShape(13.dp)),
            contentAlignment = Alignment.Center
        ) {
            // If no `contentColor` is given, the icon takes `greenSurface`, the same colour as the
            // card behind the badge.
            Icon(
                painter = painterResource(R.drawable.ic_discover_map),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = contentColor ?: colors.greenSurface
            )
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Title style starts from `bodyMedium` but sets the size to 13.sp, the line height to
            // 20.sp and the weight to SemiBold, so changes to the theme's size for that style do
            // not reach this text.
            PulsingText(
                text = title,
                color = colors.primaryText,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 13.sp,
                    lineHeight = 20.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
            PulsingText(
                text = description,
                color = colors.secondaryText,
                style = discoveryRowDescriptionStyle()
            )
        }
        // The weighted spacer takes all the width left in the row after the badge and the texts.
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Persian preview of every component except the map card, rendered through `DiscoveryPreview`.
 */
@Preview
@Composable
private fun DiscoveryCommonStatesFaPreview() {
    DiscoveryPreview(AppLanguage.Persian, false) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier.padding(vertical = 16.dp)
        ) {
            DiscoverySectionHeader(
                iconRes = R.drawable.ic_discover_pulse,
                title = stringResource(R.string.discover_pulse_section),
                description = stringResource(R.string.discover_pulse_section_description)
            )
            DiscoveryEmptyState(
                title = stringResource(R.string.discover_empty_pulses),
                description = stringResource(R.string.discover_empty_pulses_description),
                showBackground = false,
                modifier = Modifier.padding(horizontal = DiscoveryLayout.horizontalPadding)
            )
            // `title = null` exercises the description-only branch: no icon, and no extra padding
            // above the button.
            DiscoveryRetryState(
                title = null,
                description = stringResource(R.string.discover_content_load_failed),
                retryLabel = stringResource(R.string.discover_retry),
                minHeight = 150.dp,
                onRetry = {},
                modifier = Modifier.padding(horizontal = DiscoveryLayout.horizontalPadding)
            )
            DiscoveryLoadingState(
                minHeight = 86.dp,
                contentDescription = stringResource(R.string.discover_loading_pulses),
                modifier = Modifier.padding(horizontal = DiscoveryLayout.horizontalPadding)
            )
            DiscoveryFilterButton(
                selected = true,
                contentDescription = stringResource(R.string.discover_show_all_entities),
                onClick = {}
            )
        }
    }
}

/**
 * English counterpart of the Persian preview, with the same content. Only the language and the
 * second `DiscoveryPreview` argument differ.
 */
@Preview
@Composable
private fun DiscoveryCommonStatesEnPreview() {
    DiscoveryPreview(AppLanguage.English, true) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier.padding(vertical = 16.dp)
        ) {
            DiscoverySectionHeader(
                iconRes = R.drawable.ic_discover_pulse,
                title = stringResource(R.string.discover_pulse_section),
                description = stringResource(R.string.discover_pulse_section_description)
            )
            DiscoveryEmptyState(
                title = stringResource(R.string.discover_empty_pulses),
                description = stringResource(R.string.discover_empty_pulses_description),
                showBackground = false,
                modifier = Modifier.padding(horizontal = DiscoveryLayout.horizontalPadding)
            )
            DiscoveryRetryState(
                title = null,
                description = stringResource(R.string.discover_content_load_failed),
                retryLabel = stringResource(R.string.discover_retry),
                minHeight = 150.dp,
                onRetry = {},
                modifier = Modifier.padding(horizontal = DiscoveryLayout.horizontalPadding)
            )
            DiscoveryLoadingState(
                minHeight = 86.dp,
                contentDescription = stringResource(R.string.discover_loading_pulses),
                modifier = Modifier.padding(horizontal = DiscoveryLayout.horizontalPadding)
            )
            DiscoveryFilterButton(
                selected = true,
                contentDescription = stringResource(R.string.discover_show_all_entities),
                onClick = {}
            )
        }
    }
}
