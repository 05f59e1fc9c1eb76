/*
 * Renders the profile pulse card for previews in Persian and English. Two lambda values call the
 * card with a ProfilePulseDisplay and a subscription tone, Gold for one and Featured for the
 * other. Two composable functions wrap a longer card call in PulsingTheme, which sets the language
 * and light or dark mode, and pass it data() with fixed strings, flags and no-op callbacks.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.ProfilePulseDisplay
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

private val PulsingProfilePulseCardPersianPreview: @Composable () -> Unit = {
    PulsingProfilePulseCard(
        display = ProfilePulseDisplay(
            tagLine = "تفریح | کافه و غذا | کشف یک کافه‌ی تازه",
            matchingConditions = listOf(
                "جنسیت مهم نیست",
                "سن مهم نیست",
                "تنهایی",
            ),
            scheduleText = "هر هفته، شنبه، یکشنبه، دوشنبه، چهارشنبه ساعت 20:00",
            audienceText = "مرکز شهر",
        ),
        tone = PulsingSubscriptionTone.Gold,
    )
}

private val PulsingProfilePulseCardEnglishPreview: @Composable () -> Unit = {
    PulsingProfilePulseCard(
        display = ProfilePulseDisplay(
            tagLine = "Leisure | Cafe and food | Discover a new cafe",
            matchingConditions = listOf(
                "Gender does not matter",
                "Age does not matter",
                "One person",
            ),
            scheduleText = "Weekly on Saturday, Sunday, Monday, Wednesday at 20:00",
            audienceText = "City center",
        ),
        tone = PulsingSubscriptionTone.Featured,
    )
}

@Composable
private fun ProfilePulsePersianPreview() {
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        // Every argument here binds by position, so the order must follow the card's parameter
        // list. Read against the named call below, false goes to advancedActionsEnabled, 500L to
        // loadingActionValue, and the six empty lambdas go to onOpenPulse through onOpenRooms in
        // that order.
        PulsingProfilePulseCard(data(), "مرور کاربران", "مشخصات پروفایل", "تصویر ۱ از ۳", "تالار آزادگان",
            "اتاق مطالعه", "اُفک", "ناظم کارگری", "برو به تالار آزادگان", "برو به اتاق مطالعه", false,
            500L, {}, {}, {}, {}, {}, {})
    }
}

@Composable
private fun ProfilePulseEnglishPreview() {
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        // Sets image to null and unverified to true on data(). From advancedActionsEnabled on, the
        // call uses named arguments, and Kotlin allows no positional argument after them.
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
