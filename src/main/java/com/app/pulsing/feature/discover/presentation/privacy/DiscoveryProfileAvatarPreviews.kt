/*
 * Renders Compose previews of DiscoveryProfileAvatar showing a public and a private sample owner
 * side by side. There are two variants: Persian with a light theme, and English with a dark theme.
 * Each @Preview entry passes a language and a theme mode to DiscoveryAvatarPreview. That function
 * applies PulsingTheme, picks the layout direction from language.isRightToLeft, paints the theme
 * background, and lays out two 42.dp avatars in a padded row. The sample owners share one
 * verification value but differ in subscription tier.
 */
package com.app.pulsing.feature.discover.presentation.privacy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwner
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerVerification
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationBadge
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationLevel

/**
 * Both sample owners use this value, so editing it changes both previewed avatars at once.
 */
private val PreviewVerification = DiscoveryOwnerVerification(
    level = DiscoveryVerificationLevel.LevelTwo,
    badge = DiscoveryVerificationBadge.Gold,
)

/**
 * The public sample uses the Gold tier. It also supplies displayName and gender, which the Private
 * constructor below does not receive.
 */
internal val PreviewPublicOwner = DiscoveryOwner.Public(
    id = "public-preview",
    username = "sara.goal",
    imageUrl = null,
    verification = PreviewVerification,
    subscriptionTier = DiscoveryTier.Gold,
    displayName = "\u0633\u0627\u0631\u0627",
    gender = DiscoveryOwnerGender.Female,
)

/**
 * Featured gives the preview a tier that is neither Gold nor Free.
 */
internal val PreviewPrivateOwner = DiscoveryOwner.Private(
    id = "private-preview",
    username = "private.goal",
    imageUrl = null,
    verification = PreviewVerification,
    subscriptionTier = DiscoveryTier.Featured,
)

/**
 * The preview locale matches the AppLanguage passed below, so resource lookup and theme language
 * agree.
 */
@Preview(name = "Discovery Avatar | Persian Light", locale = "fa")
@Composable
private fun DiscoveryAvatarPersianLightPreview() {
    DiscoveryAvatarPreview(
        language = AppLanguage.Persian,
        mode = ThemeMode.Light,
    )
}

@Preview(name = "Discovery Avatar | English Dark", locale = "en")
@Composable
private fun DiscoveryAvatarEnglishDarkPreview() {
    DiscoveryAvatarPreview(
        language = AppLanguage.English,
        mode = ThemeMode.Dark,
    )
}

@Composable
private fun DiscoveryAvatarPreview(
    language: AppLanguage,
    mode: ThemeMode,
) {
    // The CompositionLocalProvider sits inside the theme, so its direction is the innermost one
    // and governs the surface and both avatars.
    PulsingTheme(language = language, themeMode = mode) {
        CompositionLocalProvider(
            LocalLayoutDirection provides if (language.isRightToLeft) {
                LayoutDirection.Rtl
            } else {
                LayoutDirection.Ltr
            },
        ) {
            PulsingThemeBrushPreviewSurface {
                // The 24.dp padding surrounds the row, and 24.dp also separates the two avatars.
                Row(
                    modifier = Modifier.padding(24.dp),
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                ) {
                    DiscoveryProfileAvatar(
                        owner = PreviewPublicOwner,
                        size = 42.dp,
                    )
                    // The private owner sits next to the public one.
                    DiscoveryProfileAvatar(
                        owner = PreviewPrivateOwner,
                        size = 42.dp,
                    )
                }
            }
        }
    }
}

/**
 * Paints the theme background behind preview content.
 */
@Composable
private fun PulsingThemeBrushPreviewSurface(content: @Composable () -> Unit) {
    // The Box sizes to its content, so the background covers only the padded row, not the whole
    // preview canvas.
    Box(modifier = Modifier.background(MaterialTheme.colorScheme.background)) {
        content()
    }
}
