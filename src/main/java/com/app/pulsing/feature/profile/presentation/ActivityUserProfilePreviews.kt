/*
 * Renders UserProfileScreen in Compose previews for four combinations of access, language, theme
 * mode and entry mode. Each annotated preview only picks arguments and hands them to one shared
 * helper. The helper wraps the screen in PulsingTheme and ActivityProfileStringsProvider, supplies
 * a fixed state and passes empty callbacks.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.profile.domain.model.ProfileAccess
import com.app.pulsing.feature.profile.domain.model.ProfileTier
import com.app.pulsing.feature.profile.domain.model.ProfileVisibility
import com.app.pulsing.feature.profile.domain.model.VerificationBadge

/**
 * Baseline public case: the shared sample access, Persian and a light theme, opened through the
 * plain Activity entry mode.
 */
@Preview(showBackground = true, name = "Profile / Public / Persian")
@Composable
private fun ActivityPublicProfilePersianPreview() {
    ActivityUserProfilePreview(
        access = ProfilePreviewSamples.access,
        language = AppLanguage.Persian,
        themeMode = com.app.pulsing.core.common.ThemeMode.Light,
        entryMode = UserProfileEntryMode.Activity
    )
}

/**
 * Builds a PrivatePreview inline with a Gold tier and no badge, so the private layout can be
 * checked in English on a dark theme.
 */
@Preview(showBackground = true, name = "Profile / Private / English / Gold")
@Composable
private fun ActivityPrivateProfileEnglishPreview() {
    ActivityUserProfilePreview(
        access = ProfileAccess.PrivatePreview(
            profileId = "private-user",
            displayName = "sample.user",
            visibility = ProfileVisibility.Private,
            badge = VerificationBadge.None,
            tier = ProfileTier.Gold,
            relationship = ProfilePreviewSamples.relationship
        ),
        language = AppLanguage.English,
        themeMode = com.app.pulsing.core.common.ThemeMode.Dark,
        entryMode = UserProfileEntryMode.Activity
    )
}

/**
 * Matches the first preview except for ActivityConnectionRequest, so any difference between the
 * two comes from the entry mode alone.
 */
@Preview(showBackground = true, name = "Profile / Public / Connection request / Persian")
@Composable
private fun ConnectionRequestPublicProfilePersianPreview() {
    ActivityUserProfilePreview(
        access = ProfilePreviewSamples.access,
        language = AppLanguage.Persian,
        themeMode = com.app.pulsing.core.common.ThemeMode.Light,
        entryMode = UserProfileEntryMode.ActivityConnectionRequest
    )
}

/**
 * Private counterpart of the connection-request preview, with the same inline access as the
 * private Activity preview.
 */
@Preview(showBackground = true, name = "Profile / Private / Connection request / English / Gold")
@Composable
private fun ConnectionRequestPrivateProfileEnglishPreview() {
    ActivityUserProfilePreview(
        access = ProfileAccess.PrivatePreview(
            profileId = "private-user",
            displayName = "sample.user",
            visibility = ProfileVisibility.Private,
            badge = VerificationBadge.None,
            tier = ProfileTier.Gold,
            relationship = ProfilePreviewSamples.relationship
        ),
        language = AppLanguage.English,
        themeMode = com.app.pulsing.core.common.ThemeMode.Dark,
        entryMode = UserProfileEntryMode.ActivityConnectionRequest
    )
}

/**
 * Fixes isLoading to false so the screen draws the given access rather than a loading state, and
 * turns every action into a no-op so taps in a preview change nothing.
 */
@Composable
private fun ActivityUserProfilePreview(
    access: ProfileAccess,
    language: AppLanguage,
    themeMode: com.app.pulsing.core.common.ThemeMode,
    entryMode: UserProfileEntryMode
) {
    PulsingTheme(language = language, themeMode = themeMode) {
        // The provider sits inside PulsingTheme, so the screen gets both under the same language.
        ActivityProfileStringsProvider(language) {
            // The one language argument feeds the theme, the provider, the screen and profileCopy,
            // which keeps text and layout direction in step for each preview.
            UserProfileScreen(
                state = UserProfileState(isLoading = false, access = access),
                language = language,
                copy = profileCopy(language),
                entryMode = entryMode,
                onBack = {},
                onMessage = {},
                onStartCall = {},
                onEndCall = {},
                onAddToCollection = {},
                onAcceptConnectionRequest = {},
                onDeclineConnectionRequest = {}
            )
        }
    }
}
