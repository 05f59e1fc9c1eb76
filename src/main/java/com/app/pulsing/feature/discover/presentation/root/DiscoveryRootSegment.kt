/*
 * The two segments the discovery root switches between through SelectSegment.
 */
package com.app.pulsing.feature.discover.presentation.root

enum class DiscoveryRootSegment {
    Trends,
    Goals
}
