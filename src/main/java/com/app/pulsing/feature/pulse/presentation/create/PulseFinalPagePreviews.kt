/*
 * Jetpack Compose previews that render the second, third and fourth pages of the pulse creation
 * wizard in Persian and English, for viewing in the IDE. Each preview wraps one page in
 * PulseCreationPreviewFrame and feeds it a state. That state comes from previewState(), copied
 * with a page number and title for later pages, or from reviewLimitReachedState. Every callback is
 * an empty lambda, so controls in a preview do nothing. Variants add an upgrade contract from
 * googlePlayUpgradeContract, or isSubscribeEnabled = true, to show how the page changes under
 * those inputs.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.feature.pulse.domain.model.ActivePulseItem

/**
 * Previews come in fa/en pairs, and each keeps the annotation's locale and the AppLanguage passed
 * to the frame in step, so resources and frame language agree.
 */
@Preview(name = "Intent fa RTL", showBackground = true, locale = "fa")
@Composable
private fun IntentPersianPreview() {
    // Only the four callbacks and state are passed, so every other page parameter falls back to
    // its default; the "compact package" and "paid" variants below differ from this one only by
    // overriding those defaults.
    PulseCreationPreviewFrame(AppLanguage.Persian) { PulseCreationWizardSecondPage(state = previewState(), onSelectIntentType = {}, onUpdateIntentPdfDocument = {}, onSetAllowScreenshots = {}, onNext = {}) }
}

@Preview(name = "Intent en LTR", showBackground = true, locale = "en")
@Composable
private fun IntentEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) { PulseCreationWizardSecondPage(state = previewState(), onSelectIntentType = {}, onUpdateIntentPdfDocument = {}, onSetAllowScreenshots = {}, onNext = {}) }
}

@Preview(name = "Intent fa compact package", showBackground = true, locale = "fa")
@Composable
private fun IntentGooglePlayPersianPreview() {
    // Adds the upgrade contract together with onStartSubscriptionUpgrade, so the page gets both
    // the contract and a handler for starting the upgrade.
    PulseCreationPreviewFrame(AppLanguage.Persian) { PulseCreationWizardSecondPage(state = previewState(), subscriptionUpgradeContract = googlePlayUpgradeContract(), onSelectIntentType = {}, onUpdateIntentPdfDocument = {}, onSetAllowScreenshots = {}, onStartSubscriptionUpgrade = {}, onNext = {}) }
}

@Preview(name = "Intent en compact package", showBackground = true, locale = "en")
@Composable
private fun IntentGooglePlayEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) { PulseCreationWizardSecondPage(state = previewState(), subscriptionUpgradeContract = googlePlayUpgradeContract(), onSelectIntentType = {}, onUpdateIntentPdfDocument = {}, onSetAllowScreenshots = {}, onStartSubscriptionUpgrade = {}, onNext = {}) }
}

@Preview(name = "Intent fa paid", showBackground = true, locale = "fa")
@Composable
private fun IntentPaidPersianPreview() {
    // Overrides only isSubscribeEnabled; no upgrade contract or upgrade callback is supplied here.
    PulseCreationPreviewFrame(AppLanguage.Persian) { PulseCreationWizardSecondPage(state = previewState(), isSubscribeEnabled = true, onSelectIntentType = {}, onUpdateIntentPdfDocument = {}, onSetAllowScreenshots = {}, onNext = {}) }
}

@Preview(name = "Intent en paid", showBackground = true, locale = "en")
@Composable
private fun IntentPaidEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) { PulseCreationWizardSecondPage(state = previewState(), isSubscribeEnabled = true, onSelectIntentType = {}, onUpdateIntentPdfDocument = {}, onSetAllowScreenshots = {}, onNext = {}) }
}

@Preview(name = "Reach fa RTL", showBackground = true, locale = "fa")
@Composable
private fun ReachPersianPreview() {
    // copy keeps every other field of previewState() and only sets currentPage to 2, the value
    // paired with the third page here; the review previews use 3.
    PulseCreationPreviewFrame(AppLanguage.Persian) { PulseCreationWizardThirdPage(state = previewState().copy(currentPage = 2), onAdvancedStateChange = {}, onSelectSignPermission = {}, onNext = {}, onBack = {}) }
}

