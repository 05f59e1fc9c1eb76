/*
 * Builds a sample chat initiation quota and renders the quota hint and locked-state composables as
 * Compose previews in Persian light and English dark themes. Each preview gets its data from
 * chatPreviewInitiationQuota, whose exhausted flag switches between a partly used and a fully used
 * sample.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuota

/**
 * Arguments are positional. In both cases the third and fourth values add up to the second: 1 + 2
 * or 3 + 0 against 3. The timestamps are fixed strings, so the preview output never changes
 * between renders.
 */
internal fun chatPreviewInitiationQuota(exhausted: Boolean = false): ChatInitiationQuota =
    ChatInitiationQuota(
        SubscriptionTier.Free,
        3,
        if (exhausted) 3 else 1,
        if (exhausted) 0 else 2,
        "2026-09-02T08:00:00Z",
        "2026-09-03T08:00:00Z",
        exhausted,
        true,
    )

@Preview
@Composable
private fun ChatInitiationQuotaHintPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        ChatInitiationQuotaHint(
            quota = chatPreviewInitiationQuota(),
            modifier = Modifier,
        )
    }
}

@Preview
@Composable
private fun ChatInitiationQuotaLockedEnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        // Gets the exhausted sample and a no-op upgrade callback, so tapping upgrade in the
        // preview does nothing.
        ChatInitiationQuotaLockedState(
            quota = chatPreviewInitiationQuota(exhausted = true),
            upgradeContract = PulsingSubscriptionUpgradeSurfaceContract.resolve(true, true),
            onUpgrade = {},
            modifier = Modifier,
        )
    }
}

@Preview
@Composable
private fun ChatInitiationQuotaLockedPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        ChatInitiationQuotaLockedState(
            quota = chatPreviewInitiationQuota(exhausted = true),
            upgradeContract = PulsingSubscriptionUpgradeSurfaceContract.resolve(true, true),
            onUpgrade = {},
            modifier = Modifier,
        )
    }
}
