/*
 * Immutable state for a multi-step pulse creation screen, covering category navigation, search,
 * dialogs and nested creation state. The properties in the class body are derived from the
 * constructor fields and recomputed whenever a copy is made.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategory
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategoryType

data class PulseCreateUiState(
    val step: PulseCreateStep = PulseCreateStep.Goal,
    val rootCategories: List<PulseGoalCategory> = emptyList(),
    val visibleCategories: List<PulseGoalCategory> = emptyList(),
    val selectedPath: List<PulseGoalCategory> = emptyList(),
    val selectedLeafId: String? = null,
    val isSearchSelection: Boolean = false,
    val isLoadingRoots: Boolean = true,
    val loadingTreeCategoryId: String? = null,
    val errorMessage: String? = null,
    val searchQuery: String = "",
    val searchState: PulseGoalSearchState = PulseGoalSearchState.Idle,
    val loadingSearchResultId: String? = null,
    val searchTreeErrorCategoryId: String? = null,
    val searchTreeErrorMessage: String? = null,
    val isBusinessHintDialogVisible: Boolean = false,
    val isGoalSuggestionDialogVisible: Boolean = false,
    val creation: PulseCreationUiState = PulseCreationUiState()
) {
    /**
     * Goal needs a chosen leaf and no creation load in progress. Creation defers to the nested
     * state.
     */
    val canContinue: Boolean = when (step) {
        PulseCreateStep.Goal -> selectedLeafId != null && creation.loadState != PulseCreationLoadState.Loading
        PulseCreateStep.BusinessAccess -> true
        PulseCreateStep.Creation -> creation.canContinue
    }
    /**
     * Searched only in visibleCategories, so a selected id that isn't visible gives null and a
     * non-business flag.
     */
    val selectedLeaf: PulseGoalCategory? = visibleCategories.find { it.id == selectedLeafId }
    val selectedLeafIsBusiness: Boolean = selectedLeaf?.categoryType == PulseGoalCategoryType.Business
    val isInSubLevel: Boolean = selectedPath.isNotEmpty()
    /**
     * Falls back to the deepest path category when no leaf is selected.
     */
    val activeSelectedId: String? = selectedLeafId ?: selectedPath.lastOrNull()?.id
    /**
     * A path of two or more categories hides the chevrons.
     */
    val showRowChevron: Boolean = selectedPath.size < 2

    val sectionTitle: PulseCreateText =
        when (selectedPath.size) {
            0 -> PulseCreateText.RootSectionTitle
            1 -> PulseCreateText.SubSectionTitle
            else -> PulseCreateText.DetailSectionTitle
        }

    val sectionDescription: PulseCreateText? =
        when (selectedPath.size) {
            // Depth 0 gets no description.
            1 -> PulseCreateText.SubSectionDescription
            in 2..Int.MAX_VALUE -> PulseCreateText.DetailSectionDescription
            else -> null
        }

    /**
     * A leaf title is used only for a search pick with an empty path.
     */
    val changeTargetTitle: String? =
        selectedPath.lastOrNull()?.title
            ?: selectedLeaf?.takeIf { isSearchSelection && selectedPath.isEmpty() }?.title
}
