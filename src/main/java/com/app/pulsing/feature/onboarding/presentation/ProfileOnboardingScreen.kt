/*
 * Shows the profile part of onboarding as a seven-step flow chosen by state.profileStep. Below a
 * progress header, a scrollable body shows one of six input steps, and step 7 shows the terms with
 * their acceptance control. A fixed bottom button sits under the body. Every user choice leaves
 * through onAction as an OnboardingAction, so the screen keeps no state of its own apart from
 * scroll positions. The keyboard is dismissed before any back or next action is sent, and again
 * when the screen leaves composition.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingArrowActionButton
import com.app.pulsing.core.designsystem.component.PulsingBottomActionSurface
import com.app.pulsing.core.designsystem.component.PulsingKeyboardDismissOnDispose
import com.app.pulsing.core.designsystem.component.PulsingProfileStepHeader
import com.app.pulsing.core.designsystem.component.pulsingBottomActionInsets
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnUserDrag
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissal
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.feature.onboarding.R

/**
 * Stateless entry point: the caller owns OnboardingUiState and must move profileStep in response
 * to ProfileBack and ProfileNext. showLegalLinks and legalDocumentUrls only matter on step 7.
 */
@Composable
fun ProfileOnboardingScreen(
    state: OnboardingUiState,
    showLegalLinks: Boolean,
    legalDocumentUrls: LegalDocumentUrls,
    onAction: (OnboardingAction) -> Unit
) {
    val strings = LocalOnboardingStrings.current
    val dismissKeyboard = rememberPulsingKeyboardDismissAction()
    // Hides the keyboard when this screen is disposed, so it cannot stay open over whatever screen
    // replaces it.
    PulsingKeyboardDismissOnDispose(dismissKeyboard)
    // Keyed on dismissKeyboard and onAction so the same lambda survives recompositions.
    // BackHandler and the header button then share one callback, which always hides the keyboard
    // before sending ProfileBack.
    val handleBack = remember(dismissKeyboard, onAction) {
        {
            dismissKeyboard()
            onAction(OnboardingAction.ProfileBack)
        }
    }
    // Step 1 has nowhere to go back to, and a running submission must not be interrupted. For
    // example, step 3 with isSubmitting false gives true, and step 1 gives false.
    val backEnabled = state.profileStep > 1 && !state.isSubmitting
    // While disabled, system back is not handled here and falls through to other back handlers.
    BackHandler(enabled = backEnabled, onBack = handleBack)
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Column(modifier = Modifier.fillMaxSize().pulsingBottomActionInsets(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Passing backEnabled keeps the on-screen arrow and system back in step: during
            // submission the arrow is shown but disabled.
            ProfileProgressHeader(step = state.profileStep, canGoBack = backEnabled, onBack = handleBack)
            // The last profile step shows the terms and their acceptance
            if (state.profileStep == 7) {
                // weight(1f) gives the body all the height left between the header and the bottom
                // surface, and the scroll keeps long content reachable there.
                Box(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(24.dp)) {
                    Column(modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter)) { ProfileTermsContent(state) }
                }
                // With links shown, the links and the acceptance control are stacked 8dp apart.
                // Otherwise the acceptance control is shown alone, and in each branch the flag is
                // passed on to it.
                if (showLegalLinks) {
                    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 4.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                        ProfileTermsLegalLinks(legalDocumentUrls)
                        ProfileTermsAcceptance(state, true, onAction)
                    }
                } else {
                    Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 4.dp)) {
                        ProfileTermsAcceptance(state, false, onAction)
                    }
                }
            } else {
                // On the input steps, a drag that starts a scroll also hides the keyboard.
                Box(
                    modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).pulsingKeyboardDismissOnUserDrag(dismissKeyboard).padding(24.dp)
                ) {
                    // Declared first so it lies beneath the step content and fills the whole body.
                    // Touches on empty space reach this layer and hide the keyboard.
                    Box(modifier = Modifier.matchParentSize().pulsingKeyboardDismissal(dismissKeyboard))
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.TopCenter),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // There is no else branch: a step outside 1..7 leaves the body empty,
                        // while the header and the bottom button are still shown.
                        when (state.profileStep) {
                            1 -> ProfileIdentityStep(state, onAction)
                            2 -> ProfileGenderStep(state, onAction)
                            3 -> ProfileBirthdayStep(state, onAction)
                            4 -> ProfileVisibilityStep(state, onAction)
                            5 -> ProfileBioStep(state, onAction)
                            6 -> ProfileLinksStep(state, onAction)
                        }
                    }
                }
            }
            PulsingBottomActionSurface {
                PulsingArrowActionButton(
                    text = if (state.profileStep == 7) {
                        strings.get(OnboardingText.ConfirmStart)
                    } else {
                        strings.get(OnboardingText.ContinueLabel)
                    },
                    enabled = state.canContinueProfile(),
                    loading = state.loadingButton == OnboardingLoadingButton.ProfileSubmit,
                    onClick = remember(dismissKeyboard, onAction) {
                        {
                            dismissKeyboard()
                            onAction(OnboardingAction.ProfileNext)
                        }
                    }
                )
            }
        }
    }
}

