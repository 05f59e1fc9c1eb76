/*
 * Renders the add-link dialog in Compose previews, once in Persian with a light theme and once in
 * English with a dark theme, so both languages and both theme modes can be checked side by side.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
private fun AddLinkFaPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // The snackbar host is remembered, so the dialog keeps the same instance across
        // recompositions.
        val snack = remember { SnackbarHostState() }
        // A remembered sample URL fills the input, so the field shows text instead of an empty
        // state.
        val draft = remember { mutableStateOf("https://example.com/profile") }
        // The dialog is forced visible, and the empty callbacks make saving or dismissing do
        // nothing in the preview.
        AddLinkDialog(
            visible = true,
            linkInput = draft,
            onDismiss = {},
            onSave = {},
            snackbarHostState = snack,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
private fun AddLinkEnPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        val snack = remember { SnackbarHostState() }
        val draft = remember { mutableStateOf("https://example.com/profile") }
        AddLinkDialog(
            visible = true,
            linkInput = draft,
            onDismiss = {},
            onSave = {},
            snackbarHostState = snack,
        )
    }
}
