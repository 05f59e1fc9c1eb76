/*
 * Renders the pulse creation screen from a PulseCreationUiState, picking a full-page loader, a
 * centred failure panel or the step list according to the load state. In the content case,
 * CreationStepList keeps two pieces of screen-local state, a scroll lock and the open interest
 * detail index, both reset on each step change. It shows any catalog error above the page for the
 * current step and sends every user edit upward as a PulseCreateAction through onAction.
 * PulseFeaturePage routes each feature key to its own page. On the interests step, a footer drawn
 * over the list uses the interests answer and the detail index to choose whether Continue is
 * disabled, opens a detail or completes the feature.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer

import kotlinx.coroutines.launch

@Composable
fun PulseCreationContent(
    state: PulseCreationUiState,
    profileName: String,
    profileDetail: String?,
    onAction: (PulseCreateAction) -> Unit,
    showSubscription: Boolean = true,
    onRetry: () -> Unit = {},
    onUpgradeSubscription: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    when (state.loadState) {
        PulseCreationLoadState.Loading -> CreationLoading(modifier = modifier)
        // Retrying a failed load goes through the action stream.
        PulseCreationLoadState.Failure -> CreationFailure(state.loadError, { onAction(PulseCreateAction.RetryCreation) }, modifier = modifier)
        PulseCreationLoadState.Content -> CreationStepList(state = state, profileName = profileName, profileDetail = profileDetail, onAction = onAction, showSubscription = showSubscription, onRetry = onRetry, onUpgradeSubscription = onUpgradeSubscription, modifier = modifier)
        // Idle draws nothing at all, so the area stays empty until the load state moves to
        // Loading, Failure or Content.
        PulseCreationLoadState.Idle -> Unit
    }
}

/**
 * Lays out the current step in a single scrolling list with an optional overlaid footer; only the
 * Intent and Review pages receive the upgrade callback.
 */
