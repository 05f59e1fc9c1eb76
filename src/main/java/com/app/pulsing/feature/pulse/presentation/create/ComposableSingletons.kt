/*
 * Holds fixed composable lambdas that each render one create-flow page (PulseIntentPage,
 * PulseReachPage or PulseReviewPage) with fixed arguments, reusing the shared previewPulseForm and
 * previewWeeklyCreationAnswers sample data. Because the values live in a Kotlin object, they are
 * built once when the object is first accessed, and callers get the same lambda instance each
 * time. The variants differ in the arguments they set: the lock flag, the upgrade contract helper,
 * the userName text, the creation state and the founder-path handler.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.SubscriptionTier

// Composable lambdas backing the final-page previews (intent, reach and review pages).
internal object ComposableSingletons {
    /**
     * Renders the intent page with all default arguments; lambda973475495 below is identical, so
     * both draw the same page.
     */
    val lambda178806743: @Composable () -> Unit = {
        PulseIntentPage()
    }

    val lambda973475495: @Composable () -> Unit = {
        PulseIntentPage()
    }

    val lambda427503979: @Composable () -> Unit = {
        PulseReviewPage(
            form = previewPulseForm,
            answers = previewWeeklyCreationAnswers,
            userName = "Arash",
            null,
        )
    }

    val lambdaNeg799801058: @Composable () -> Unit = {
        PulseReviewPage(
            form = previewPulseForm,
            answers = previewWeeklyCreationAnswers,
            userName = "Arash",
            null,
            upgradeContract = googlePlayUpgradeContract(),
        )
    }

    /**
     * Locks the reach page and passes an empty onOpenFounderPath handler, so the founder-path
     * action does nothing here.
     */
    val lambda1386670922: @Composable () -> Unit = {
        PulseReachPage(
            form = previewPulseForm,
            answers = previewWeeklyCreationAnswers,
            userName = "Arash",
            null,
            isLocked = true,
            onOpenFounderPath = {},
        )
    }

    /**
     * The policy allows editing answers but blocks creation without requiring payment, and shows
     * the plan picker with a cap of 3 participants on the Featured tier.
     */
    val lambdaNeg367164773: @Composable () -> Unit = {
        PulseReviewPage(
            form = previewPulseForm,
            answers = previewWeeklyCreationAnswers,
            userName = "آرش",
            null,
            creationState = PulseCreationUiState(
                policy = PulseCreationAccessPolicy(
                    canEditAnswers = true,
                    canCreatePulse = false,
                    requiresPayment = false,
                    showPlanPicker = true,
                    maxParticipants = 3,
                    tier = SubscriptionTier.Featured,
                ),
            ),
        )
    }

    /**
     * Builds the creation state through reviewLimitReachedState with non-Latin text; the next
     * lambda repeats this case with Latin-script text.
     */
    val lambdaNeg1164132668: @Composable () -> Unit = {
        PulseReviewPage(
            form = previewPulseForm,
            answers = previewWeeklyCreationAnswers,
            userName = "آرش",
            null,
            creationState = reviewLimitReachedState("تمرین مکالمه انگلیسی"),
        )
    }

    val lambdaNeg369463916: @Composable () -> Unit = {
        PulseReviewPage(
            form = previewPulseForm,
            answers = previewWeeklyCreationAnswers,
            userName = "Arash",
            null,
            creationState = reviewLimitReachedState("Practice conversational English"),
        )
    }

    val lambda592002170: @Composable () -> Unit = {
        PulseReachPage(
            form = previewPulseForm,
            answers = previewWeeklyCreationAnswers,
            userName = "آرش",
            null,
            isLocked = true,
            onOpenFounderPath = {},
        )
    }

    /**
     * Pairs the locked intent page with hiddenUpgradeContract, while lambda1894438026 and
     * lambdaNeg1605860518 pass googlePlayUpgradeContract without setting isLocked.
     */
    val lambdaNeg508930325: @Composable () -> Unit = {
        PulseIntentPage(
            isLocked = true,
            upgradeContract = hiddenUpgradeContract(),
        )
    }

    val lambda285738427: @Composable () -> Unit = {
        PulseIntentPage(
            isLocked = true,
            upgradeContract = hiddenUpgradeContract(),
        )
    }

    val lambda1894438026: @Composable () -> Unit = {
        PulseIntentPage(upgradeContract = googlePlayUpgradeContract())
    }

    val lambdaNeg1605860518: @Composable () -> Unit = {
        PulseIntentPage(upgradeContract = googlePlayUpgradeContract())
    }

    /**
     * Matches lambdaNeg799801058 except for the userName text, so the Google Play upgrade case on
     * the review page appears in both scripts.
     */
    val lambdaNeg1594469810: @Composable () -> Unit = {
        PulseReviewPage(
            form = previewPulseForm,
            answers = previewWeeklyCreationAnswers,
            userName = "آرش",
            null,
            upgradeContract = googlePlayUpgradeContract(),
        )
    }
}
