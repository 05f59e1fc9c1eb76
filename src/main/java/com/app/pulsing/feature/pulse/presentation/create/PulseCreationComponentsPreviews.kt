/*
 * Compose previews of the pulse creation building blocks: the shared ComponentsPreviewContent, and
 * the selection leading icon for three different icons. Every preview wraps its content in
 * MaterialTheme. The icon previews vary the selected flag, so both the selected and unselected
 * looks can be checked side by side.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "PulseCreationComponents", showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 360)
@Composable
fun PulseCreationComponentsPreview() {
    MaterialTheme {
        ComponentsPreviewContent()
    }
}

/**
 * Differs from the default components preview only by the fa locale. No AppLanguage provider wraps
 * the content here, so only locale-driven rendering such as layout direction changes.
 */
@Preview(name = "PulseCreationComponents - Persian", locale = "fa", showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 360)
@Composable
fun PulseCreationComponentsPersianPreview() {
    MaterialTheme {
        ComponentsPreviewContent()
    }
}

@Preview(name = "PulseCreationComponents - Leading Icon", showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 360)
@Composable
fun PulseCreationComponentsLeadingIconPreview() {
    MaterialTheme {
        PulseSelectionLeadingIcon(imageVector = PulseSelectionIcons.genderWoman, selected = true)
    }
}

@Preview(name = "PulseCreationComponents - Timing Icon", showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 360)
@Composable
fun PulseCreationComponentsTimingIconPreview() {
    MaterialTheme {
        // This is the only icon preview with selected set to false, giving the unselected
        // counterpart to the two selected ones.
        PulseSelectionLeadingIcon(imageVector = PulseSelectionIcons.timing, selected = false)
    }
}

@Preview(name = "PulseCreationComponents - Audience Icon", showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 360)
@Composable
fun PulseCreationComponentsAudienceIconPreview() {
    MaterialTheme {
        PulseSelectionLeadingIcon(imageVector = PulseSelectionIcons.audienceSolo, selected = true)
    }
}
