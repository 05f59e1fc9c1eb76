/*
 * Loads the root goal categories and filters them with visibleAtRootFor for the current language.
 * On success, that same filtered list becomes both visibleCategories and rootCategories. Both
 * outcomes clear isLoadingRoots. A failure stores rootsError and leaves the shown categories as
 * they were.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesResult
import kotlinx.coroutines.flow.update

internal suspend fun PulseCreateViewModel.loadRoots(repository: PulseGoalCategoriesRepository) {
    when (val result = repository.listRootCategories(language)) {
        is PulseGoalCategoriesResult.Success -> mutableUiState.update { current ->
            val roots = visibleAtRootFor(result.value, language)
            current.copy(
                visibleCategories = roots,
                rootCategories = roots,
                isLoadingRoots = false
            )
        }
        is PulseGoalCategoriesResult.Failure -> mutableUiState.update {
            it.copy(isLoadingRoots = false, rootsError = result.message)
        }
    }
}
