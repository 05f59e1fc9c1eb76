/*
 * Renders the pulse creation flow as one stateless screen: a top navigation bar, a body chosen by
 * state.step, a continue footer or publish button over the bottom of that body, confirmation and
 * hint dialogs, and a top error toast. State arrives only through PulseCreateUiState and the extra
 * parameters. Every user intent leaves as a PulseCreateAction through onAction, so all changes
 * happen in the caller and return as new state. The keyboard is hidden when the screen leaves
 * composition, when the step or selection keys change, on taps on empty space, and on user drags.
 * The Goal step uses a lazy list that is either in search mode or in browse mode, and browse-level
 * changes are animated, keyed by selectionContentKey.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.component.PulsingArrowActionButton
import com.app.pulsing.core.designsystem.component.pulsingBottomActionInsets
import com.app.pulsing.core.designsystem.component.PulsingBottomActionSurface
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingKeyboardDismissOnDispose
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.LogoutDialog
import com.app.pulsing.core.designsystem.navigation.PulsingModalNavigationIcon
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.designsystem.toast.PulsingTopToast
import com.app.pulsing.core.designsystem.toast.PulsingToastMessage
import com.app.pulsing.core.designsystem.toast.PulsingToastTone

/**
 * One easing curve is shared by every enter and exit tween in pulseSelectionContentTransform, so
 * the fades, resizes and slides all move with the same acceleration profile.
 */
private val PulseSelectionEasing = CubicBezierEasing(0.25f, 0.1f, 0.25f, 1f)

/**
 * The screen owns no business state; it only derives flags from its inputs and remembers lambdas.
 * hasActivePaidPlan is passed on twice: as upgradeActionEnabled for the BusinessAccess surface and
 * as showSubscription for the Creation content.
 */
