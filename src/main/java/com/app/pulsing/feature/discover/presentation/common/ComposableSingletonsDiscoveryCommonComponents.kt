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

/**
 * Sample galleries of the shared discover components, with lambda1 using Persian labels and
 * lambda2 using English ones, so both text directions can be checked.
 */
internal object ComposableSingletonsDiscoveryCommonComponents {
    val lambda1: @Composable (() -> Unit) = @Composable {
        // The 24dp padding and 16dp spacing apply to every component below, so each one is shown
        // separated from the others.
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Shows the default filter style unselected, then the Map style both unselected and
            // selected, so all three states appear side by side.
            Row(verticalAlignment = Alignment.Top) {
                DiscoveryFilterButton(
                    label = "فیلترها",
                    selected = false,
                    onClick = {},
                )
                DiscoveryFilterButton(
                    label = "فیلترهای نقشه",
                    selected = false,
                    onClick = {},
                    style = DiscoveryFilterButtonStyle.Map,
                )
                DiscoveryFilterButton(
                    label = "فیلترهای فعال نقشه",
                    selected = true,
                    onClick = {},
                    style = DiscoveryFilterButtonStyle.Map,
                )
            }
            DiscoverySectionHeader(
                title = "محبوب‌ترین‌ها",
                subtitle = "هدف‌های پرتقاضای این روزها",
                iconRes = R.drawable.ic_discover_network,
            )
            DiscoveryEmptyState(
                title = "هنوز موردی نیست",
                subtitle = "به‌زودی اینجا نمایش داده می‌شود.",
            )
            DiscoveryMapAction(
                enabled = true,
                title = "پالس‌ها روی نقشه",
                subtitle = "پالس‌های نزدیک را ببین",
                onClick = {},
            )
            // The loading and retry states share a 64dp height, so they can be compared at the
            // same size.
            DiscoveryLoadingState(
                message = "در حال بارگذاری",
                height = 64.dp,
            )
            // Passing null for both title and message shows the retry state with only its action
            // label.
            DiscoveryRetryState(
                title = null,
                message = null,
                actionLabel = "تلاش دوباره",
                height = 64.dp,
                onRetry = {},
            )
        }
    }

    /**
     * Mirrors lambda1, except that the first filter button is selected here, so the selected
     * default style is covered too.
     */
    val lambda2: @Composable (() -> Unit) = @Composable {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Row(verticalAlignment = Alignment.Top) {
                // Unlike lambda1, this button is selected.
                DiscoveryFilterButton(
                    label = "Filters",
                    selected = true,
                    onClick = {},
                )
                DiscoveryFilterButton(
                    label = "Map filters",
                    selected = false,
                    onClick = {},
                    style = DiscoveryFilterButtonStyle.Map,
                )
                DiscoveryFilterButton(
                    label = "Active map filters",
                    selected = true,
                    onClick = {},
                    style = DiscoveryFilterButtonStyle.Map,
                )
            }
            DiscoverySectionHeader(
                title = "Most popular",
                subtitle = "Goals people are choosing now",
                iconRes = R.drawable.ic_discover_network,
            )
            DiscoveryEmptyState(
                title = "Nothing yet",
                subtitle = "New items will appear here.",
            )
            DiscoveryMapAction(
                enabled = true,
                title = "Pulses on the map",
                subtitle = "See nearby pulses",
                onClick = {},
            )
            DiscoveryLoadingState(
                message = "Loading",
                height = 64.dp,
            )
            DiscoveryRetryState(
                title = null,
                message = null,
                actionLabel = "Try again",
                height = 64.dp,
                onRetry = {},
            )
        }
    }
}
