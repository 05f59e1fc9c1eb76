/*
 * Sealed map scope with exactly two cases, a root goal or a goal path, each identified by id.
 */
package com.app.pulsing.feature.discover.domain.model

sealed interface DiscoveryMapScope {
    val id: String

    data class RootGoal(
        override val id: String,
    ) : DiscoveryMapScope

    data class GoalPath(
        override val id: String,
    ) : DiscoveryMapScope
}
