/*
 * Draws the translucent controls layered over the discovery map: a header with title, description,
 * a visibility notice and a filter button; a bottom row with a legend pill and a current-location
 * button; a loading indicator; and a retry panel. Each composable holds no state of its own and
 * only renders the flags and callbacks its caller passes in. Every surface background here uses
 * MapChromeAlpha, so the map stays faintly visible behind each piece.
 */
package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.presentation.common.DiscoveryFilterButton
import com.app.pulsing.feature.discover.presentation.common.DiscoveryFilterButtonStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryMicroTextStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryPageDescriptionStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryPageTitleStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource

/**
 * Surface alpha for every chrome background in this file; at 0.92, about 8% of the map shows
 * through each panel, pill and circle.
 */
private const val MapChromeAlpha = 0.92f

@Composable
internal fun DiscoveryMapHeader(
    hasActiveFilters: Boolean,
    onFilter: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once here and used only for the visibility notice's secondary text colour.
    val colors = pulsingDiscoveryColors
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface.copy(alpha = MapChromeAlpha), RoundedCornerShape(24.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The 48dp end padding keeps a long title from running under the filter button, which
            // is aligned to the top end of the same Box.
            PulsingText(
                text = discoveryStringResource(R.string.discover_map_title),
                modifier = Modifier.padding(end = 48.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = discoveryPageTitleStyle(),
            )
            PulsingText(
                text = discoveryStringResource(R.string.discover_map_description),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = discoveryPageDescriptionStyle(),
            )
            PulsingHorizontalDivider()
            PulsingText(
                text = discoveryStringResource(R.string.discover_map_visibility_notice),
                color = colors.secondaryText,
                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Normal),
            )
        }
        // Declared after the Column, so the Box draws it on top of the text; it renders as
        // selected whenever the caller reports active filters.
        DiscoveryFilterButton(
            selected = hasActiveFilters,
            contentDescription = discoveryStringResource(R.string.discover_pulses_filter),
            onClick = onFilter,
            style = DiscoveryFilterButtonStyle.Map,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 6.dp, end = 8.dp),
        )
    }
}

@Composable
internal fun DiscoveryMapBottomControls(
    isLoading: Boolean,
    onCurrentLocation: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = pulsingDiscoveryColors
    // Resolved during composition so the semantics block below captures a ready String instead of
    // looking the resource up itself.
    val currentLocationLabel = discoveryStringResource(R.string.discover_map_current_location)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 12.dp, vertical = 18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PulsingText(
            text = discoveryStringResource(R.string.discover_map_legend),
            modifier = Modifier
                .defaultMinSize(minHeight = 30.dp)
                .background(MaterialTheme.colorScheme.surface.copy(alpha = MapChromeAlpha), CircleShape)
                .padding(horizontal = 10.dp, vertical = 5.dp),
            color = colors.secondaryText,
            style = discoveryMicroTextStyle(),
        )
        // The weighted spacer takes all leftover width, pinning the legend to the start edge and
        // the location button to the end edge.
        Spacer(Modifier.weight(1f))
        // While loading, the button is dimmed to 0.72 alpha and its click is disabled, so
        // onCurrentLocation cannot fire again until loading ends. The semantics label gives the
        // circle its accessible name, because the Icon inside passes a null description.
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(MaterialTheme.colorScheme.surface.copy(alpha = MapChromeAlpha), CircleShape)
                .alpha(if (isLoading) 0.72f else 1f)
                .pulsingPressClickable(
                    enabled = !isLoading,
                    role = Role.Button,
                    onClick = onCurrentLocation,
                )
                .semantics { contentDescription = currentLocationLabel },
            contentAlignment = Alignment.Center,
        ) {
            // The spinner replaces the icon inside the same 48dp circle, so the button keeps its
            // size and position while a location request is in progress.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = colors.primaryText,
                    strokeWidth = 2.dp,
                )
            } else {
                Icon(
                    imageVector = DiscoveryCurrentLocationIcon,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = colors.primaryText,
                )
            }
        }
    }
}

@Composable
internal fun DiscoveryMapLoadingOverlay(
    isOverlay: Boolean,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    val colors = pulsingDiscoveryColors
    val loadingLabel = discoveryStringResource(R.string.discover_map_loading)
    // isOverlay decides the form before isLoading is checked. With isOverlay true, the boxed 48dp
    // indicator shows even if isLoading is false. With isOverlay false and isLoading true, a bare
    // indicator gets the caller's modifier. With both false, nothing is emitted.
    if (isOverlay) {
        Box(
            modifier = modifier
                .size(48.dp)
                .background(MaterialTheme.colorScheme.surface.copy(alpha = MapChromeAlpha), CircleShape)
                .semantics { contentDescription = loadingLabel },
            contentAlignment = Alignment.Center,
        ) {
            // The indicator is centred in a circle that carries the loading label for
            // accessibility, since the label is set on the Box.
            PulsingContentLoadingIndicator()
        }
    } else if (isLoading) {
        // In the inline case the caller's modifier goes straight to the indicator, and it gets no
        // background or semantics label.
        PulsingContentLoadingIndicator(modifier)
    }
}

@Composable
internal fun DiscoveryMapBlockingError(
    visible: Boolean,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returning before emitting anything leaves no node in the layout, so the caller can keep this
    // call in place and toggle it with visible.
    if (!visible) return
    Box(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface.copy(alpha = MapChromeAlpha), RoundedCornerShape(20.dp))
            .padding(12.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // All three elevations are set to 0dp, so the button casts no shadow in its default,
        // pressed or focused states and sits flat on the translucent panel.
        Button(
            onClick = onRetry,
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                focusedElevation = 0.dp,
            ),
        ) {
            // The label takes PulsingText's default style, while the Button's content colour is
            // set to onPrimary.
            PulsingText(text = discoveryStringResource(R.string.discover_map_retry))
        }
    }
}
