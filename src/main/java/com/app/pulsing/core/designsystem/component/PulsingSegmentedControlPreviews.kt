/*
 * Renders design-time previews of PulsingSegmentedControl through one shared helper. The helper
 * wraps the control in PulsingTheme, on a full-size background with padding. One preview uses
 * Persian in the light theme and the other uses English in the dark theme.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview
@Composable
private fun SegmentedControlPersianPreview() {
    SegmentedControlPreview(AppLanguage.Persian, ThemeMode.Light)
}

@Preview
@Composable
private fun SegmentedControlEnglishPreview() {
    SegmentedControlPreview(AppLanguage.English, ThemeMode.Dark)
}

@Composable
private fun SegmentedControlPreview(language: AppLanguage, mode: ThemeMode) {
    // This flag only chooses which label strings the items use. Nothing in this file sets the
    // layout direction.
    val isRtl = language == AppLanguage.Persian
    PulsingTheme(language, mode) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(24.dp),
        ) {
            val items = listOf(
                PulsingSegmentedItem("trends", if (isRtl) "ترندها" else "Trends"),
                PulsingSegmentedItem("goals", if (isRtl) "هدف‌ها" else "Goals"),
            )
            // The selectedKey is fixed to the first item's key, so the "trends" segment is always
            // shown as selected. The onSelect callback does nothing, so tapping a segment in the
            // preview never changes the selection.
            PulsingSegmentedControl(
                items = items,
                selectedKey = "trends",
                onSelect = {},
            )
        }
    }
}
