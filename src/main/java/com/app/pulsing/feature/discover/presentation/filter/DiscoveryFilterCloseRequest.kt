/*
 * Describes how the filter sheet closes: apply the carried filters, or dismiss with none.
 */
package com.app.pulsing.feature.discover.presentation.filter

import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters

internal sealed interface DiscoveryFilterCloseRequest {
    data class Apply(val filters: DiscoveryFilters) : DiscoveryFilterCloseRequest
    data object Dismiss : DiscoveryFilterCloseRequest
}
