/*
 * Holds two composable lambdas that draw ProfileGenderStep with an OnboardingUiState at the
 * Profile stage and an action handler that ignores every action. Each lambda follows the same
 * order: record source information, decide from its change flags and the composer whether to skip,
 * open a trace section if one is running, fetch or create the remembered handler, call
 * ProfileGenderStep, then close the trace section. The two differ only in state: the first keeps
 * the OnboardingUiState default language, the second sets AppLanguage.English. The lambdas share
 * no state beyond the composer handed to them.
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

// Preview content for ProfileGenderStep, held as singleton composable lambdas.
@Suppress("ClassName", "UNCHECKED_CAST")
internal object `ComposableSingletons$ProfileGenderStepKt` {
    /**
     * composableLambdaInstance wraps the block under this integer key, the same key later given to
     * traceEventStart; the trailing cast lets callers invoke it as a plain Function2 taking a
     * Composer and change flags.
     */
    internal val `lambda$689737745`: Function2<Composer, Int, Unit> = composableLambdaInstance(689737745, false) { composer: Composer, i: Int ->
        sourceInformation(composer, "C37@1612L2,37@1542L73:ProfileGenderStep.kt#xv3q7x")
        // The body is skipped only when the low two bits of i equal 2 and the composer reports
        // skipping; for example i = 2 with skipping set goes to skipToGroupEnd, while i = 3, i = 0
        // or a non-skipping composer draws the step.
        if ((i and 0x3) != 0x2 || !composer.skipping) {
            // Trace events are sent only while a trace is running, and the end call below uses the
            // same check so start and end stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    689737745, i, -1,
                    "com.app.pulsing.feature.onboarding.presentation.ComposableSingletons\$ProfileGenderStepKt.lambda\$689737745.<anonymous> (ProfileGenderStep.kt:37)",
                )
            }
            // The no-op action handler is remembered across recompositions.
            sourceInformationMarkerStart(composer, 1413011795, "CC(remember):ProfileGenderStep.kt#9igjgp")
            var onAction = composer.rememberedValue()
            // Composer.Empty means the slot holds nothing yet, so the handler is built and stored
            // only on the first composition; later passes get back the same instance.
            if (onAction === Composer.Empty) {
                onAction = { it: OnboardingAction ->
                    Unit
                }
                composer.updateRememberedValue(onAction)
            }
            // Closes the marker opened before rememberedValue; the start and end calls must stay
            // balanced around the remember block.
            sourceInformationMarkerEnd(composer)
            // The cast is unchecked because rememberedValue returns an untyped value, which is why
            // the object suppresses UNCHECKED_CAST.
            ProfileGenderStep(
                OnboardingUiState(stage = OnboardingStage.Profile),
                onAction as (OnboardingAction) -> Unit,
                composer,
                0x30,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the content already emitted instead of calling ProfileGenderStep
            // again.
            composer.skipToGroupEnd()
        }
        Unit
    } as Function2<Composer, Int, Unit>

    internal val `lambda$-1201310375`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1201310375, false) { composer: Composer, i: Int ->
        sourceInformation(composer, "C47@1965L2,46@1854L120:ProfileGenderStep.kt#xv3q7x")
        if ((i and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1201310375, i, -1,
                    "com.app.pulsing.feature.onboarding.presentation.ComposableSingletons\$ProfileGenderStepKt.lambda\$-1201310375.<anonymous> (ProfileGenderStep.kt:46)",
                )
            }
            sourceInformationMarkerStart(composer, 886935995, "CC(remember):ProfileGenderStep.kt#9igjgp")
            var onAction = composer.rememberedValue()
            if (onAction === Composer.Empty) {
                onAction = { it: OnboardingAction ->
                    Unit
                }
                composer.updateRememberedValue(onAction)
            }
            sourceInformationMarkerEnd(composer)
            // Only the language argument differs from the first lambda's call; stage stays Profile
            // and every other field keeps its OnboardingUiState default.
            ProfileGenderStep(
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
        // The trailing Unit gives the lambda the Unit result its Function2 type requires.
        Unit
    } as Function2<Composer, Int, Unit>
}
