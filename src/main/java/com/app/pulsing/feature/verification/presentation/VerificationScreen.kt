/*
 * Renders the verification flow screen from a VerificationUiState, sends user intents back through
 * onAction and leaves navigation to onBack. VerificationScreen stacks an error toast over a
 * Scaffold. The Scaffold's top bar closes the flow, its body shows either a full-page loader or
 * the scrolling step content, and its footer holds a single continue button. Small pure helpers
 * choose the footer label, the body's top padding, the fallback error text and whether continuing
 * is enabled, each keyed mainly on state.nextAction, with the level-two intro or an active retry
 * countdown checked first where they apply.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingArrowActionButton
import com.app.pulsing.core.designsystem.component.PulsingBottomActionSurface
import com.app.pulsing.core.designsystem.component.pulsingBottomActionInsets
import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.core.designsystem.component.PulsingKeyboardDismissOnDispose
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnUserDrag
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.core.designsystem.toast.PulsingTopToast
import com.app.pulsing.core.designsystem.navigation.PulsingModalNavigationIcon
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.designsystem.toast.PulsingToastMessage
import com.app.pulsing.core.designsystem.toast.PulsingToastTone
import com.app.pulsing.feature.verification.R
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction

@Composable
internal fun VerificationScreen(
    state: VerificationUiState,
    onAction: (VerificationAction) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One remembered dismiss action is shared by the close button and the body's drag handler, so
    // both go through the same callback.
    val dismissKeyboard = rememberPulsingKeyboardDismissAction()
    PulsingKeyboardDismissOnDispose(dismissKeyboard)
    // A non-blank errorMessage always wins. A null or blank one falls back to a step-specific
    // string only when showGenericError is set; otherwise errorText is null and no toast is shown.
    // For example, errorMessage "" with showGenericError true and nextAction LevelTwoPayment
    // yields verification_payment_error.
    val errorText = state.errorMessage?.takeIf { it.isNotBlank() }
        ?: if (state.showGenericError) {
            stringResource(verificationFlowErrorResource(state.nextAction))
        } else {
            null
        }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .pulsingBottomActionInsets(),
            topBar = {
                PulsingModalTopNavigationBar(
                    closeContentDescription = stringResource(R.string.verification_close),
                    settingsContentDescription = stringResource(R.string.verification_settings),
                    onClose = remember(dismissKeyboard, onBack) {
                        {
                            // The keyboard is dismissed before onBack runs, so it closes while
                            // this screen is still composed. Keying remember on both values
                            // rebuilds the lambda only when one of them changes.
                            dismissKeyboard()
                            onBack()
                        }
                    },
                    navigationIcon = PulsingModalNavigationIcon.Close,
                )
            },
            bottomBar = {
                if (!state.loading && state.status != null) {
                    // The footer is hidden while loading or before any status exists. As a result,
                    // the button never appears over the full-page loader or during a reload.
                    VerificationFooter(
                        state = state,
                        onAction = onAction,
                    )
                }
            },
            containerColor = MaterialTheme.colorScheme.background,
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
        ) { innerPadding ->
            VerificationBody(
                state = state,
                onAction = onAction,
                innerPadding = innerPadding,
                onDismissKeyboard = dismissKeyboard,
            )
        }
        // The toast is placed after the Scaffold in the same Box, so it draws on top of the top
        // bar. Dismissing it sends DismissError, which lets state clear the message.
        PulsingTopToast(
            message = errorText?.let { PulsingToastMessage(it, PulsingToastTone.Error) },
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(16.dp),
            onDismiss = remember(onAction) { { onAction(VerificationAction.DismissError) } },
        )
    }
}

@Composable
private fun VerificationBody(
    state: VerificationUiState,
    onAction: (VerificationAction) -> Unit,
    innerPadding: PaddingValues,
    onDismissKeyboard: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        // The full-page loader appears only on the first load, when no status exists yet. If
        // loading is true but a status is present, the step content stays visible while the footer
        // hides.
        if (state.loading && state.status == null) {
            PulsingFullPageLoading()
        } else {
            // Padding is applied after verticalScroll, so it belongs to the scrolled content and
            // moves with it instead of shrinking the viewport.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .pulsingKeyboardDismissOnUserDrag(onDismissKeyboard)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp)
                    .padding(top = verificationBodyTop(state), bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                VerificationStepContent(state = state, onAction = onAction)
            }
        }
    }
}

@Composable
private fun VerificationFooter(
    state: VerificationUiState,
    onAction: (VerificationAction) -> Unit,
) {
    val nextAction = state.nextAction
    // Branch order matters here. The level-two intro overrides nextAction, so the intro shown with
    // LevelTwoPayment still reads verification_continue. Actions not listed, such as
    // LevelTwoIdentity, also fall back to verification_continue.
    val label = when {
        state.levelTwoIntroVisible -> R.string.verification_continue
        nextAction == VerificationNextAction.LevelOneIdentity -> R.string.verification_identity_action
        nextAction == VerificationNextAction.LevelTwoPayment -> R.string.verification_payment_action
        nextAction == VerificationNextAction.LevelOnePrivacy -> R.string.verification_finish
        nextAction == VerificationNextAction.LevelTwoPrivacy -> R.string.verification_finish
        nextAction == VerificationNextAction.LevelOneEmailOtp -> R.string.verification_confirm_continue
        nextAction == VerificationNextAction.LevelTwoUnderageWait -> R.string.verification_check_again
        else -> R.string.verification_continue
    }
    // On the payment step, the button also spins while the offer loads, in addition to the general
    // submitting flag.
    val continueLoading = nextAction == VerificationNextAction.LevelTwoPayment && state.levelTwoOfferLoading
    PulsingBottomActionSurface {
        PulsingArrowActionButton(
            label = stringResource(label),
            onClick = remember(onAction) { { onAction(VerificationAction.Continue) } },
            enabled = canContinue(state),
            isLoading = state.submitting || continueLoading,
        )
    }
}

/**
 * Top spacing depends on the step. The intro is checked first and gives 30.dp whatever the action
 * is, and any unlisted action gets 24.dp.
 */
