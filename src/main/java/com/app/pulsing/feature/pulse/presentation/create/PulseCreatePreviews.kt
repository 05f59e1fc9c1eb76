/*
 * Compose previews that render the pulse creation screen and its date and time picker dialogs from
 * fixed sample state. Each preview wraps its content in MaterialTheme. Some also wrap it in a
 * provider keyed by AppLanguage, so the Persian or English strings reach the composables below.
 * Every onEvent, dismiss and confirm callback is a no-op, so the previews show static layouts
 * only.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import java.time.LocalDate

/**
 * Uses a Persian locale together with the Persian strings provider. The same root category list
 * fills both rootCategories and visibleCategories, so the top level of the category list is shown.
 */
@Preview(name = "Pulse Creation Persian", locale = "fa", showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 360)
@Composable
fun PulseCreationPersianPreview() {
    MaterialTheme {
        PulseCreateStringsProvider(language = AppLanguage.Persian) {
            PulseCreateScreen(
                state = PulseCreateUiState(
                    rootCategories = persianRootCategories,
                    visibleCategories = persianRootCategories,
                    isLoading = false,
                ),
                onEvent = {},
            )
        }
    }
}

/**
 * Sets step to Creation and loadState to Content so the creation form renders with
 * previewPulseForm and a two-entry step list.
 */
@Preview(name = "Pulse Creation Step", showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 360)
@Composable
fun PulseCreationStepPreview() {
    MaterialTheme {
        PulseCreateScreen(
            state = PulseCreateUiState(
                step = PulseCreateStep.Creation,
                creation = PulseCreationUiState(
                    loadState = PulseCreationLoadState.Content,
                    form = previewPulseForm,
                    steps = listOf(PulseFlowStep.Intent, PulseFlowStep.Review),
                    accessPolicy = PulseCreationAccessPolicy.current,
                ),
            ),
            onEvent = {},
        )
    }
}

@Preview(name = "Pulse Creation Copy Persian", locale = "fa", showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 360)
@Composable
fun PulseCreationPersianCopyPreview() {
    MaterialTheme {
        PulseCreationCopyProvider(language = AppLanguage.Persian) {
            // The initial date string and minDate name the same day, so the picker opens on its
            // earliest allowed date.
            PulseDatePickerDialog(
                initialDate = "2026-08-09",
                minDate = LocalDate.of(2026, 8, 9),
                onDismiss = {},
                onConfirm = {},
            )
        }
    }
}

@Preview(name = "Pulse Creation Copy English", showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 360)
@Composable
fun PulseCreationEnglishCopyPreview() {
    MaterialTheme {
        PulseCreationCopyProvider(language = AppLanguage.English) {
            // The initial time is passed as 24-hour "HH:mm" text rather than a time object.
            PulseTimePickerDialog(initialTime = "18:30", onDismiss = {}, onConfirm = {})
        }
    }
}
