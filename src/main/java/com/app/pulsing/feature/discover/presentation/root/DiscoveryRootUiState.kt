/*
 * Holds the discovery screen's state: trends and goals data with separate loading flags and
 * failures, plus derived properties that report only the selected segment's status.
 */
package com.app.pulsing.feature.discover.presentation.root

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoals
import com.app.pulsing.feature.discover.domain.model.DiscoveryTrends
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult

data class DiscoveryRootUiState(
    val language: AppLanguage? = null,
    val segment: DiscoveryRootSegment = DiscoveryRootSegment.Trends,
    val trends: DiscoveryTrends? = null,
    val goals: DiscoveryGoals? = null,
    val trendsLoading: Boolean = true,
    val goalsLoading: Boolean = true,
    val trendsFailure: DiscoveryResult.Failure? = null,
    val goalsFailure: DiscoveryResult.Failure? = null,
    val displayRevision: Long = 0,
) {
    /**
     * True only while the selected segment is loading and has no data yet, so a refresh over
     * loaded data keeps showing it; e.g. Trends with trendsLoading true and trends set gives
     * false.
     */
    val selectedLoading: Boolean
        get() = when (segment) {
            DiscoveryRootSegment.Trends -> trendsLoading && trends == null
            DiscoveryRootSegment.Goals -> goalsLoading && goals == null
        }

    val selectedFailure: DiscoveryResult.Failure?
        get() = when (segment) {
            DiscoveryRootSegment.Trends -> trendsFailure
            DiscoveryRootSegment.Goals -> goalsFailure
        }
}
