package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
private fun ProfilePulsePersianPreview() {
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        // Positional arguments must follow PulsingProfilePulseCard's parameter order; this preview
        // disables advanced actions, the English one enables them.
        PulsingProfilePulseCard(data(), "مرور کاربران", "مشخصات پروفایل", "تصویر ۱ از ۳", "تالار آزادگان",
            "اتاق مطالعه", "اُفک", "ناظم کارگری", "برو به تالار آزادگان", "برو به اتاق مطالعه", false,
            500L, {}, {}, {}, {}, {}, {})
    }
}

@Composable
private fun ProfilePulseEnglishPreview() {
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        // Passes image = null and unverified = true to data(), which the Persian preview leaves at
        // their defaults.
        PulsingProfilePulseCard(
            data(
                image = null,
                unverified = true
            ), "Discover", "Profile details", "Image 1 of 3", "Azadegan Hall",
            "Study Room", "Office", "Cleaner", "Go to Azadegan Hall", "Go to Study Room",
            advancedActionsEnabled = true, loadingActionValue = 500L, onOpenPulse = {}, onMessage = {},
            onShowQr = {}, onOpenUniverse = {}, onOpenLocations = {}, onOpenRooms = {}
        )
    }
}
