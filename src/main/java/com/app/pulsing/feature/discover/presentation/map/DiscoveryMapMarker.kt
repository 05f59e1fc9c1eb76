/*
 * Draws the map marker for a discovery item in one of three forms: a single tinted pin, a cluster
 * of stacked circles showing a count, or a city bubble with an optional count badge and a name
 * label. DiscoveryMapMarkerVisual is the only public entry point. It checks which kind it was
 * given and passes isLarge and the caller's modifier to the matching private builder, and that
 * builder applies the modifier only to its outermost layout. isLarge only swaps in slightly bigger
 * sizes. Every count is drawn left-to-right.
 */
package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R

@Composable
fun DiscoveryMapMarkerVisual(
    kind: DiscoveryMapMarkerKind,
    isLarge: Boolean,
    modifier: Modifier = Modifier,
) {
    when (kind) {
        is DiscoveryMapMarkerKind.Pulse -> {
            // The outer box has no background and only reserves space. The coloured circle sits 1
            // dp in from each edge when large ((52-50)/2) and 3 dp in when small ((48-42)/2).
            val markerSize = if (isLarge) 50.dp else 42.dp
            Box(
                modifier = modifier.size(if (isLarge) 52.dp else 48.dp),
                contentAlignment = Alignment.Center
            ) {
                // The isGold flag chooses both the fill and the icon tint. Gold pins get the
                // markerGoldGlyph tint and green pins get onPrimary.
                Box(
                    modifier = Modifier
                        .size(markerSize)
                        .background(
                            color = if (kind.isGold) pulsingDiscoveryColors.markerGold else pulsingDiscoveryColors.markerGreen,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The null contentDescription marks the icon as decorative for accessibility.
                    Icon(
                        painter = painterResource(R.drawable.ic_discover_pulse),
                        contentDescription = null,
                        modifier = Modifier.size(if (isLarge) 24.dp else 20.dp),
                        tint = if (kind.isGold) pulsingDiscoveryColors.markerGoldGlyph else MaterialTheme.colorScheme.onPrimary
                    )
                }
            }
        }

        is DiscoveryMapMarkerKind.Cluster -> ClusterAggregateMarker(kind, isLarge, modifier)
        is DiscoveryMapMarkerKind.CityAggregate ->
            CityAggregateMarker(kind, isLarge, modifier)
    }
}

@Composable
private fun ClusterAggregateMarker(
    cluster: DiscoveryMapMarkerKind.Cluster,
    isLarge: Boolean,
    modifier: Modifier,
) {
    val main = if (isLarge) 46.dp else 42.dp
    val badge = if (isLarge) 34.dp else 32.dp
    // For example, in the small size the box is 64 dp square. The 42 dp main circle at the bottom
    // centre spans y 22 to 64, and the 32 dp badges at the top span y 0 to 32, so the main circle
    // covers the lower 10 dp of each badge.
    Box(
        modifier = modifier.size(width = if (isLarge) 68.dp else 64.dp, height = if (isLarge) 68.dp else 64.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Start/End alignment and offset both follow layout direction, so in right-to-left layouts
        // the green and gold badges swap sides. Each badge is pulled 4 dp inward from its edge.
        // With the small size the two badges then overlap each other by 8 dp (4..36 and 28..60).
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .offset(x = 4.dp)
                .size(badge)
                .background(pulsingDiscoveryColors.greenSurface, CircleShape)
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(x = (-4).dp)
                .size(badge)
                .background(pulsingDiscoveryColors.goldSurface, CircleShape)
        )
        // This circle is declared last, so it paints over both badges.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .size(main)
                .background(pulsingDiscoveryColors.markerGreen, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            ClusterCount(cluster = cluster)
        }
    }
}

@Composable
private fun CityAggregateMarker(
    aggregate: DiscoveryMapMarkerKind.CityAggregate,
    isLarge: Boolean,
    modifier: Modifier,
) {
    val size = if (isLarge) 48.dp else 44.dp
    Column(
        modifier = modifier.widthIn(min = 72.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This box stays 58 dp whatever isLarge is. Only the centre circle and its icon change
        // size.
        Box(modifier = Modifier.size(58.dp), contentAlignment = Alignment.Center) {
            // Both 36 dp circles are shifted 7 dp sideways and 3 dp down from the centre. Each one
            // pokes 3 dp past the 44 dp centre circle on its side (left edge 4 vs 7), or 1 dp past
            // it when the circle is 48 dp.
            Box(
                modifier = Modifier
                    .offset(x = (-7).dp, y = 3.dp)
                    .size(36.dp)
                    .background(pulsingDiscoveryColors.greenSurface, CircleShape)
            )
            Box(
                modifier = Modifier
                    .offset(x = 7.dp, y = 3.dp)
                    .size(36.dp)
                    .background(pulsingDiscoveryColors.goldSurface, CircleShape)
            )
            Box(
                modifier = Modifier
                    .size(size)
                    .background(pulsingDiscoveryColors.markerGreen, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_discover_pulse),
                    contentDescription = null,
                    modifier = Modifier.size(if (isLarge) 23.dp else 20.dp),
                    tint = MaterialTheme.colorScheme.onPrimary
                )
            }
            // The count badge appears only when count is non-null. It is drawn after the centre
            // circle, so it sits on top of it at the box's top-end corner.
            aggregate.count?.let { count ->
                // Counts always read left-to-right, whatever the app's layout direction.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    // Padding comes after background in the chain, so the gold pill surrounds the
                    // text plus its 6 by 2 dp padding.
                    PulsingText(
                        text = count.toString(),
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .background(pulsingDiscoveryColors.markerGold, CircleShape)
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = pulsingDiscoveryColors.markerGoldGlyph,
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1
                    )
                }
            }
        }
        // The city name is shown on a single line beneath the bubble, on a 94%-opaque surface
        // pill. The column's 72 dp minimum width keeps a short name from shrinking the marker.
        PulsingText(
            text = aggregate.cityName,
            modifier = Modifier
                .background(
                    MaterialTheme.colorScheme.surface.copy(alpha = 0.94f),
                    RoundedCornerShape(9.dp)
                )
                .padding(horizontal = 7.dp, vertical = 2.dp),
            color = pulsingDiscoveryColors.primaryText,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1
        )
    }
}

/**
 * When isLowerBound is true a "+" is appended, so a count of 99 reads "99+". The text is always
 * white, whatever the theme.
 */
@Composable
private fun ClusterCount(cluster: DiscoveryMapMarkerKind.Cluster) {
    // Counts always read left-to-right, whatever the app's layout direction.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        PulsingText(
            text = if (cluster.isLowerBound) "${cluster.count}+" else cluster.count.toString(),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold)
        )
    }
}