/**
 * Draws the back arrow and a progress bar filled in proportion to the step.
 */
@Composable
private fun ProfileProgressHeader(step: Int, canGoBack: Boolean, onBack: () -> Unit) {
    val strings = LocalOnboardingStrings.current
    Box(modifier = Modifier.fillMaxWidth().statusBarsPadding().height(72.dp), contentAlignment = Alignment.Center) {
        // From step 2 onward the arrow is present. canGoBack only greys it out, so the layout does
        // not shift during a submission.
        if (step > 1) {
            val alignment = if (LocalLayoutDirection.current == LayoutDirection.Rtl) Alignment.CenterEnd else Alignment.CenterStart
            IconButton(onClick = onBack, modifier = Modifier.align(alignment), enabled = canGoBack) {
                Icon(
                    painter = painterResource(R.drawable.ic_back),
                    contentDescription = strings.get(OnboardingText.Back),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        // The track spans 42% of the width, and the fill takes step/7 of it: step 3 gives about
        // 0.43, and step 7 fills it. fillMaxWidth requires a fraction within 0..1, so step must
        // stay between 0 and 7.
        Box(modifier = Modifier.fillMaxWidth(0.42f).height(4.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surface), contentAlignment = Alignment.TopStart) {
            Box(modifier = Modifier.fillMaxWidth(step / 7f).height(4.dp).background(MaterialTheme.colorScheme.primary))
        }
    }
}

/**
 * Public wrapper that forwards the three texts to the design-system step header.
 */
@Composable
fun ProfileStepHeader(eyebrow: String, title: String, description: String) {
    PulsingProfileStepHeader(
        title = title,
        description = description,
        eyebrow = eyebrow
    )
}

/**
 * Preview of step 1 in Persian, light theme, with the legal links enabled.
 */
@Composable
private fun ProfileShellPersianLightPreview() = OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) {
    ProfileOnboardingScreen(
        state = OnboardingUiState(stage = OnboardingStage.Profile, profileStep = 1, profileId = "zahra"),
        showLegalLinks = true,
        legalDocumentUrls = LegalDocumentUrls.Persian,
        onAction = {}
    )
}

/**
 * Preview of the terms step in English, dark theme, with every field filled and the terms
 * accepted. Legal links are off, so the acceptance control is shown alone.
 */
@Composable
private fun ProfileShellEnglishDarkPreview() = OnboardingPreview(AppLanguage.English, ThemeMode.Dark) {
    ProfileOnboardingScreen(
        state = OnboardingUiState(
            stage = OnboardingStage.Profile,
            profileStep = 7,
            profileId = "alex",
            displayName = "Alex",
            gender = Gender.Female,
            birthYear = "1995",
            birthMonth = "6",
            birthDay = "15",
            visibility = ProfileVisibility.Public,
            bio = "Hello",
            links = mapOf("website" to "links.example/alex"),
            termsAccepted = true
        ),
        showLegalLinks = false,
        legalDocumentUrls = LegalDocumentUrls("https://example.com/terms", "https://example.com/privacy"),
        onAction = {}
    )
}
