/*
 * Holds what the detail screen renders. A default instance means still loading, with no language,
 * goal detail or failure and a display revision of zero.
 */
package com.app.pulsing.feature.discover.presentation.detail

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalDetail
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult

data class DiscoveryDetailUiState(
    val language: AppLanguage? = null,
    val detail: DiscoveryGoalDetail? = null,
    val loading: Boolean = true,
    val failure: DiscoveryResult.Failure? = null,
    val displayRevision: Long = 0L
)