@Composable
private fun CreationStepList(
    state: PulseCreationUiState,
    profileName: String,
    profileDetail: String?,
    onAction: (PulseCreateAction) -> Unit,
    showSubscription: Boolean,
    onRetry: () -> Unit,
    onUpgradeSubscription: () -> Unit,
    modifier: Modifier,
) {
    val step = state.currentStep
    // Both values are keyed on the step, so moving to another step brings back an unlocked list
    // and no open detail. Without this, a lock left by the location map search could carry over to
    // the next page.
    var interestSearchLocked by remember(step) { mutableStateOf(false) }
    var interestDetailIndex by remember(step) { mutableStateOf<Int?>(null) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // Resolved from whether the user lacks an active paid plan and whether subscription surfaces
    // may be shown; the Intent and Review pages share the same result.
    val upgradeContract = PulsingSubscriptionUpgradeSurfaceContract.resolve(
        !state.accessPolicy.hasActivePaidPlan,
        showSubscription,
    )
    // Jumps back to the top each time the value returned by state.scrollStage() changes.
    LaunchedEffect(state.scrollStage()) { listState.scrollToItem(0) }
    // Keyed on whether interests is null, so it runs on first composition and on each switch
    // between null and set. Clearing interests also drops the detail index, so neither the footer
    // nor the interests page gets a stale index.
    LaunchedEffect(state.answers.interests == null) {
        if (state.answers.interests == null) {
            interestDetailIndex = null
        }
    }
    // Review and Reach use 20.dp side padding; every other step uses 24.dp.
    val pageHorizontal = if (state.isReview || step == PulseFlowStep.Reach) 20.dp else 24.dp
    Box(modifier = modifier.fillMaxSize()) {
        // Bottom padding is picked per footer kind, review or continue. User scrolling is turned
        // off while a page holds the search lock.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(
                start = pageHorizontal,
                end = pageHorizontal,
                top = 28.dp,
                bottom = if (state.isReview) PulseReviewFooterContentPadding else PulseContinueFooterContentPadding,
            ),
            userScrollEnabled = !interestSearchLocked,
        ) {
            // The whole page is one list item, so scrollToItem(0) always brings the page's top
            // into view.
            item {
                state.catalogError?.let { err ->
                    CatalogError(err) { onAction(PulseCreateAction.RetryCatalog) }
                }
                when (step) {
                    is PulseFlowStep.Feature -> PulseFeaturePage(
                        key = step.key,
                        state = state,
                        onAction = onAction,
                        interestDetailIndex = interestDetailIndex,
                        onInterestDetailIndexChange = { interestDetailIndex = it },
                        onInterestSearchLockChange = { interestSearchLocked = it },
                        onInterestScrollTopRequested = {
                            scope.launch { listState.scrollToItem(0) }
                        },
                    )

                    PulseFlowStep.Intent -> PulseIntentPage(
                        answers = state.answers,
                        isEnabled = state.accessPolicy.canUseIntent,
                        subscriptionUpgradeContract = upgradeContract,
                        onUpgradeSubscription = onUpgradeSubscription,
                        onAnswersChange = { onAction(PulseCreateAction.UpdateCreationAnswers(it)) },
                        modifier = Modifier.fillMaxWidth(),
                    )

                    // Reach and Review draw nothing while state.form is still null.
                    PulseFlowStep.Reach -> state.form?.let { form ->
                        PulseReachPage(
                            form = form,
                            answers = state.answers,
                            profileName = profileName,
                            profileDetail = profileDetail,
                            canChooseReach = state.accessPolicy.canChooseReach,
                            onAnswersChanged = { onAction(PulseCreateAction.UpdateCreationAnswers(it)) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }

                    PulseFlowStep.Review -> state.form?.let { form ->
                        PulseReviewPage(
                            form = form,
                            answers = state.answers,
                            profileName = profileName,
                            previewName = profileDetail,
                            state = state,
                            onAction = onAction,
                            contract = upgradeContract,
                            onUpgrade = onUpgradeSubscription,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    // With no current step, only a catalog error, if any, is shown.
                    null -> Unit
                }
            }
        }
        // Declared after the LazyColumn inside the Box, so the footer is drawn above the list and
        // pinned to the bottom edge.
        if (isInterestsStep(state.currentStep)) {
            // The action and the label below both come from the same interests answer and detail
            // index, so the button's text and behaviour always match.
            val action = state.answers.interests.continueAction(interestDetailIndex)
            val strings = LocalPulseCreateStrings.current
            PulseCreateFooter(
                label = strings.get(state.answers.interests.continueLabel(interestDetailIndex)),
                enabled = action != PulseInterestsContinueAction.Disabled,
                onContinue = {
                    when (action) {
                        PulseInterestsContinueAction.Disabled -> Unit
                        is PulseInterestsContinueAction.ShowDetail -> {
                            // Opens the chosen interest detail in place rather than advancing,
                            // then returns the list to the top so the detail is visible.
                            interestDetailIndex = action.index
                            scope.launch { listState.scrollToItem(0) }
                        }

                        // Only this branch leaves the interests feature, by handing Continue to
                        // the action stream.
                        PulseInterestsContinueAction.CompleteFeature -> onAction(PulseCreateAction.Continue)
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(),
            )
        }
    }
}

/**
 * True only when the step equals a Feature built with the Interests key; a null step gives false.
 */
private fun isInterestsStep(step: PulseFlowStep?): Boolean =
    step == PulseFlowStep.Feature(PulseFeatureKey.Interests)

@Composable
private fun PulseFeaturePage(
    key: PulseFeatureKey,
    state: PulseCreationUiState,
    onAction: (PulseCreateAction) -> Unit,
    interestDetailIndex: Int?,
    onInterestDetailIndexChange: (Int?) -> Unit,
    onInterestSearchLockChange: (Boolean) -> Unit,
    onInterestScrollTopRequested: () -> Unit,
) {
    // Pages return a whole new PulseCreationAnswers; this one callback wraps each in
    // UpdateCreationAnswers so they share one update path.
    val onAnswers: (PulseCreationAnswers) -> Unit = { onAction(PulseCreateAction.UpdateCreationAnswers(it)) }
    when (key) {
        PulseFeatureKey.Audience ->
            PulseAudiencePage(answers = state.answers, onUpdate = onAnswers)

        PulseFeatureKey.CompanionSkill ->
            PulseCompanionSkillPage(answers = state.answers, onUpdate = onAnswers)

        PulseFeatureKey.Timing ->
            PulseTimingPage(answers = state.answers, onUpdate = onAnswers)

        // The selected place name is set only when the location answer is a Point and is null
        // otherwise. Map search visibility reuses the list's scroll lock, so an open map search
        // stops the list from scrolling under it.
        PulseFeatureKey.Location ->
            PulseLocationPage(
                answers = state.answers,
                catalog = state.provinces,
                cities = state.cities,
                selectedProvinceId = state.selectedProvinceId,
                placeQuery = state.placeQuery,
                placeResults = state.placeResults,
                isSearchingPlaces = state.isSearchingPlaces,
                selectedPlaceName = (state.answers.location as? PulseLocationAnswer.Point)?.label,
                onSelectProvince = { onAction(PulseCreateAction.SelectProvince(it)) },
                onPlaceQueryChange = { onAction(PulseCreateAction.UpdatePlaceQuery(it)) },
                onSelectPlace = { onAction(PulseCreateAction.SelectPlaceResult(it)) },
                onUpdate = onAnswers,
                onMapSearchVisibilityChange = onInterestSearchLockChange,
            )

        PulseFeatureKey.Profession ->
            PulseProfessionPage(
                answers = state.answers,
                catalog = state.professionResults,
                query = state.professionQuery,
                onQueryChange = { onAction(PulseCreateAction.UpdateProfessionQuery(it)) },
                onUpdate = onAnswers,
            )

        // Shares the detail index with the footer in CreationStepList, so choosing an interest
        // here changes what Continue does. Clearing scrolls the list back to the top.
        PulseFeatureKey.Interests ->
            PulseInterestsPage(
                answers = state.answers,
                catalog = state.interestResults,
                query = state.interestQuery,
                onQueryChange = { onAction(PulseCreateAction.UpdateInterestQuery(it)) },
                onUpdate = onAnswers,
                selectedIndex = interestDetailIndex,
                onSelectedIndexChange = onInterestDetailIndexChange,
                onClear = onInterestScrollTopRequested,
            )
    }
}

/**
 * Shown inline above the page; a blank message falls back to the generic error text, and retrying
 * goes through the RetryCatalog action.
 */
@Composable
private fun CatalogError(message: String, onRetry: () -> Unit) {
    val copy = LocalPulseCreationCopy.current
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        PulsingText(message.ifBlank { copy.genericError }, color = MaterialTheme.colorScheme.error)
        PulseChoiceRow(title = copy.retry, selected = false, onClick = onRetry)
    }
}

@Composable
private fun CreationLoading(modifier: Modifier) {
    PulsingFullPageLoading(modifier = modifier)
}

/**
 * Fills the screen with a centred message and a retry row. A null error shows the generic text,
 * while a blank but non-null error is shown as it is.
 */
@Composable
private fun CreationFailure(error: String?, onRetry: () -> Unit, modifier: Modifier) {
    val copy = LocalPulseCreationCopy.current
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PulsingText(error ?: copy.genericError, color = MaterialTheme.colorScheme.onSurface)
        PulseChoiceRow(title = copy.retry, selected = false, onClick = onRetry)
    }
}
