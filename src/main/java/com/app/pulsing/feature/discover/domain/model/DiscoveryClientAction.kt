/*
 * Names the follow-up actions a client can be asked to perform, each tied to the snake_case string
 * used on the wire.
 */
package com.app.pulsing.feature.discover.domain.model

enum class DiscoveryClientAction(val wireValue: String) {
    OpenSubscriptionPurchase("open_subscription_purchase"),
    ReloadWithoutCursor("reload_without_cursor"),
    ZoomInOrRefineFilters("zoom_in_or_refine_filters"),
    FitBoundsAndReload("fit_bounds_and_reload"),
    ShowClusterSummary("show_cluster_summary"),
}
