/*
 * Search result page that holds the query string, a hasMore flag and the matched items.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseGoalCategorySearchResponse(
    val query: String,
    val hasMore: Boolean,
    val items: List<PulseGoalCategorySearchResult>
)
