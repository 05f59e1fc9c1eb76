/*
 * Closed set of goal-search states: four object states carry no data, Results carries the found
 * items, and Failure carries a message that may be null.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategorySearchResult

sealed interface PulseGoalSearchState {
    data object Idle : PulseGoalSearchState
    data object MinimumCharacters : PulseGoalSearchState
    data object Loading : PulseGoalSearchState
    data object Empty : PulseGoalSearchState
    data class Results(val items: List<PulseGoalCategorySearchResult>) : PulseGoalSearchState
    data class Failure(val message: String?) : PulseGoalSearchState
}
