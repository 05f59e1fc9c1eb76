/*
 * Previews a profile section card with two detail rows above a gender edit drawer, stacked in one
 * scrolling column, once with Persian and the light theme and once with English and the dark
 * theme. Every callback is an empty lambda, so taps and typing change nothing and all shown values
 * stay fixed literals.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * The 560dp height bounds the preview; the column's verticalScroll keeps taller content reachable
 * by scrolling in interactive mode.
 */
@Preview(
    name = "Profile Edit Field Drawer - Persian",
    locale = "fa-IR",
    showBackground = true,
    backgroundColor = 0xFF000000,
    heightDp = 560
)
@Composable
private fun ProfileEditComponentsPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        val scrollState = rememberScrollState()
        // Padding is applied before verticalScroll, so the 20dp inset stays fixed while content
        // scrolls inside it; items sit 16dp apart.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The title and rows are passed as the card's content lambda, so their arrangement
            // inside is up to PulsingProfileSectionCard.
            PulsingProfileSectionCard {
                PulsingProfileSectionTitle("اطلاعات کاربر")
                // The edit description reuses the label text.
                PulsingProfileDetailRow(
                    label = "جنسیت",
                    value = "مرد",
                    editContentDescription = "جنسیت",
                    onEdit = {}
                )
                PulsingProfileDetailRow(
                    label = "موقعیت مکانی",
                    value = "سردار جنگل",
                    editContentDescription = "موقعیت مکانی",
                    onEdit = {}
                )
            }

            // The drawer gets the Gender request, an empty search query and two options; value is
            // a separate string from the option labels, so what shows as selected depends on how
            // the drawer compares them.
            ProfileEditFieldDrawer(
                request = ProfileEditFieldRequest.Gender,
                value = "female",
                searchQuery = "",
                options = listOf("زن 👩", "مرد 👨"),
                onValueChange = {},
                onSearchQueryChange = {},
                onCommit = {},
                onCancel = {}
            )
        }
    }
}

@Preview(
    name = "Profile Edit Field Drawer - English",
    showBackground = true,
    backgroundColor = 0xFF000000,
    heightDp = 560
)
@Composable
private fun ProfileEditComponentsEnglishPreview() {
    // The sample strings match the Persian preview, so differences come only from the theme mode
    // and language given to PulsingTheme and the absent locale attribute.
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            PulsingProfileSectionCard {
                PulsingProfileSectionTitle("اطلاعات کاربر")
                PulsingProfileDetailRow(
                    label = "جنسیت",
                    value = "مرد",
                    editContentDescription = "جنسیت",
                    onEdit = {}
                )
                PulsingProfileDetailRow(
                    label = "موقعیت مکانی",
                    value = "سردار جنگل",
                    editContentDescription = "موقعیت مکانی",
                    onEdit = {}
                )
            }

            ProfileEditFieldDrawer(
                request = ProfileEditFieldRequest.Gender,
                value = "female",
                searchQuery = "",
                options = listOf("زن 👩", "مرد 👨"),
                onValueChange = {},
                onSearchQueryChange = {},
                onCommit = {},
                onCancel = {}
            )
        }
    }
}
