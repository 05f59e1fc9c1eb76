/*
 * Previews the profile visibility choices in both layout directions. Two lambda values each show
 * one PulsingProfileVisibilityChoice with a title, description and lock icon: a selected one in
 * right-to-left and an unselected, disabled one in left-to-right. Two @Preview functions, Persian
 * light and English dark at 400 by 320 dp, stack a pair of pulse visibility rows that act as a
 * single-choice group. The first row is selected and uses the Start shape, the second uses the End
 * shape, and both report the radio button role.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.LayoutDirection
import com.app.pulsing.core.designsystem.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * The layout direction comes from LocalLayoutDirection, not from PulsingTheme, so this preview
 * shows right-to-left layout with no theme wrapper. The provided value holds only inside the
 * block.
 */
private val PulsingProfileVisibilityChoiceRtlPreview: @Composable () -> Unit = {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // painterResource reads the drawable during composition, so it must be called inside a
        // composable scope like this one.
        PulsingProfileVisibilityChoice(
            title = "پروفایل خصوصی",
            description = "تا پیش از برقراری ارتباط دوطرفه، فقط آیدی‌ات دیده می‌شود.",
            selected = true,
            icon = painterResource(R.drawable.ic_profile_lock),
            onClick = {},
        )
    }
}

private val PulsingProfileVisibilityChoiceLtrPreview: @Composable () -> Unit = {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // Only this call passes enabled = false, which shows how an unselected choice looks when
        // disabled.
        PulsingProfileVisibilityChoice(
            title = "Public profile",
            description = "Your name, image, and published pulses are visible to everyone.",
            selected = false,
            icon = painterResource(R.drawable.ic_profile_lock_open),
            onClick = {},
            enabled = false,
        )
    }
}

@Preview(
    name = "Pulsing profile visibility choices RTL",
    locale = "fa",
    widthDp = 400,
    heightDp = 320,
)
@Composable
private fun PersianPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The Start and End shape tokens style the first and last rows so the pair reads as
            // one group. Exactly one row is selected, as a radio group needs, and the no-op
            // onClick means the selection never changes in the preview.
            PulsingProfilePulseVisibilityChoiceRow(
                label = "Show Pulse on profile",
                subtitle = "Visible publicly on your profile",
                selected = true,
                shape = PulsingProfileSelectionChoiceShapeTokens.Start,
                role = Role.RadioButton,
                onClick = {},
            )
            PulsingProfilePulseVisibilityChoiceRow(
                label = "Hide Pulse from profile",
                subtitle = "Private until you change this",
                selected = false,
                shape = PulsingProfileSelectionChoiceShapeTokens.End,
                role = Role.RadioButton,
                onClick = {},
            )
        }
    }
}

@Preview(
    name = "Pulsing profile visibility choices Dark",
    locale = "en",
    widthDp = 400,
    heightDp = 320,
    backgroundColor = 0xFF0F172A,
    showBackground = true,
)
@Composable
private fun EnglishPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // This is the same pair as in the Persian preview, so only the theme language, mode
            // and dark background differ.
            PulsingProfilePulseVisibilityChoiceRow(
                label = "Show Pulse on profile",
                subtitle = "Visible publicly on your profile",
                selected = true,
                shape = PulsingProfileSelectionChoiceShapeTokens.Start,
                role = Role.RadioButton,
                onClick = {},
            )
            PulsingProfilePulseVisibilityChoiceRow(
                label = "Hide Pulse from profile",
                subtitle = "Private until you change this",
                selected = false,
                shape = PulsingProfileSelectionChoiceShapeTokens.End,
                role = Role.RadioButton,
                onClick = {},
            )
        }
    }
}
