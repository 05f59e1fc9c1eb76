/*
 * Holds two composable lambdas that render ProfileIdentityStep at the Profile onboarding stage
 * with a handler that drops every OnboardingAction. Each one first checks its change flags against
 * the composer to decide between drawing and skipping, then brackets the work in an optional trace
 * section. Inside, the handler comes from the composer's remembered slot, created only when that
 * slot is empty, and goes with a fresh OnboardingUiState into ProfileIdentityStep. The first
 * lambda uses the default language of OnboardingUiState, the second forces AppLanguage.English.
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

// Preview content for ProfileIdentityStep, held as singleton composable lambdas.
@Suppress("ClassName", "UNCHECKED_CAST")
internal object `ComposableSingletons$ProfileIdentityStepKt` {
    /**
     * The key passed to composableLambdaInstance is reused as the trace key in traceEventStart,
     * tying trace output to this lambda.
     */
    internal val `lambda$89019159`: Function2<Composer, Int, Unit> = composableLambdaInstance(89019159, false) { composer: Composer, i: Int ->
        sourceInformation(composer, "C130@5864L2,130@5792L75:ProfileIdentityStep.kt#xv3q7x")
        // A low-bit value of 2 in i together with a skipping composer is the only skip case; i = 2
        // while skipping jumps to skipToGroupEnd, but i = 1 or a composer that is not skipping
        // renders the step.
        if ((i and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    89019159, i, -1,
                    "com.app.pulsing.feature.onboarding.presentation.ComposableSingletons\$ProfileIdentityStepKt.lambda\$89019159.<anonymous> (ProfileIdentityStep.kt:130)",
                )
            }
            // The no-op action handler is remembered across recompositions.
            sourceInformationMarkerStart(composer, -351931623, "CC(remember):ProfileIdentityStep.kt#9igjgp")
            var onAction = composer.rememberedValue()
            // On first composition the slot returns Composer.Empty, so the no-op lambda is created
            // and stored; every later pass reuses that stored reference instead of allocating a
            // new one.
            if (onAction === Composer.Empty) {
                onAction = { it: OnboardingAction ->
                    Unit
                }
                composer.updateRememberedValue(onAction)
            }
            // Must follow the matching sourceInformationMarkerStart so the remember group is
            // closed before ProfileIdentityStep adds its own content.
            sourceInformationMarkerEnd(composer)
            // The handler is cast from the untyped remembered value, covered by the UNCHECKED_CAST
            // suppression on the object.
            ProfileIdentityStep(
                OnboardingUiState(stage = OnboardingStage.Profile),
                onAction as (OnboardingAction) -> Unit,
                composer,
                0x30,
            )
            // Guarded by the same isTraceInProgress check as the start, so an end is never sent
            // without its start.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipped, nothing is recomposed and the previously emitted content stays.
            composer.skipToGroupEnd()
        }
        Unit
    } as Function2<Composer, Int, Unit>

    internal val `lambda$-2072489159`: Function2<Composer, Int, Unit> = composableLambdaInstance(-2072489159, false) { composer: Composer, i: Int ->
        sourceInformation(composer, "C140@6223L2,139@6110L122:ProfileIdentityStep.kt#xv3q7x")
        if ((i and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2072489159, i, -1,
                    "com.app.pulsing.feature.onboarding.presentation.ComposableSingletons\$ProfileIdentityStepKt.lambda\$-2072489159.<anonymous> (ProfileIdentityStep.kt:139)",
                )
            }
            sourceInformationMarkerStart(composer, 1202747355, "CC(remember):ProfileIdentityStep.kt#9igjgp")
            var onAction = composer.rememberedValue()
            if (onAction === Composer.Empty) {
                onAction = { it: OnboardingAction ->
                    Unit
                }
                composer.updateRememberedValue(onAction)
            }
            sourceInformationMarkerEnd(composer)
            // Identical to the first lambda's call except that the state sets language to
            // AppLanguage.English.
            ProfileIdentityStep(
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
        // Returns Unit to satisfy the Function2 result type.
        Unit
    } as Function2<Composer, Int, Unit>
}
