package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.LayoutDirection
import com.app.pulsing.core.designsystem.R

/**
 * The direction is forced to Rtl so mirroring shows whatever the preview locale is. This preview
 * covers the selected state with the locked icon.
 */
private val PulsingProfileVisibilityChoiceRtlPreview: @Composable () -> Unit = {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        PulsingProfileVisibilityChoice(
            title = "پروفایل خصوصی",
            description = "تا پیش از برقراری ارتباط دوطرفه، فقط آیدی‌ات دیده می‌شود.",
            selected = true,
            icon = painterResource(R.drawable.ic_profile_lock),
            onClick = {},
        )
    }
}

/**
 * This is the only preview that passes enabled = false. It covers an unselected, disabled choice
 * in forced Ltr.
 */
private val PulsingProfileVisibilityChoiceLtrPreview: @Composable () -> Unit = {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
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