@Preview(name = "Reach en LTR", showBackground = true, locale = "en")
@Composable
private fun ReachEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) { PulseCreationWizardThirdPage(state = previewState().copy(currentPage = 2), onAdvancedStateChange = {}, onSelectSignPermission = {}, onNext = {}, onBack = {}) }
}

@Preview(name = "Review fa RTL", showBackground = true, locale = "fa")
@Composable
private fun ReviewPersianPreview() {
    // A non-empty pulseName is set so the review page has a title to show; the Persian preview
    // uses Persian text and the English one an English equivalent.
    PulseCreationPreviewFrame(AppLanguage.Persian) { PulseCreationWizardFourthPage(state = previewState().copy(currentPage = 3, pulseName = "تعهد پرداخت"), isActivePulseBusy = false, onSavePulse = {}, onBack = {}) }
}

@Preview(name = "Review en LTR", showBackground = true, locale = "en")
@Composable
private fun ReviewEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) { PulseCreationWizardFourthPage(state = previewState().copy(currentPage = 3, pulseName = "Payment commitment"), isActivePulseBusy = false, onSavePulse = {}, onBack = {}) }
}

@Preview(name = "Review fa slot limit", showBackground = true, locale = "fa")
@Composable
private fun ReviewLimitReachedPersianPreview() {
    PulseCreationPreviewFrame(AppLanguage.Persian) {
        // Built directly rather than from previewState(), so every field not set in
        // reviewLimitReachedState keeps the PulseCreationUiState default.
        val state = reviewLimitReachedState("قرارداد بارگذاری شده")
        // isActivePulseBusy is derived from the state instead of hard-coded false: it is true when
        // either the active pulse list or the save action reports busy.
        PulseCreationWizardFourthPage(state = state, isActivePulseBusy = state.isActivePulseListBusy || state.saveAction.isBusy, onSavePulse = {}, onBack = {})
    }
}

@Preview(name = "Review en slot limit", showBackground = true, locale = "en")
@Composable
private fun ReviewLimitReachedEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) {
        val state = reviewLimitReachedState("Uploaded contract")
        PulseCreationWizardFourthPage(state = state, isActivePulseBusy = state.isActivePulseListBusy || state.saveAction.isBusy, onSavePulse = {}, onBack = {})
    }
}

@Preview(name = "Review fa compact package", showBackground = true, locale = "fa")
@Composable
private fun ReviewGooglePlayPersianPreview() {
    // Combines the review state used by the plain review previews with the upgrade contract and
    // its start callback.
    PulseCreationPreviewFrame(AppLanguage.Persian) { PulseCreationWizardFourthPage(state = previewState().copy(currentPage = 3, pulseName = "تعهد پرداخت"), subscriptionUpgradeContract = googlePlayUpgradeContract(), isActivePulseBusy = false, onStartSubscriptionUpgrade = {}, onSavePulse = {}, onBack = {}) }
}

@Preview(name = "Review en compact package", showBackground = true, locale = "en")
@Composable
private fun ReviewGooglePlayEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) { PulseCreationWizardFourthPage(state = previewState().copy(currentPage = 3, pulseName = "Payment commitment"), subscriptionUpgradeContract = googlePlayUpgradeContract(), isActivePulseBusy = false, onStartSubscriptionUpgrade = {}, onSavePulse = {}, onBack = {}) }
}

/**
 * Same factory as hiddenUpgradeContract, with the first argument true instead of false.
 */
private fun googlePlayUpgradeContract(): PulsingSubscriptionUpgradeSurfaceContract =
    PulsingSubscriptionUpgradeSurfaceContract.resolve(true, false)

/**
 * Both arguments are false; the second argument is false in both helpers.
 */
private fun hiddenUpgradeContract(): PulsingSubscriptionUpgradeSurfaceContract =
    PulsingSubscriptionUpgradeSurfaceContract.resolve(false, false)

// State with the single active pulse slot already taken by a pulse of the given title.
private fun reviewLimitReachedState(title: String): PulseCreationUiState =
    PulseCreationUiState(
        activePulseLoadState = ActivePulseLoadState.Content,
        activePulses = listOf(ActivePulseItem("active-pulse", title)),
        maxActivePulses = 1,
    )
