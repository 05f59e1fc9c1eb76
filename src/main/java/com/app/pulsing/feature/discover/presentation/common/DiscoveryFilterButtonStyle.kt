package com.app.pulsing.feature.discover.presentation.common

/** Visual style of a Discover filter button. */
enum class DiscoveryFilterButtonStyle {
    /**
     * There are only two styles, so exhaustive when expressions over this enum must handle both.
     */
    Standard,
    Map,
}
