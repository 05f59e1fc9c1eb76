/*
 * Declares suspending calls for browsing goal categories: the root list, a title search, a
 * category's tree and a search result's subtree, each returning a PulseGoalCategoriesResult.
 */
package com.app.pulsing.feature.pulse.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategory
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategorySearchResponse

interface PulseGoalCategoriesRepository {
    suspend fun listRootCategories(
        language: AppLanguage,
    ): PulseGoalCategoriesResult<List<PulseGoalCategory>>

    suspend fun searchCategoryTitles(
        query: String,
        language: AppLanguage,
    ): PulseGoalCategoriesResult<PulseGoalCategorySearchResponse>

    /**
     * Both getCategoryTree and getSearchResultSubtree take a category id and return a single
     * PulseGoalCategory rather than a list.
     */
    suspend fun getCategoryTree(
        categoryId: String,
        language: AppLanguage,
    ): PulseGoalCategoriesResult<PulseGoalCategory>

    suspend fun getSearchResultSubtree(
        categoryId: String,
        language: AppLanguage,
    ): PulseGoalCategoriesResult<PulseGoalCategory>
}
