/*
 * Declares Compose tooling previews for the public profile preview screen and the expanded avatar
 * viewer. Each preview wraps its content in SettingsPreview, pairing Persian with the Light theme
 * and English with Dark, and passes no-op callbacks. Screen state comes either from sampleState,
 * sometimes reduced by asPrivate, or from a default-constructed PublicProfilePreviewUiState for
 * the empty case. sampleState builds one profile and one pulse, and the persian flag switches only
 * their readable text.
 */
package com.app.pulsing.feature.settings.presentation.preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.domain.model.PublicProfile
import com.app.pulsing.feature.settings.domain.model.PublicProfileLink
import com.app.pulsing.feature.settings.domain.model.PublicProfilePulse
import com.app.pulsing.feature.settings.domain.model.SettingsProfileTier
import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility
import com.app.pulsing.feature.settings.domain.model.SettingsVerificationBadge
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview

@Suppress("UnusedPrivateMember")
@Preview(name = "Persian public profile", locale = "fa")
@Composable
private fun PersianPreview() {
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
        PublicProfilePreviewContent(
            state = sampleState(SettingsProfileTier.Featured, persian = true),
            language = AppLanguage.Persian,
            onLoadMore = {},
            onAvatarClick = {},
        )
    }
}

@Suppress("UnusedPrivateMember")
@Preview(name = "English public profile", locale = "en")
@Composable
private fun EnglishPreview() {
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) {
        PublicProfilePreviewContent(
            state = sampleState(SettingsProfileTier.Featured, persian = false),
            language = AppLanguage.English,
            onLoadMore = {},
            onAvatarClick = {},
        )
    }
}

/**
 * Passing the Free tier makes sampleState pick SettingsVerificationBadge.None, while the Featured
 * previews get the Blue badge.
 */
@Suppress("UnusedPrivateMember")
@Preview(name = "Free public profile", locale = "fa")
@Composable
private fun FreePreview() {
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
        PublicProfilePreviewContent(
            state = sampleState(SettingsProfileTier.Free, persian = true),
            language = AppLanguage.Persian,
            onLoadMore = {},
            onAvatarClick = {},
        )
    }
}

/**
 * asPrivate switches the profile to Private and clears the pulses, so this preview shows a
 * Featured profile with an empty pulse list.
 */
@Suppress("UnusedPrivateMember")
@Preview(name = "Private public profile", locale = "fa")
@Composable
private fun PrivatePreview() {
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
        PublicProfilePreviewContent(
            state = sampleState(SettingsProfileTier.Featured, persian = true).asPrivate(),
            language = AppLanguage.Persian,
            onLoadMore = {},
            onAvatarClick = {},
        )
    }
}

@Suppress("UnusedPrivateMember")
@Preview(name = "Private public profile English", locale = "en")
@Composable
private fun PrivateEnglishPreview() {
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) {
        PublicProfilePreviewContent(
            state = sampleState(SettingsProfileTier.Featured, persian = false).asPrivate(),
            language = AppLanguage.English,
            onLoadMore = {},
            onAvatarClick = {},
        )
    }
}

/**
 * Uses the constructor defaults instead of sampleState, so no profile or pulse is built for the
 * two empty previews.
 */
@Suppress("UnusedPrivateMember")
@Preview(name = "Empty public profile Persian", locale = "fa")
@Composable
private fun EmptyPersianPreview() {
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
        PublicProfilePreviewContent(
            state = PublicProfilePreviewUiState(),
            language = AppLanguage.Persian,
            onLoadMore = {},
            onAvatarClick = {},
        )
    }
}

@Suppress("UnusedPrivateMember")
@Preview(name = "Empty public profile English", locale = "en")
@Composable
private fun EmptyPreview() {
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) {
        PublicProfilePreviewContent(
            state = PublicProfilePreviewUiState(),
            language = AppLanguage.English,
            onLoadMore = {},
            onAvatarClick = {},
        )
    }
}