@Composable
fun PulseCreateScreen(
    state: PulseCreateUiState,
    profileName: String = "",
    resolvingLocationText: String? = null,
    hasActivePaidPlan: Boolean = true,
    onDismissUpgrade: () -> Unit = {},
    onUpgradeSubscription: () -> Unit = {},
    onAction: (PulseCreateAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val strings = LocalPulseCreateStrings.current
    val copy = LocalPulseCreationCopy.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembered so that one lambda instance goes to the dispose helper, the nested scroll
    // connection and the click modifier, and it is rebuilt only when the focus manager or keyboard
    // controller changes; force = true clears focus even when the focused node would otherwise
    // keep it.
    val dismissKeyboard: () -> Unit = remember(focusManager, keyboardController) {
        {
            focusManager.clearFocus(force = true)
            keyboardController?.hide()
        }
    }
    PulsingKeyboardDismissOnDispose(dismissKeyboard = dismissKeyboard)
    // The effect restarts whenever any of the four keys changes, and it also runs once on first
    // composition. Moving to another step, selection level, creation sub-step or province
    // therefore always hides the keyboard.
    LaunchedEffect(state.step, state.selectionContentKey, state.creation.currentStepIndex, state.creation.selectedProvinceId) {
        dismissKeyboard()
    }
    // Hides the keyboard as soon as the user drags the content vertically.
    val scrollToDismissKeyboard = remember {
        object : NestedScrollConnection {
            /**
             * Only user-driven scrolls with a vertical component trigger dismissal, so flings and
             * programmatic scrolls are ignored. Returning Offset.Zero consumes nothing, so the
             * child still receives the full scroll delta.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (source == NestedScrollSource.UserInput && available.y != 0f) {
                    dismissKeyboard()
                }
                return Offset.Zero
            }
        }
    }
    // A null result means there is nothing to report, and the toast below then gets a null
    // message; otherwise copy.genericError is handed over as the fallback text.
    val publishErrorMessage = state.creation.publishFailureMessage(copy.genericError)
    // The help action exists only on the Goal step; on every other step both the content
    // description and the handler are passed to the bar as null.
    val leadingActionContentDescription = if (state.step == PulseCreateStep.Goal) {
        strings.get(PulseCreateText.GoalSuggestionHelpContentDescription)
    } else {
        null
    }
    // Remembered per onAction so the bar does not receive a new lambda on each recomposition of
    // the Goal step.
    val onLeadingAction = if (state.step == PulseCreateStep.Goal) {
        remember(onAction) {
            { onAction(PulseCreateAction.OpenGoalSuggestionHelp) }
        }
    } else {
        null
    }
    // Close is shown on the Goal step or in review; any other case shows Back. For example, a
    // Creation step that is not in review dispatches Back from the same navigation slot.
    val showsCloseAction = state.step == PulseCreateStep.Goal || state.creation.isReview
    // Helper text appears only when all four conditions hold: the Creation step, the current flow
    // step is Intent, the access policy forbids intent, and there is no active paid plan. In every
    // other case it is null and the footer draws only its button.
    val continueHelperText = copy.intentOptionalFooter.takeIf {
        state.step == PulseCreateStep.Creation &&
            state.creation.currentStep == PulseFlowStep.Intent &&
            !state.creation.accessPolicy.canUseIntent &&
            !state.creation.accessPolicy.hasActivePaidPlan
    }
    // showsCloseAction is a remember key, so the lambda is recreated when the flag flips and never
    // sends the action of the previous mode.
    val handleNavigationAction = remember(showsCloseAction, onAction) {
        {
            onAction(
                if (showsCloseAction) PulseCreateAction.Close else PulseCreateAction.Back,
            )
        }
    }
    Box(modifier = modifier.fillMaxSize()) {
        // Taps that reach this column, with no ripple thanks to indication = null and its own
        // interaction source, dismiss the keyboard. nestedScroll is placed after clickable and
        // wraps every scrollable child body, so drags in any step hit scrollToDismissKeyboard.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .pulsingBottomActionInsets()
                .background(MaterialTheme.colorScheme.background)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = dismissKeyboard,
                )
                .nestedScroll(scrollToDismissKeyboard),
        ) {
            // The close slot sends either Close or Back through handleNavigationAction, and its
            // icon and description follow the same showsCloseAction flag so that they always
            // match.
            PulsingModalTopNavigationBar(
                closeContentDescription = strings.get(
                    if (showsCloseAction) {
                        PulseCreateText.CloseContentDescription
                    } else {
                        PulseCreateText.BackContentDescription
                    },
                ),
                settingsContentDescription = strings.get(PulseCreateText.SettingsContentDescription),
                onClose = handleNavigationAction,
                helpContentDescription = leadingActionContentDescription,
                onHelp = onLeadingAction,
                navigationIcon = if (showsCloseAction) {
                    PulsingModalNavigationIcon.Close
                } else {
                    PulsingModalNavigationIcon.Back
                },
            )
            // weight(1f) gives the body all height left under the navigation bar. The footer and
            // publish button are stacked inside this Box over the bottom of the body, which is why
            // the bodies pad their bottom by PulseContinueFooterContentPadding.
            Box(modifier = Modifier.weight(1f)) {
                // The when is exhaustive over the three steps, so a new PulseCreateStep value must
                // get a branch here.
                when (state.step) {
                    PulseCreateStep.Goal -> PulseGoalSelectionContentRoute(
                        state = state,
                        onAction = onAction,
                        modifier = Modifier.fillMaxSize(),
                    )
                    // The business step scrolls on its own, with a scroll state remembered per
                    // composition, and keeps clear of the overlaid footer through the same bottom
                    // padding.
                    PulseCreateStep.BusinessAccess -> Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(
                                start = 24.dp,
                                top = 28.dp,
                                end = 24.dp,
                                bottom = PulseContinueFooterContentPadding,
                            ),
                    ) {
                        // showSurface is always true here, so only hasActivePaidPlan varies the
                        // upgrade surface.
                        PulseBusinessAccessContent(
                            profileName = profileName,
                            profileImageUrl = resolvingLocationText,
                            contract = PulsingSubscriptionUpgradeSurfaceContract.resolve(
                                showSurface = true,
                                upgradeActionEnabled = hasActivePaidPlan,
                            ),
                            onUpgradeClick = onUpgradeSubscription,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    // The creation body gets the nested creation state together with the same
                    // profile and subscription inputs, and sends its actions straight to onAction.
                    PulseCreateStep.Creation -> PulseCreationContent(
                        state = state.creation,
                        profileName = profileName,
                        profileDetail = resolvingLocationText,
                        onAction = onAction,
                        showSubscription = hasActivePaidPlan,
                        onUpgradeSubscription = onUpgradeSubscription,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                // The continue footer is drawn only when the state allows continuing, the flow is
                // not in review, and the step does not use the interests footer; otherwise no
                // continue footer is drawn here.
                if (state.canContinue && !state.creation.isReview && !state.usesInterestsFooter) {
                    PulseCreateFooter(
                        onContinue = remember(onAction) { { onAction(PulseCreateAction.Continue) } },
                        label = strings.get(state.stepContinueLabel),
                        helperText = continueHelperText,
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth(),
                    )
                }
                // The publish button depends only on showsPublishControl and is checked apart from
                // the footer condition. isSending is true only in the Sending publish state, and
                // taps are accepted only when creation.canContinue is true.
                if (state.creation.showsPublishControl) {
                    PulsePublishButton(
                        isSending = state.creation.publishState == PulsePublishState.Sending,
                        acceptsTap = state.creation.canContinue,
                        onComplete = remember(onAction) { { onAction(PulseCreateAction.Publish) } },
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 24.dp),
                    )
                }
            }

            // Dialog visibility comes only from state; each dismissal becomes an action, and the
            // dialog goes away only when the caller clears the flag.
            if (state.isBusinessHintDialogVisible) {
                PulseBusinessAccessDialog(
                    onDismiss = remember(onAction) { { onAction(PulseCreateAction.DismissBusinessHint) } },
                )
            }
            if (state.isGoalSuggestionDialogVisible) {
                PulseGoalSuggestionDialog(
                    onDismiss = remember(onAction) {
                        { onAction(PulseCreateAction.DismissGoalSuggestionHelp) }
                    },
                )
            }
            // Shown while a pulse id awaits confirmation.
            if (state.creation.pendingDeactivationPulseId != null) {
                // The pulse id is not sent with either action, so whatever handles
                // ConfirmDeactivatePulse has to read the pending id from state.
                LogoutDialog(
                    title = strings.get(PulseCreateText.DeactivateConfirmTitle),
                    message = strings.get(PulseCreateText.DeactivateConfirmMessage),
                    cancelLabel = strings.get(PulseCreateText.Cancel),
                    confirmLabel = strings.get(PulseCreateText.Deactivate),
                    onCancel = remember(onAction) { { onAction(PulseCreateAction.DismissDeactivatePulse) } },
                    onConfirm = remember(onAction) { { onAction(PulseCreateAction.ConfirmDeactivatePulse) } },
                )
            }
        }
        // The toast is always composed and gets a null message when there is no publish error. As
        // the last child of the outer Box, it draws over the whole column, below the status bar
        // inset plus 16dp.
        PulsingTopToast(
            message = publishErrorMessage?.let {
                PulsingToastMessage(
                    text = it,
                    tone = PulsingToastTone.Error,
                )
            },
            onDismiss = remember(onAction) { { onAction(PulseCreateAction.DismissPublishError) } },
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(16.dp),
        )
    }
}

/**
 * The opt-in is needed for stickyHeader. The bottom content padding keeps the last items
 * scrollable above the overlaid continue footer.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PulseGoalSelectionContentRoute(
    state: PulseCreateUiState,
    onAction: (PulseCreateAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val strings = LocalPulseCreateStrings.current
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(
            start = 24.dp,
            top = 28.dp,
            end = 24.dp,
            bottom = PulseContinueFooterContentPadding,
        ),
    ) {
        // Headline, subtitle, search field and spacers form one lazy item, so they scroll away
        // together and only the browse heading below can pin.
        item {
            PulsingText(
                modifier = Modifier.fillMaxWidth(),
                text = strings.get(PulseCreateText.Headline),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.headlineSmall.copy(
                    fontSize = 28.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 42.sp,
                ),
                textAlign = TextAlign.Start,
            )
            Spacer(modifier = Modifier.height(10.dp))
            PulsingText(
                modifier = Modifier.fillMaxWidth(),
                text = strings.get(PulseCreateText.Subtitle),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 25.sp,
                ),
                textAlign = TextAlign.Start,
            )
            Spacer(modifier = Modifier.height(20.dp))
            PulseGoalCategorySearchField(
                query = state.searchQuery,
                onQueryChange = remember(onAction) {
                    { query -> onAction(PulseCreateAction.UpdateSearchQuery(query)) }
                },
                onClear = remember(onAction) { { onAction(PulseCreateAction.ClearSearch) } },
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
        // Search mode swaps the whole browse area for search feedback or results; the sticky
        // heading exists only in browse mode.
        if (state.isSearchMode) {
            item {
                PulseGoalSearchSection(
                    state = state,
                    onAction = onAction,
                )
            }
        } else {
            // The opaque background stops rows scrolled under the pinned heading from showing
            // through it.
            stickyHeader {
                PulseGoalSelectionHeading(
                    state = state,
                    onAction = onAction,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.background)
                        .padding(top = 12.dp, bottom = 12.dp),
                )
            }
            item {
                PulseGoalSelectionSection(
                    state = state,
                    onAction = onAction,
                )
            }
        }
    }
}

/**
 * Maps each search state to one view, and Idle draws nothing at all. A Failure message falls back
 * to the generic error only when it is null.
 */
@Composable
private fun PulseGoalSearchSection(
    state: PulseCreateUiState,
    onAction: (PulseCreateAction) -> Unit,
) {
    val strings = LocalPulseCreateStrings.current
    when (val searchState = state.searchState) {
        PulseGoalSearchState.Idle -> Unit
        PulseGoalSearchState.MinimumCharacters -> PulseGoalSearchFeedback(
            message = strings.get(PulseCreateText.SearchMinimumCharacters),
            isLoading = false,
            actionLabel = null,
            onAction = null,
        )
        PulseGoalSearchState.Loading -> PulseGoalSearchFeedback(
            message = strings.get(PulseCreateText.SearchLoading),
            isLoading = true,
            actionLabel = null,
            onAction = null,
        )
        PulseGoalSearchState.Empty -> PulseGoalSearchFeedback(
            message = strings.get(PulseCreateText.SearchNoResults),
            isLoading = false,
            actionLabel = null,
            onAction = null,
        )
        is PulseGoalSearchState.Failure -> PulseGoalSearchFeedback(
            message = searchState.message ?: strings.get(PulseCreateText.SearchGenericError),
            isLoading = false,
            actionLabel = strings.get(PulseCreateText.SearchRetry),
            onAction = remember(onAction) { { onAction(PulseCreateAction.RetrySearch) } },
        )
        is PulseGoalSearchState.Results -> Column {
            PulseGoalSectionHeading(
                title = strings.get(PulseCreateText.SearchResultsTitle),
                changeLabel = null,
                onChangeSelection = { },
            )
            // Picking an open result sends its category id, and picking a locked result opens the
            // business hint instead of selecting anything.
            PulseGoalSearchResults(
                results = searchState.items,
                selectingResultId = state.loadingSearchResultId,
                pathSeparator = strings.get(PulseCreateText.SearchPathSeparator),
                onSelectResult = remember(onAction) {
                    { result -> onAction(PulseCreateAction.SelectSearchResult(result.category.id)) }
                },
                onSelectLockedResult = remember(onAction) {
                    { onAction(PulseCreateAction.OpenBusinessHint) }
                },
            )
            // A subtree error appears below results that are already shown; a blank message, empty
            // included, is replaced by the generic error, and retry reloads only the subtree.
            state.searchTreeErrorMessage?.let { message ->
                PulseGoalSearchFeedback(
                    message = message.ifBlank {
                        strings.get(PulseCreateText.SearchGenericError)
                    },
                    isLoading = false,
                    actionLabel = strings.get(PulseCreateText.SearchRetry),
                    onAction = remember(onAction) {
                        { onAction(PulseCreateAction.RetrySearchResultSubtree) }
                    },
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
        }
    }
}

/**
 * The loading indicator takes the place of the choices while the next level loads. When neither
 * isLoadingNextLevel nor showVisibleChoices is true, only the optional description is drawn.
 */
@Composable
private fun PulseGoalSelectionContent(
    state: PulseCreateUiState,
    onAction: (PulseCreateAction) -> Unit,
) {
    val strings = LocalPulseCreateStrings.current
    Column {
        state.sectionDescription?.let { description ->
            PulsingText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                text = strings.get(description),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 13.sp,
                    lineHeight = 23.sp,
                ),
                textAlign = TextAlign.Start,
            )
        }
        if (state.isLoadingNextLevel) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 48.dp),
                contentAlignment = Alignment.Center,
            ) {
                PulsingContentLoadingIndicator()
            }
        } else if (state.showVisibleChoices) {
            PulseGoalChoiceList(
                state = state,
                onSelectCategory = remember(onAction) {
                    { category -> onAction(PulseCreateAction.SelectCategory(category.id)) }
                },
                onChooseOther = remember(onAction) { { onAction(PulseCreateAction.OpenBusinessHint) } },
            )
        }
    }
}

/**
 * The change label exists only when changeTargetTitle is non-null and is built by
 * changeSelectionLabel; tapping it asks for the previous level.
 */
@Composable
private fun PulseGoalSelectionHeading(
    state: PulseCreateUiState,
    onAction: (PulseCreateAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val strings = LocalPulseCreateStrings.current
    PulseGoalSectionHeading(
        title = strings.get(state.sectionTitle),
        changeLabel = state.changeTargetTitle?.let(strings::changeSelectionLabel),
        onChangeSelection = remember(onAction) {
            { onAction(PulseCreateAction.ChangePreviousLevel) }
        },
        modifier = modifier,
    )
}

/**
 * slideDistancePx is -10dp in pixels, for example -20px at density 2.0. Because AnimatedContent is
 * keyed by selectionContentKey, the transition runs only when that key changes, and a new state
 * with the same key updates the shown content without animating. displayedState lets the outgoing
 * content keep drawing its own level during the exit.
 */
@Composable
private fun PulseGoalSelectionSection(
    state: PulseCreateUiState,
    onAction: (PulseCreateAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val slideDistancePx = with(LocalDensity.current) { (-10).dp.roundToPx() }
    AnimatedContent(
        targetState = state,
        modifier = modifier,
        transitionSpec = { pulseSelectionContentTransform(slideDistancePx) },
        label = "pulseGoalSelectionTransition",
        contentKey = { it.selectionContentKey },
    ) { displayedState ->
        PulseGoalSelectionContent(
            state = displayedState,
            onAction = onAction,
        )
    }
}

/**
 * Enter fades in over 260ms while it expands from the top and slides over 360ms; exit fades out
 * over 240ms while it shrinks toward the top and slides over 360ms. The negative offset makes new
 * content start 10dp higher and settle down, and old content rise 10dp as it leaves. Because the
 * fades finish early, the content is invisible for the last 100 to 120ms of the resize.
 */
private fun pulseSelectionContentTransform(slideDistancePx: Int): ContentTransform {
    val durationMillis = 360
    return (
        fadeIn(
            animationSpec = tween(
                durationMillis = 260,
                easing = PulseSelectionEasing,
            ),
            initialAlpha = 0f,
        ) +
            expandVertically(
                animationSpec = tween(
                    durationMillis = durationMillis,
                    easing = PulseSelectionEasing,
                ),
                expandFrom = Alignment.Top,
            ) +
            slideInVertically(
                animationSpec = tween(
                    durationMillis = durationMillis,
                    easing = PulseSelectionEasing,
                ),
            ) { slideDistancePx }
        ) togetherWith (
        fadeOut(
            animationSpec = tween(
                durationMillis = 240,
                easing = PulseSelectionEasing,
            ),
            targetAlpha = 0f,
        ) +
            shrinkVertically(
                animationSpec = tween(
                    durationMillis = durationMillis,
                    easing = PulseSelectionEasing,
                ),
                shrinkTowards = Alignment.Top,
            ) +
            slideOutVertically(
                animationSpec = tween(
                    durationMillis = durationMillis,
                    easing = PulseSelectionEasing,
                ),
            ) { slideDistancePx }
        )
}

/**
 * The optional helper text sits centered above the arrow button with an 8dp gap. PulseCreateScreen
 * never passes enabled, so the button stays enabled there.
 */
@Composable
fun PulseCreateFooter(
    onContinue: () -> Unit,
    label: String,
    enabled: Boolean = true,
    helperText: String? = null,
    modifier: Modifier = Modifier,
) {
    PulsingBottomActionSurface(
        modifier = modifier,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            helperText?.let {
                PulsingText(
                    text = it,
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
            PulsingArrowActionButton(
                label = label,
                onClick = onContinue,
                enabled = enabled,
            )
        }
    }
}

/**
 * The bottom padding for the Goal and BusinessAccess bodies, which keeps their last content
 * reachable above the overlaid footer.
 */
val PulseContinueFooterContentPadding = 112.dp
/**
 * 40dp larger than the continue footer padding.
 */
val PulseReviewFooterContentPadding = 152.dp
