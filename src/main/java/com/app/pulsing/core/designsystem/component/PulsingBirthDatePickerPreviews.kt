package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

/**
 * Both previews open with no date selected. Dismissal and the trailing lambda do nothing.
 */
private val persianBirthDatePickerPreview: @Composable () -> Unit =
    @Composable {
        PulsingBirthDatePicker(
            language = AppLanguage.Persian,
            copy = previewCopy(true),
            value = null,
            onDismiss = {},
        ) {}
    }

private val englishBirthDatePickerPreview: @Composable () -> Unit =
    @Composable {
        PulsingBirthDatePicker(
            language = AppLanguage.English,
            copy = previewCopy(false),
            value = null,
            onDismiss = {},
        ) {}
    }