/**
 * Renders the content-only viewer with an empty image path and a description from
 * public_profile_profile_photo_description, while the wrapper supplies the back label.
 */
@Suppress("UnusedPrivateMember")
@Preview(name = "Expanded public profile image Persian", locale = "fa")
@Composable
private fun ExpandedImagePersianPreview() {
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
        PublicProfileImageViewerContent(
            imageUrl = "",
            contentDescription = stringResource(R.string.public_profile_profile_photo_description),
            onDismiss = {},
        )
    }
}

@Suppress("UnusedPrivateMember")
@Preview(name = "Expanded public profile image English", locale = "en")
@Composable
private fun ExpandedImageEnglishPreview() {
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) {
        PublicProfileImageViewerContent(
            imageUrl = "",
            contentDescription = stringResource(R.string.public_profile_profile_photo_description),
            onDismiss = {},
        )
    }
}

/**
 * Builds a loaded preview state whose badge follows the given tier and whose names, bio, pulse
 * texts and tags follow the persian flag.
 */
private fun sampleState(
    tier: SettingsProfileTier,
    persian: Boolean,
): PublicProfilePreviewUiState {
    // The arguments are positional, so their order must match the PublicProfile constructor. The
    // id, handle, links, visibility and trailing numbers are the same in both languages, and only
    // the display name and bio are switched.
    val publicProfile = PublicProfile(
        "profile-1",
        if (persian) "مینا کریمی" else "Mina Karimi",
        "mina.talk",
        null,
        SettingsProfileVisibility.Public,
        if (persian) {
            "برای ساختن ارتباط‌های واقعی، هدف‌ها و علایق مشترک را دنبال می‌کنم."
        } else {
            "I follow shared goals and interests to build real connections."
        },
        listOf(
            PublicProfileLink("instagram", "Instagram", "@mina.talk"),
            PublicProfileLink("linkedin", "LinkedIn", "mina-karimi"),
            PublicProfileLink("x", "X", "@mina_x"),
            PublicProfileLink("website", "Website", "minakarimi.example"),
        ),
        when (tier) {
            // The badge is derived from the tier, for example Featured maps to Blue. The tier
            // itself is also passed a few arguments later, so the two values stay consistent.
            SettingsProfileTier.Gold -> SettingsVerificationBadge.Gold
            SettingsProfileTier.Featured -> SettingsVerificationBadge.Blue
            SettingsProfileTier.Free -> SettingsVerificationBadge.None
        },
        tier,
        18,
        3,
    )
    // Also built positionally. Only the first text list and the final tag list change with
    // persian, and coded values such as "any_gender", "weekly", "20:00" and the English day keys
    // stay the same in both languages.
    val publicPulse = PublicProfilePulse(
        "pulse-1",
        if (persian) {
            listOf("تفریح", "کافه و غذا", "کشف یک کافه‌ی باحال")
        } else {
            listOf("Leisure", "Cafe and food", "Discover a great cafe")
        },
        "any_gender",
        "any",
        null,
        null,
        null,
        "solo",
        "independent",
        "weekly",
        null,
        null,
        null,
        "20:00",
        listOf("saturday", "sunday", "monday", "wednesday"),
        "anywhere",
        null,
        null,
        null,
        listOf(if (persian) "کافه‌گردی" else "Cafe hopping"),
    )
    // Wraps the single profile and pulse with loading set to false, so every screen preview except
    // the empty ones starts from this loaded shape.
    return PublicProfilePreviewUiState(
        profile = publicProfile,
        pulses = listOf(publicPulse),
        loading = false,
    )
}

/**
 * Copies the state instead of rebuilding it, keeping loading and the other fields. A null profile
 * stays null through the safe call, and the pulses are always emptied.
 */
private fun PublicProfilePreviewUiState.asPrivate(): PublicProfilePreviewUiState = copy(
    profile = profile?.copy(visibility = SettingsProfileVisibility.Private),
    pulses = emptyList(),
)
