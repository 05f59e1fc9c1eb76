package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.ProfilePulseDisplay
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone

/**
 * Layout direction is not forced here, so the Persian text follows whatever direction the preview
 * host supplies. It pairs with the Gold tone.
 */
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

/**
 * The English preview uses the Featured tone, so the two previews together cover both tones and
 * both scripts with the same card content.
 */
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