private fun verificationBodyTop(state: VerificationUiState): Dp = when {
    state.levelTwoIntroVisible -> 30.dp
    state.nextAction == VerificationNextAction.LevelOneIdentity -> 48.dp
    state.nextAction == VerificationNextAction.LevelTwoIdentity -> 28.dp
    state.nextAction == VerificationNextAction.LevelTwoPayment -> 30.dp
    state.nextAction == VerificationNextAction.LevelTwoPrivacy -> 30.dp
    state.nextAction == VerificationNextAction.LevelOnePrivacy -> 30.dp
    else -> 24.dp
}

/**
 * A null action and every action other than these two map to the generic error string.
 */
private fun verificationFlowErrorResource(action: VerificationNextAction?): Int = when (action) {
    VerificationNextAction.LevelOneIdentity -> R.string.verification_identity_error
    VerificationNextAction.LevelTwoPayment -> R.string.verification_payment_error
    else -> R.string.verification_generic_error
}

private fun canContinue(state: VerificationUiState): Boolean {
    // Any positive retry countdown disables the button, even on the intro, and null counts as
    // zero. For example, retryAfterSeconds 5 returns false, while null or 0 moves on to the checks
    // below.
    if ((state.retryAfterSeconds ?: 0L) > 0L) return false
    if (state.levelTwoIntroVisible) return true
    // Actions not listed here, such as LevelTwoUnderageWait or a null action, keep the button
    // enabled.
    return when (state.nextAction) {
        VerificationNextAction.LevelOneIdentity -> state.canSubmitIdentity
        VerificationNextAction.LevelOneEmailOtp -> state.canSubmitOtp
        VerificationNextAction.LevelOnePrivacy -> true
        VerificationNextAction.LevelTwoIdentity -> state.canSubmitLevelTwoIdentity
        // A missing offer and an offer with available false both disable continuing.
        VerificationNextAction.LevelTwoPayment -> state.levelTwoOffer?.available == true
        VerificationNextAction.LevelTwoPrivacy -> true
        // Both a province and a city must be selected before continuing.
        VerificationNextAction.LevelOneLocation -> state.selectedProvinceId != null && state.selectedCityId != null
        VerificationNextAction.LevelOneProfession -> {
            val profession = state.profession
            // Blank level or experience strings count as missing, as does a null profession.
            profession != null && profession.level.isNotBlank() && profession.experience.isNotBlank()
        }
        VerificationNextAction.LevelOneInterests -> state.selectedInterests.isNotEmpty()
        else -> true
    }
}
