/*
 * Provides two composable lambdas that lay out one sample of each shared discover component in a
 * padded column: three filter buttons, a section header, an empty state, a map action, a loading
 * state and a retry state. lambda1 passes Persian text and lambda2 English text, with the same
 * components in the same order. Every callback is an empty lambda, so taps do nothing.
 */
package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.discover.R

internal object ComposableSingletonsDiscoveryCommonComponents {
    val lambda1: @Composable (() -> Unit) = @Composable {
        // Six children with 16 dp between neighbours give 5 × 16 = 80 dp of gaps, plus 24 dp of
        // padding on each side.
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Aligning to Alignment.Top lines the buttons up by their top edge if the default and
            // Map styles differ in height.
            Row(verticalAlignment = Alignment.Top) {
                // No style argument is given, so this button uses DiscoveryFilterButton's default
                // style, here unselected.
                DiscoveryFilterButton(
                    contentDescription = "فیلترها",
                    selected = false,
                    onClick = {},
                )
                // This button and the next are both Map style and differ only in selected, so both
                // states appear side by side.
                DiscoveryFilterButton(
                    contentDescription = "فیلترهای نقشه",
                    selected = false,
                    onClick = {},
                    style = DiscoveryFilterButtonStyle.Map,
                )
                DiscoveryFilterButton(
                    contentDescription = "فیلترهای فعال نقشه",
                    selected = true,
                    onClick = {},
                    style = DiscoveryFilterButtonStyle.Map,
                )
            }
            DiscoverySectionHeader(
                title = "محبوب‌ترین‌ها",
                description = "هدف‌های پرتقاضای این روزها",
                iconRes = R.drawable.ic_discover_network,
            )
            DiscoveryEmptyState(
                title = "هنوز موردی نیست",
                description = "به‌زودی اینجا نمایش داده می‌شود.",
            )
            // isActive is true in both lambdas, so only the active look of the map action is
            // shown.
            DiscoveryMapAction(
                isActive = true,
                title = "پالس‌ها روی نقشه",
                description = "پالس‌های نزدیک را ببین",
                onClick = {},
            )
            // Loading and retry both get a minHeight of 64 dp, so each of the two states is at
            // least that tall.
            DiscoveryLoadingState(
                contentDescription = "در حال بارگذاری",
                minHeight = 64.dp,
            )
            // title and description are null, so only the retry label is supplied; how the nulls
            // are rendered is decided inside DiscoveryRetryState.
            DiscoveryRetryState(
                title = null,
                description = null,
                retryLabel = "تلاش دوباره",
                minHeight = 64.dp,
                onRetry = {},
            )
        }
    }

    /**
     * Mirrors lambda1 with English text, except that the first, default-style filter button is
     * selected here and unselected in lambda1.
     */
    val lambda2: @Composable (() -> Unit) = @Composable {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Row(verticalAlignment = Alignment.Top) {
                DiscoveryFilterButton(
                    contentDescription = "Filters",
                    selected = true,
                    onClick = {},
                )
                DiscoveryFilterButton(
                    contentDescription = "Map filters",
                    selected = false,
                    onClick = {},
                    style = DiscoveryFilterButtonStyle.Map,
                )
                DiscoveryFilterButton(
                    contentDescription = "Active map filters",
                    selected = true,
                    onClick = {},
                    style = DiscoveryFilterButtonStyle.Map,
                )
            }
            DiscoverySectionHeader(
                title = "Most popular",
                description = "Goals people are choosing now",
                iconRes = R.drawable.ic_discover_network,
            )
            DiscoveryEmptyState(
                title = "Nothing yet",
                description = "New items will appear here.",
            )
            DiscoveryMapAction(
                isActive = true,
                title = "Pulses on the map",
                description = "See nearby pulses",
                onClick = {},
            )
            DiscoveryLoadingState(
                contentDescription = "Loading",
                minHeight = 64.dp,
            )
            // Same null title and description and 64 dp minHeight as the retry state in lambda1.
            DiscoveryRetryState(
                title = null,
                description = null,
                retryLabel = "Try again",
                minHeight = 64.dp,
                onRetry = {},
            )
        }
    }
}
