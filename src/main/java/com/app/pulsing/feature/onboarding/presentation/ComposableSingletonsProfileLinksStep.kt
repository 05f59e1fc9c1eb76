/*
 * Holds two composable lambdas that each draw ProfileLinksStep for the Profile stage of
 * onboarding, paired with an action handler that does nothing. Control runs from the skip decision
 * on the change flags, through an optional trace section, to a remembered handler lookup and then
 * the ProfileLinksStep call. The handler is stored in the composer on first use and read back
 * afterwards, so repeated compositions pass the same instance. The second lambda differs only by
 * setting AppLanguage.English in the state, where the first leaves language at its default.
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

// Preview content for ProfileLinksStep, held as singleton composable lambdas.
@Suppress("ClassName", "UNCHECKED_CAST")
internal object `ComposableSingletons$ProfileLinksStepKt` {
    /**
     * Wraps the block as a composable lambda under this key, which also tags its trace events; the
     * result is cast to Function2 so it can be called with a Composer and change flags.
     */
    internal val `lambda$54999821`: Function2<Composer, Int, Unit> = composableLambdaInstance(54999821, false) { composer: Composer, i: Int ->
        sourceInformation(composer, "C146@6996L2,146@6927L72:ProfileLinksStep.kt#xv3q7x")
        // Draws unless both the low two bits of i are 2 and the composer is skipping; with i = 2
        // and skipping on, control goes to skipToGroupEnd, and any other low-bit value renders.
        if ((i and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    54999821, i, -1,
                    "com.app.pulsing.feature.onboarding.presentation.ComposableSingletons\$ProfileLinksStepKt.lambda\$54999821.<anonymous> (ProfileLinksStep.kt:146)",
                )
            }
            // The no-op action handler is remembered across recompositions.
            sourceInformationMarkerStart(composer, 1315222831, "CC(remember):ProfileLinksStep.kt#9igjgp")
            var onAction = composer.rememberedValue()
            // An empty slot, marked by Composer.Empty, appears only before the first store, so the
            // handler is created once and reused afterwards.
            if (onAction === Composer.Empty) {
                onAction = { it: OnboardingAction -> Unit }
                composer.updateRememberedValue(onAction)
            }
            // Ends the remember marker started above; the start and end must stay balanced.
            sourceInformationMarkerEnd(composer)
            // The cast from the remembered untyped value is unchecked, hence the UNCHECKED_CAST
            // suppression.
            ProfileLinksStep(
                OnboardingUiState(stage = OnboardingStage.Profile),
                onAction as (OnboardingAction) -> Unit,
                composer,
                0x30,
            )
            // Closes the trace section only when one was opened by the matching check above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Leaves the existing content untouched instead of calling ProfileLinksStep.
            composer.skipToGroupEnd()
        }
        Unit
    } as Function2<Composer, Int, Unit>

    internal val `lambda$-1815316543`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1815316543, false) { composer: Composer, i: Int ->
        sourceInformation(composer, "C156@7346L2,155@7236L119:ProfileLinksStep.kt#xv3q7x")
        if ((i and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1815316543, i, -1,
                    "com.app.pulsing.feature.onboarding.presentation.ComposableSingletons\$ProfileLinksStepKt.lambda\$-1815316543.<anonymous> (ProfileLinksStep.kt:155)",
                )
            }
            sourceInformationMarkerStart(composer, -762471933, "CC(remember):ProfileLinksStep.kt#9igjgp")
            var onAction = composer.rememberedValue()
            if (onAction === Composer.Empty) {
                onAction = { it: OnboardingAction -> Unit }
                composer.updateRememberedValue(onAction)
            }
            sourceInformationMarkerEnd(composer)
            // Same call as in the first lambda, but the state fixes language to
            // AppLanguage.English.
            ProfileLinksStep(
                OnboardingUiState(language = AppLanguage.English, stage = OnboardingStage.Profile),
                onAction as (OnboardingAction) -> Unit,
                composer,
                0x30,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
        // The final Unit is the lambda's result, matching its Function2 signature.
        Unit
    } as Function2<Composer, Int, Unit>
}
