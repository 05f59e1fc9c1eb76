/*
 * Fetches the category tree under the chosen category's id. Success passes the tree to showTree.
 * Failure hands that id and the message to restoreAfterTreeFailure.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategory
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesResult

internal suspend fun PulseCreateViewModel.loadTree(
    repository: PulseGoalCategoriesRepository,
    category: PulseGoalCategory
) {
    when (val result = repository.getCategoryTree(category.id, language)) {
        is PulseGoalCategoriesResult.Success -> showTree(result.value)
        is PulseGoalCategoriesResult.Failure -> restoreAfterTreeFailure(
            categoryId = category.id,
            message = result.message
        )
    }
}
