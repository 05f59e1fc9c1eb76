/*
 * Holds preview lambdas for the pulse creation pages. Each one builds sample answers with
 * getPreviewCreationAnswers and renders one page with no-op callbacks. Two show the companion
 * skill page, three the timing page and two the audience page. Only the first timing lambda and
 * both audience lambdas change the sample. Nothing is shared between lambdas, since each fetches
 * its own answers.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer

@Suppress("ktlint")
object `ComposableSingletons$PulseBasicFeaturePreviewsKt` {
    internal val `lambda$166454575`: @Composable () -> Unit = @Composable {
        val answers = getPreviewCreationAnswers()
        // The empty callback drops selection changes, so this preview never updates the answers it
        // was given.
        PulseCompanionSkillPage(
            creationAnswers = answers,
            onSelectionChange = {},
        )
    }

    internal val `lambda$283509855`: @Composable () -> Unit = @Composable {
        val answers = getPreviewCreationAnswers()
        PulseCompanionSkillPage(
            creationAnswers = answers,
            onSelectionChange = {},
        )
    }

    internal val `lambda$599001057`: @Composable () -> Unit = @Composable {
        // Copy swaps in a Range timing answer with a fixed timezone and a null fourth argument
        // passed by position, and every other answer keeps its preview value.
        val answers =
            getPreviewCreationAnswers().copy(
                timingAnswer =
                    PulseTimingAnswer.Range(
                        startDate = "",
                        endDate = "",
                        timezoneId = "Asia/Tehran",
                        null,
                    ),
            )
        // Date changes are ignored here too, so the Range built above stays as it is.
        PulseTimingPage(creationAnswers = answers, onDateChange = {})
    }

    internal val `lambda$-1253148286`: @Composable () -> Unit = @Composable {
        val answers = getPreviewCreationAnswers()
        PulseTimingPage(creationAnswers = answers, onDateChange = {})
    }

    internal val `lambda$-1136093006`: @Composable () -> Unit = @Composable {
        val answers = getPreviewCreationAnswers()
        PulseTimingPage(creationAnswers = answers, onDateChange = {})
    }

    internal val `lambda$1888092204`: @Composable () -> Unit = @Composable {
        // first answer left unset
        val answers = getPreviewCreationAnswers().copy(null)
        PulseAudiencePage(
            creationAnswers = answers,
            onSelectionChange = {},
        )
    }

    internal val `lambda$1771036924`: @Composable () -> Unit = @Composable {
        // first answer left unset
        val answers = getPreviewCreationAnswers().copy(null)
        PulseAudiencePage(
            creationAnswers = answers,
            onSelectionChange = {},
        )
    }
}
