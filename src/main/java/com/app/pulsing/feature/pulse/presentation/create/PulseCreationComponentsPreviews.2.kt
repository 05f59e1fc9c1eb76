/*
 * Renders the pulse creation components in two Compose previews, one for AppLanguage.Persian and
 * one for AppLanguage.English. Both pass the same shared content to PulseCreationPreviewFrame.
 * ComponentsPreviewContent stacks three choice rows, a dropdown trigger and two publish buttons in
 * a top-start column. All callbacks are no-ops, so each visual state appears once on its own.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage

@Preview
@Composable
private fun CreationComponentsPersianPreview() {
    PulseCreationPreviewFrame(language = AppLanguage.Persian) {
        ComponentsPreviewContent()
    }
}

@Preview
@Composable
private fun CreationComponentsEnglishPreview() {
    PulseCreationPreviewFrame(language = AppLanguage.English) {
        ComponentsPreviewContent()
    }
}

@Composable
internal fun ComponentsPreviewContent() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The first two rows differ only in selected, so together they show the checked and
        // unchecked look under the default selection mode.
        PulseChoiceRow(
            title = "Selected choice",
            selected = true,
            leadingContent = {},
            onClick = {},
        )
        Spacer(Modifier.height(12.dp))
        PulseChoiceRow(
            title = "Unselected choice",
            selected = false,
            leadingContent = {},
            onClick = {},
        )
        Spacer(Modifier.height(12.dp))
        // Setting selectionMode to Multiple shows the multi-select style in its selected state.
        PulseChoiceRow(
            title = "Selected multi choice",
            selected = true,
            selectionMode = PulseChoiceSelectionMode.Multiple,
            leadingContent = {},
            onClick = {},
        )
        Spacer(Modifier.height(12.dp))
        PulseDropdownTrigger(
            selectedText = "Select",
            onClick = {},
        )
        Spacer(Modifier.height(24.dp))
        // Both buttons have publishing false and differ only in enabled.
        PulsePublishButton(
            publishing = false,
            enabled = true,
            onClick = {},
        )
        Spacer(Modifier.height(24.dp))
        PulsePublishButton(
            publishing = false,
            enabled = false,
            onClick = {},
        )
    }
}
