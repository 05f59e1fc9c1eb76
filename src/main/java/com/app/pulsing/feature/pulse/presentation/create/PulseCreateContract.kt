/*
 * Derives view flags and labels from PulseCreateUiState, and implements pure state transitions for
 * leaving search, going back one category level and restarting. Each transition returns a copy
 * passed through clearSearchFields, so it also empties the query, the search state and the search
 * error fields. Category browsing is tracked as selectedPath, a list from the root to the current
 * category. The children of its last entry become visibleCategories, and rootCategories are used
 * at the top. A pending child fetch is marked by loadingTreeCategoryId, which counts as selected,
 * so a tapped tile stays highlighted while its level loads.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategory

val PulseCreateUiState.isLoadingNextLevel: Boolean
    get() = loadingTreeCategoryId != null

val PulseCreateUiState.isSearchMode: Boolean
    get() = searchState !is PulseGoalSearchState.Idle

/** Only wait for search/root bootstrapping; a child-level fetch must not hide tiles already on screen. */
val PulseCreateUiState.showVisibleChoices: Boolean
    get() = !isLoadingRoots && visibleCategories.isNotEmpty()

val PulseCreateUiState.isEmptyAfterLoading: Boolean
    get() = !isLoadingRoots && !isLoadingNextLevel && visibleCategories.isEmpty()

/**
 * Joins the path ids, so ids a and b give "a/b". An empty path gives an empty key.
 */
val PulseCreateUiState.selectionContentKey: String
    get() = selectedPath.joinToString(separator = "/") { it.id }

fun PulseCreateUiState.isSelected(category: PulseGoalCategory): Boolean {
    return activeSelectedId == category.id || loadingTreeCategoryId == category.id
}

fun PulseCreateUiState.isLoading(category: PulseGoalCategory): Boolean {
    return loadingTreeCategoryId == category.id
}

fun PulseCreateUiState.requiresBusinessAccess(policy: PulseCreationAccessPolicy): Boolean {
    return selectedLeafIsBusiness && !policy.canCreateBusinessPulse
}

fun PulseCreateUiState.clearSearch(): PulseCreateUiState {
    // A path picked from search is dropped and the root level is shown again. Otherwise only the
    // search fields are cleared and the browsing position is kept.
    return if (isSearchSelection) {
        clearSearchFields(
            copy(
                visibleCategories = rootCategories,
                selectedPath = emptyList(),
                loadingTreeCategoryId = null,
                isSearchSelection = false,
            ),
        )
    } else {
        clearSearchFields(this)
    }
}

fun PulseCreateUiState.changePreviousLevel(): PulseCreateUiState {
    // For path [A, B], nextPath is [A] and A's children are shown. For [A], parent is null and the
    // roots return. Search selection is kept only while some path remains.
    val nextPath = selectedPath.dropLast(1)
    val parent = nextPath.lastOrNull()
    return clearSearchFields(
        copy(
            visibleCategories = parent?.children ?: rootCategories,
            selectedPath = nextPath,
            loadingTreeCategoryId = null,
            isSearchSelection = isSearchSelection && nextPath.isNotEmpty(),
        ),
    )
}

fun PulseCreateUiState.resetForNewPulse(): PulseCreateUiState {
    return PulseCreateUiState(
        rootCategories = rootCategories,
        visibleCategories = rootCategories,
        isLoadingRoots = rootCategories.isEmpty(),
    )
}

private fun clearSearchFields(state: PulseCreateUiState): PulseCreateUiState {
    return state.copy(
        searchQuery = "",
        searchState = PulseGoalSearchState.Idle,
        loadingSearchResultId = null,
        searchTreeErrorCategoryId = null,
        searchTreeErrorMessage = null,
    )
}

val PulseCreateUiState.progress: Float
    get() = when (step) {
        PulseCreateStep.Goal,
        PulseCreateStep.BusinessAccess -> 0.1f
        PulseCreateStep.Creation -> creation.progress
    }

val PulseCreateUiState.stepContinueLabel: PulseCreateText
    get() = when (step) {
        PulseCreateStep.Goal -> PulseCreateText.Continue
        PulseCreateStep.BusinessAccess -> PulseCreateText.BusinessPageContinue
        PulseCreateStep.Creation -> when (creation.currentStep) {
            PulseFlowStep.Intent,
            PulseFlowStep.Reach -> PulseCreateText.ContinueToReview
            else -> PulseCreateText.Continue
        }
    }

val PulseCreateUiState.isBusinessAccessStep: Boolean
    get() = step == PulseCreateStep.BusinessAccess

fun PulseCreationUiState.publishFailureMessage(genericMessage: String): String? {
    return if (publishState == PulsePublishState.Failure) {
        // A blank error text falls back to the caller's generic message. Any publish state other
        // than Failure gives null.
        publishError?.takeIf { it.isNotBlank() } ?: genericMessage
    } else {
        null
    }
}
