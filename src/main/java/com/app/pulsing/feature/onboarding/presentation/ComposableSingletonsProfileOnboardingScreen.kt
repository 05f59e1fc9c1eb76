/*
 * Holds two composable lambdas that draw the whole ProfileOnboardingScreen at the Profile stage
 * with a handler that ignores all actions. Each builds its OnboardingUiState and picks a
 * LegalDocumentUrls set before the remember step, then passes state, a false flag, the URLs and
 * the handler to the screen. The first pairs the default language with LegalDocumentUrls.persian,
 * the second pairs AppLanguage.English with LegalDocumentUrls.googlePlay. Both follow the same
 * path: a skip check on the change flags, an optional trace section, a remembered handler, then
 * the screen call.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls

// Preview content for ProfileOnboardingScreen, held as singleton composable lambdas.
@Suppress("ClassName", "UNCHECKED_CAST")
internal object `ComposableSingletons$ProfileOnboardingScreenKt` {
    /**
     * The lambda's key also serves as its trace key in traceEventStart below.
     */
    internal val `lambda$568683422`: Function2<Composer, Int, Unit> = composableLambdaInstance(568683422, false) { composer: Composer, i: Int ->
        sourceInformation(composer, "C164@7312L2,160@7106L215:ProfileOnboardingScreen.kt#xv3q7x")
        // Only i with low bits equal to 2 while the composer is skipping leads to skipToGroupEnd;
        // for example i = 2 with skipping skips, whereas i = 3 renders the screen.
        if ((i and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    568683422, i, -1,
                    "com.app.pulsing.feature.onboarding.presentation.ComposableSingletons\$ProfileOnboardingScreenKt.lambda\$568683422.<anonymous> (ProfileOnboardingScreen.kt:160)",
                )
            }
            // State and URLs are built on every pass that is not skipped; only the handler below
            // is remembered.
            val state = OnboardingUiState(stage = OnboardingStage.Profile)
            // LegalDocumentUrls.persian is paired with the default language here, while the second
            // lambda pairs English with googlePlay.
            val urls = LegalDocumentUrls.persian
            // The no-op action handler is remembered across recompositions.
            sourceInformationMarkerStart(composer, 1043928736, "CC(remember):ProfileOnboardingScreen.kt#9igjgp")
            var onAction = composer.rememberedValue()
            // Composer.Empty shows the slot was never filled, so the no-op handler is created and
            // stored only once, and later passes read the same reference.
            if (onAction === Composer.Empty) {
                onAction = { it: OnboardingAction -> Unit }
                composer.updateRememberedValue(onAction)
            }
            // Balances the marker started before rememberedValue, closing the remember group ahead
            // of the screen call.
            sourceInformationMarkerEnd(composer)
            // Arguments are positional: state, the false flag, the URL set and the handler, which
            // is cast from the untyped remembered value under the UNCHECKED_CAST suppression.
            ProfileOnboardingScreen(
                state,
                false,
                urls,
                onAction as (OnboardingAction) -> Unit,
                composer,
                0xC30,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping reuses what was emitted before rather than calling ProfileOnboardingScreen
            // again.
            composer.skipToGroupEnd()
        }
        Unit
    } as Function2<Composer, Int, Unit>

    internal val `lambda$1687731576`: Function2<Composer, Int, Unit> = composableLambdaInstance(1687731576, false) { composer: Composer, i: Int ->
        sourceInformation(composer, "C181@7834L2,174@7558L285:ProfileOnboardingScreen.kt#xv3q7x")
        if ((i and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1687731576, i, -1,
                    "com.app.pulsing.feature.onboarding.presentation.ComposableSingletons\$ProfileOnboardingScreenKt.lambda\$1687731576.<anonymous> (ProfileOnboardingScreen.kt:174)",
                )
            }
            // This state and the URL set below are the only differences from the first lambda; the
            // flag, handler and call sequence are the same.
            val state = OnboardingUiState(language = AppLanguage.English, stage = OnboardingStage.Profile)
            val urls = LegalDocumentUrls.googlePlay
            sourceInformationMarkerStart(composer, -1587584326, "CC(remember):ProfileOnboardingScreen.kt#9igjgp")
            var onAction = composer.rememberedValue()
            if (onAction === Composer.Empty) {
                onAction = { it: OnboardingAction ->
                    Unit
                }
                composer.updateRememberedValue(onAction)
            }
            sourceInformationMarkerEnd(composer)
            ProfileOnboardingScreen(
                state,
                false,
                urls,
                onAction as (OnboardingAction) -> Unit,
                composer,
                0xC30,
            )
            // Ends the trace section only when the matching start ran under the same check.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
        // Returns Unit to fit the Function2 result type.
        Unit
    } as Function2<Composer, Int, Unit>
}
