package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.PulsingBirthDate

/**
 * Filled state: year 1380, month 5, day 22, tagged with the "solar_hijri" calendar.
 */
private val persianBirthDateInputPreview: @Composable () -> Unit =
    @Composable {
        PulsingBirthDateInput(
            language = AppLanguage.Persian,
            copy = birthDateInputPreviewCopy(true),
            value = PulsingBirthDate(
                year = 1380,
                month = 5,
                day = 22,
                calendar = "solar_hijri",
            ),
            onChange = {},
        )
    }

/**
 * Empty and disabled at once: value is null and enabled is false.
 */
private val englishBirthDateInputPreview: @Composable () -> Unit =
    @Composable {
        PulsingBirthDateInput(
            language = AppLanguage.English,
            copy = birthDateInputPreviewCopy(false),
            value = null,
            enabled = false,
            onChange = {},
        )
    }
