/*
 * Four Compose previews render the profession and interests pages of pulse creation inside
 * PulseCatalogPreviewHost, each with sample answers and a sample catalog. Every callback is a
 * remembered no-op lambda and the custom text is fixed, so the previews show a static starting
 * state and ignore interaction.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers

@Preview(name = "Pulse Profession Page", showBackground = true)
@Composable
fun PulseProfessionPagePreview() {
    PulseCatalogPreviewHost {
        val answers = previewCreationAnswers
        val catalog = previewProfessionCatalog
        // The text callback discards its argument and customProfessionText stays fixed, so typing
        // never shows in the preview; remember keeps one lambda instance across recompositions
        // instead of creating a new one each time.
        PulseProfessionPage(
            answers = answers,
            catalog = catalog,
            customProfessionText = "",
            onCustomProfessionTextChanged = remember { { _: String -> } },
                onChanged = remember { { _: PulseCreationAnswers -> } })
    }
}

@Preview(name = "Pulse Profession Page Alt", showBackground = true)
@Composable
fun PulseProfessionPageAltPreview() {
    PulseCatalogPreviewHost {
        val answers = previewCreationAnswers
        val catalog = previewProfessionCatalog
        // onChanged drops the updated PulseCreationAnswers, so selections never feed back into
        // answers and the page keeps rendering its first state.
        PulseProfessionPage(
            answers = answers,
            catalog = catalog,
            customProfessionText = "",
            onCustomProfessionTextChanged = remember { { _: String -> } },
                onChanged = remember { { _: PulseCreationAnswers -> } })
    }
}

@Preview(name = "Pulse Interests Page", showBackground = true)
@Composable
fun PulseInterestsPagePreview() {
    PulseCatalogPreviewHost {
        // Preview starts without a custom interest
        val answers = previewCreationAnswers.copy(customInterest = null)
        val catalog = previewInterestCatalog
        // The same no-op wiring applies here, so any custom interest entered in the preview is
        // discarded.
        PulseInterestsPage(
            answers = answers,
            catalog = catalog,
            customInterestText = "",
            onCustomInterestTextChanged = remember { { _: String -> } },
                onChanged = remember { { _: PulseCreationAnswers -> } },
        )
    }
}

@Preview(name = "Pulse Interests Page Alt", showBackground = true)
@Composable
fun PulseInterestsPageAltPreview() {
    PulseCatalogPreviewHost {
        // Preview starts without a custom interest
        val answers = previewCreationAnswers.copy(customInterest = null)
        val catalog = previewInterestCatalog
        // Both interests previews pass the adjusted answers to the page.
        PulseInterestsPage(
            answers = answers,
            catalog = catalog,
            customInterestText = "",
            onCustomInterestTextChanged = remember { { _: String -> } },
                onChanged = remember { { _: PulseCreationAnswers -> } },
        )
    }
}
