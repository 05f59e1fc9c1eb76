/*
 * Declares the suspend operations that load discovery data (trends, goals, a map, goal and
 * goal-path details, and pages of pulses) for a given AppLanguage. Each one reports its outcome as
 * a DiscoveryResult instead of a bare value. Trends, goals, goal and goalPath take a forceRefresh
 * flag that defaults to false, while map and pulses take none.
 */
package com.app.pulsing.feature.discover.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalDetail
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalPathDetail
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoals
import com.app.pulsing.feature.discover.domain.model.DiscoveryMap
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapScope
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapViewportRequest
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulsePage
import com.app.pulsing.feature.discover.domain.model.DiscoveryTrends

interface DiscoveryRepository {
    suspend fun trends(
        language: AppLanguage,
        forceRefresh: Boolean = false
    ): DiscoveryResult<DiscoveryTrends>

    suspend fun goals(
        language: AppLanguage,
        forceRefresh: Boolean = false
    ): DiscoveryResult<DiscoveryGoals>

    /**
     * When filters is omitted, a new DiscoveryFilters() is built at each call.
     */
    suspend fun map(
        scope: DiscoveryMapScope,
        language: AppLanguage,
        viewport: DiscoveryMapViewportRequest,
        filters: DiscoveryFilters = DiscoveryFilters()
    ): DiscoveryResult<DiscoveryMap>

    suspend fun goal(
        goalId: String,
        language: AppLanguage,
        forceRefresh: Boolean = false
    ): DiscoveryResult<DiscoveryGoalDetail>

    suspend fun goalPath(
        goalPathId: String,
        language: AppLanguage,
        forceRefresh: Boolean = false
    ): DiscoveryResult<DiscoveryGoalPathDetail>

    /**
     * Pages through one goal path's pulses. The cursor defaults to null and limit defaults to 20;
     * neither is range-checked at this level.
     */
    suspend fun pulses(
        goalPathId: String,
        language: AppLanguage,
        filters: DiscoveryFilters = DiscoveryFilters(),
        cursor: String? = null,
        limit: Int = 20
    ): DiscoveryResult<DiscoveryPulsePage>

    /**
     * This is the only member that is not suspend, so it can be called outside a coroutine.
     */
    fun clearMemoryCache()
}
