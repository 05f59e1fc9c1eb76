/*
 * Hosts the onboarding flow by building or reusing an OnboardingViewModel, collecting its UI state
 * in a lifecycle-aware way and rendering OnboardingScreen from it. Effects keyed on the stage and
 * on the suspension message turn state changes into the splash timeout and the onEnterHome and
 * onSuspended callbacks. User actions go back to the view model, except EnterApp, which goes
 * straight to onEnterHome.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.AppPreferencesRepository
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.feature.onboarding.domain.CurrentUser
import com.app.pulsing.feature.onboarding.domain.OnboardingRepository
import kotlinx.coroutines.delay

@Composable
fun OnboardingRoute(
    language: AppLanguage,
    appVersion: String,
    isDebugBuild: Boolean,
    legalDocumentUrls: LegalDocumentUrls,
    appPreferencesRepository: AppPreferencesRepository? = null,
    onboardingRepository: OnboardingRepository? = null,
    profileImageReader: ProfileImageReader? = null,
    currentUser: CurrentUser? = null,
    sessionKey: String = "default",
    onEnterHome: () -> Unit = {},
    onSuspended: (String) -> Unit = {},
) {
    // The key includes sessionKey, so a new sessionKey gets a fresh view model, while the same key
    // reuses the existing one and ignores the new factory arguments.
    val viewModel: OnboardingViewModel = viewModel(
        key = "onboarding-$sessionKey",
        factory = OnboardingViewModelFactory(
            language = language,
            preferencesRepository = appPreferencesRepository,
            repository = onboardingRepository,
            imageReader = profileImageReader,
            initialUser = currentUser,
        ),
    )
    val state = viewModel.uiState.collectAsStateWithLifecycle().value
    // Restarts on every stage change, which cancels a pending splash delay before SplashFinished
    // is sent.
    LaunchedEffect(state.stage) {
        // Keep the splash visible for a fixed time before moving on
        if (state.stage == OnboardingStage.Splash) {
            delay(3_000)
            viewModel.onAction(OnboardingAction.SplashFinished)
        }
        if (state.stage == OnboardingStage.Home) {
            onEnterHome()
        }
    }
    // Runs only when the message changes, so the same non-null message twice in a row is reported
    // once.
    LaunchedEffect(state.suspensionMessage) {
        state.suspensionMessage?.let(onSuspended)
    }

    // Screens read their copy from LocalOnboardingStrings, in the language the flow is in.
    OnboardingStringsProvider(state.language) {
        OnboardingScreen(
            state = state,
            appVersion = appVersion,
            showTagline = isDebugBuild,
            legalDocumentUrls = legalDocumentUrls,
            onAction = { action ->
                if (action == OnboardingAction.EnterApp) {
                    // The view model never sees EnterApp, so its state is not updated by it.
                    onEnterHome()
                } else {
                    viewModel.onAction(action)
                }
            },
        )
    }
}
