package com.app.pulsing.feature.settings.presentation.common

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/**
 * Renders the annotated preview in the light and the dark system theme.
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
internal annotation class PreviewAllThemes

/**
 * Renders the annotated preview at phone width; the preview itself picks the language and theme.
 */
@Preview(showBackground = true, widthDp = 360)
internal annotation class SettingsPreviewMatrix
