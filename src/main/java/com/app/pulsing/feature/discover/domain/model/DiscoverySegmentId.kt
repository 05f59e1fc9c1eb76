/*
 * Lists the two segments, each carrying a lowercase wireValue that is separate from its Kotlin
 * name.
 */
package com.app.pulsing.feature.discover.domain.model

enum class DiscoverySegmentId(val wireValue: String) {
    Trends("trends"),
    Goals("goals"),
}
