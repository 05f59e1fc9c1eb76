/*
 * Hosts the pulse creation flow as a Compose route. It builds an optional place search service,
 * gets a view model keyed by language, access tier and verification, and draws the screen inside
 * string and copy providers. A router sends UI actions to the view model, and for Close, and for
 * Back on the Goal step, it also calls the navigation callbacks. When publishing succeeds, the
 * screen fades out over 760 ms, then the session is completed and onPublished runs.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.feature.pulse.data.GooglePulsePlaceSearchService
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesRepository
import kotlinx.coroutines.delay

@Composable
fun PulseCreateRoute(
    language: AppLanguage,
    goalCategoriesRepository: PulseGoalCategoriesRepository? = null,
    creationRepository: PulseCreationRepository? = null,
    googlePlacesApiKey: String? = null,
    startSubscriptionLabel: String? = "",
    subscriptionDateLabel: String? = null,
    subscriptionAccess: SubscriptionAccess = SubscriptionAccess.Free,
    hasLevelOneVerification: Boolean = false,
    canUseBusinessTools: Boolean,
    onBack: () -> Unit,
    onBackToStart: () -> Unit = {},
    onPlaceSelected: (String) -> Unit = {},
    onPublished: () -> Unit = onBack,
    onUpgradeSubscription: () -> Unit = {},
) {
    val androidContext = LocalContext.current
    // The placeholder key means no place search service is available.
    val placeSearchService = remember(language, googlePlacesApiKey) {
        googlePlacesApiKey
            ?.takeIf { it != "DEFAULT_API_KEY" }
            ?.let { apiKey -> GooglePulsePlaceSearchService(androidContext, apiKey, language) }
    }
    // The factory runs only when no view model is stored under this key. A changed language, tier
    // or verification value gives a new key and a fresh view model, while a changed API key alone
    // keeps the existing one with its first service.
    val viewModel = viewModel<PulseCreateViewModel>(
        key = pulseCreateViewModelKey(language, subscriptionAccess, hasLevelOneVerification),
        factory = PulseCreateViewModelFactory(
            language = language,
            repository = goalCategoriesRepository,
            creationRepository = creationRepository,
            accessPolicy = PulseCreationAccessPolicy.from(
                access = subscriptionAccess,
                hasLevelOneVerification = hasLevelOneVerification,
            ),
            placeSearchService = placeSearchService,
        ),
    )
    val state = viewModel.uiState.collectAsStateWithLifecycle().value
    // Plain remember, not saved across configuration changes; only a successful publish sets it to
    // false.
    var screenVisible by remember { mutableStateOf(true) }
    val publishState = state.creation.publishState
    // Keyed on publishState, so a change away from Succeeded during the delay cancels this
    // coroutine before the session completes or onPublished runs.
    LaunchedEffect(publishState) {
        if (state.creation.publishState == PulsePublishState.Succeeded) {
            screenVisible = false
            // Matches the 760 ms fade below, so navigation waits until the exit animation has
            // finished.
            delay(760)
            viewModel.onAction(PulseCreateAction.CompletePublishedSession)
            onPublished()
        }
    }
    PulseCreateStringsProvider(language = language) {
        PulseCreationCopyProvider(language = language) {
            AnimatedVisibility(
                visible = screenVisible,
                exit = fadeOut(animationSpec = tween(durationMillis = 760)),
            ) {
                PulseCreateScreen(
                    state = state,
                    onUpgradeSubscription = onUpgradeSubscription,
                    onAction = { action ->
                        when (action) {
                            PulseCreateAction.Close -> {
                                viewModel.onAction(action)
                                onBack()
                            }

                            // On BusinessAccess and Creation the view model handles Back itself;
                            // only Goal leaves the route.
                            PulseCreateAction.Back -> when (state.step) {
                                PulseCreateStep.BusinessAccess -> viewModel.onAction(action)
                                PulseCreateStep.Goal -> {
                                    // Cancels the session first so the draft is dropped before
                                    // navigation leaves.
                                    viewModel.onAction(PulseCreateAction.CancelCurrentSession)
                                    onBack()
                                }
                                PulseCreateStep.Creation -> viewModel.onAction(action)
                            }

                            PulseCreateAction.Continue -> {
                                // On the business access step, Continue is sent to the view model
                                // as Back.
                                if (state.isBusinessAccessStep) {
                                    viewModel.onAction(PulseCreateAction.Back)
                                } else {
                                    viewModel.onAction(action)
                                }
                            }

                            else -> viewModel.onAction(action)
                        }
                    },
                )
            }
        }
    }
}

/**
 * With languageTag "en", a tier T and no verification, the key is "pulse-create-en-T-false".
 */
private fun pulseCreateViewModelKey(
    language: AppLanguage,
    subscriptionAccess: SubscriptionAccess,
    hasLevelOneVerification: Boolean,
): String = "pulse-create-${language.languageTag}-${subscriptionAccess.tier}-$hasLevelOneVerification"
