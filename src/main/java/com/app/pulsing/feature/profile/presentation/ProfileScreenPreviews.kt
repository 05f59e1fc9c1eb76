/*
 * Renders the profile feature's screens and header pieces for Compose preview tooling, mostly as
 * Persian and English pairs. Every preview wraps its content in ProfilePulsePreviewWrapper with
 * the AppLanguage that matches its @Preview locale, and passes that same language to profileCopy
 * and to any screen that takes a language. States are built directly with isLoading = false, so
 * each preview shows loaded content from ProfilePreviewSamples and ProfilePulsePreviewData instead
 * of running through a view model. Every callback is an empty lambda, so taps in interactive
 * preview change nothing.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.profile.domain.model.ProfileTier

/**
 * The locale attribute only sets the preview's resource locale. The AppLanguage passed to the
 * wrapper, to profileCopy and to the screen must name the same language, or the preview mixes two
 * languages.
 */
@Preview(name = "Owner Profile Pulse - Persian", locale = "fa")
@Composable
private fun OwnerProfilePulsePersianPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.Persian) {
        // Only the three owner-profile previews nest ProfilePulseStringsProvider inside the
        // wrapper. Whatever this provider supplies is therefore present only for
        // OwnerProfileScreen and not for the other previews in this file.
        ProfilePulseStringsProvider(AppLanguage.Persian) {
            // This is the only owner preview that fills pulses, with
            // ProfilePulsePreviewData.items. isPulsesLoading is false, so the list is shown as
            // already loaded.
            OwnerProfileScreen(
                state = OwnerProfileState(
                    isLoading = false,
                    profile = ProfilePreviewSamples.owner,
                    isPulsesLoading = false,
                    pulses = ProfilePulsePreviewData.items,
                ),
                copy = profileCopy(AppLanguage.Persian),
                language = AppLanguage.Persian,
                onSettingsClick = {},
                onEditClick = {},
                onShareClick = {},
                onPulseClick = {},
                onVisibilityChange = {},
                onConnectionsClick = {},
                onAddPulseClick = {},
                onRetry = {},
            )
        }
    }
}

@Preview(name = "Owner Profile Pulse - English", locale = "en")
@Composable
private fun OwnerProfilePulseEnglishPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.English) {
        ProfilePulseStringsProvider(AppLanguage.English) {
            // This state omits pulses, so the list comes from OwnerProfileState's default rather
            // than from ProfilePulsePreviewData. As a result it matches the plain Persian owner
            // preview below more than its Persian "Pulse" counterpart.
            OwnerProfileScreen(
                state = OwnerProfileState(
                    isLoading = false,
                    profile = ProfilePreviewSamples.owner,
                    isPulsesLoading = false,
                ),
                copy = profileCopy(AppLanguage.English),
                language = AppLanguage.English,
                onSettingsClick = {},
                onEditClick = {},
                onShareClick = {},
                onPulseClick = {},
                onVisibilityChange = {},
                onConnectionsClick = {},
                onAddPulseClick = {},
                onRetry = {},
            )
        }
    }
}

@Preview(name = "Owner Profile - Persian", locale = "fa")
@Composable
private fun OwnerProfilePersianPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.Persian) {
        ProfilePulseStringsProvider(AppLanguage.Persian) {
            // This state is built the same way as the English pulse preview: the owner sample with
            // no explicit pulses.
            OwnerProfileScreen(
                state = OwnerProfileState(
                    isLoading = false,
                    profile = ProfilePreviewSamples.owner,
                    isPulsesLoading = false,
                ),
                copy = profileCopy(AppLanguage.Persian),
                language = AppLanguage.Persian,
                onSettingsClick = {},
                onEditClick = {},
                onShareClick = {},
                onPulseClick = {},
                onVisibilityChange = {},
                onConnectionsClick = {},
                onAddPulseClick = {},
                onRetry = {},
            )
        }
    }
}

@Preview(name = "Profile Header - Persian", locale = "fa")
@Composable
private fun ProfileHeaderPersianPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.Persian) {
        Column(Modifier.padding(24.dp)) {
            // Both avatars use 76.dp, so the only difference between them is the tier. That lets
            // the default and the Featured rendering be compared side by side.
            ProfileAvatar(ProfilePreviewSamples.profile, 76.dp)
            // copy changes only tier, so the Featured avatar keeps every other field of the sample
            // profile.
            ProfileAvatar(
                ProfilePreviewSamples.profile.copy(tier = ProfileTier.Featured),
                76.dp,
            )
            ProfileName(ProfilePreviewSamples.profile)
            // The visibility label takes the copy object directly, so its text follows the
            // profileCopy language and not the preview locale.
            ProfileVisibilityLabel(ProfilePreviewSamples.profile, profileCopy(AppLanguage.Persian))
            // The positional false and the two lambdas come after named arguments. Kotlin accepts
            // that only because relationship and copy are named at their own declared positions,
            // so renaming or reordering those parameters in RelationshipButton would stop this
            // call from compiling.
            RelationshipButton(
                relationship = ProfilePreviewSamples.relationship,
                copy = profileCopy(AppLanguage.Persian),
                false,
                {},
                {},
            )
        }
    }
}

@Preview(name = "Profile Header - English", locale = "en")
@Composable
private fun ProfileHeaderEnglishPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.English) {
        Column(Modifier.padding(24.dp)) {
            ProfileAvatar(ProfilePreviewSamples.profile, 76.dp)
            ProfileAvatar(
                ProfilePreviewSamples.profile.copy(tier = ProfileTier.Featured),
                76.dp,
            )
            ProfileName(ProfilePreviewSamples.profile)
            ProfileVisibilityLabel(ProfilePreviewSamples.profile, profileCopy(AppLanguage.English))
            // This call has the same argument pattern as the Persian header. The fixed false and
            // the empty lambdas leave the button in one static state.
            RelationshipButton(
                relationship = ProfilePreviewSamples.relationship,
                copy = profileCopy(AppLanguage.English),
                false,
                {},
                {},
            )
        }
    }
}

@Preview(name = "Connections - Persian", locale = "fa")
@Composable
private fun ConnectionsPersianPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.Persian) {
        // totalCount is set separately from the list: one sample connection against a total of 80.
        // The preview therefore shows a count that is not derived from the list's size.
        ConnectionsScreen(
            state = ConnectionsState(
                isLoading = false,
                connections = listOf(ProfilePreviewSamples.connection),
                totalCount = 80,
            ),
            language = AppLanguage.Persian,
            copy = profileCopy(AppLanguage.Persian),
            onConnectionClick = {},
            onBackClick = {},
            onReload = {},
        )
    }
}

@Preview(name = "Connections - English", locale = "en")
@Composable
private fun ConnectionsEnglishPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.English) {
        ConnectionsScreen(
            state = ConnectionsState(
                isLoading = false,
                connections = listOf(ProfilePreviewSamples.connection),
                totalCount = 80,
            ),
            language = AppLanguage.English,
            copy = profileCopy(AppLanguage.English),
            onConnectionClick = {},
            onBackClick = {},
            onReload = {},
        )
    }
}

@Preview(name = "Connections Empty - Persian", locale = "fa")
@Composable
private fun ConnectionsEmptyPersianPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.Persian) {
        // connections is left at the ConnectionsState default and totalCount is 0. This is the
        // state used to preview the empty case.
        ConnectionsScreen(
            state = ConnectionsState(isLoading = false, totalCount = 0),
            language = AppLanguage.Persian,
            copy = profileCopy(AppLanguage.Persian),
            onConnectionClick = {},
            onBackClick = {},
            onReload = {},
        )
    }
}

@Preview(name = "Connections Empty - English", locale = "en")
@Composable
private fun ConnectionsEmptyEnglishPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.English) {
        // This is the English twin of the empty case, with the same default list and a zero total.
        ConnectionsScreen(
            state = ConnectionsState(isLoading = false, totalCount = 0),
            language = AppLanguage.English,
            copy = profileCopy(AppLanguage.English),
            onConnectionClick = {},
            onBackClick = {},
            onReload = {},
        )
    }
}

@Preview(name = "User Profile - Persian", locale = "fa")
@Composable
private fun UserProfilePersianPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.Persian) {
        // entryMode is fixed to Standard, so only that entry path is previewed. The whole screen
        // content comes from the access sample.
        UserProfileScreen(
            state = UserProfileState(isLoading = false, access = ProfilePreviewSamples.access),
            language = AppLanguage.Persian,
            copy = profileCopy(AppLanguage.Persian),
            entryMode = UserProfileEntryMode.Standard,
            onBackClick = {},
            onFollow = {},
            onReport = {},
            onBlockClick = {},
            onUnblock = {},
            onShare = {},
            onPulseOpened = {},
        )
    }
}

@Preview(name = "User Profile - English", locale = "en")
@Composable
private fun UserProfileEnglishPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.English) {
        // This uses the same access sample and Standard mode as the Persian user profile, so the
        // only variable is language.
        UserProfileScreen(
            state = UserProfileState(isLoading = false, access = ProfilePreviewSamples.access),
            language = AppLanguage.English,
            copy = profileCopy(AppLanguage.English),
            entryMode = UserProfileEntryMode.Standard,
            onBackClick = {},
            onFollow = {},
            onReport = {},
            onBlockClick = {},
            onUnblock = {},
            onShare = {},
            onPulseOpened = {},
        )
    }
}

@Preview(name = "User Profile No Vibe - Persian", locale = "fa")
@Composable
private fun UserProfileWithoutVibePersianPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.Persian) {
        // accessWithoutVibe swaps in the sample that lacks vibe data. This lets the screen's
        // layout without that section be checked in both languages.
        UserProfileScreen(
            state = UserProfileState(isLoading = false, access = ProfilePreviewSamples.accessWithoutVibe),
            language = AppLanguage.Persian,
            copy = profileCopy(AppLanguage.Persian),
            entryMode = UserProfileEntryMode.Standard,
            onBackClick = {},
            onFollow = {},
            onReport = {},
            onBlockClick = {},
            onUnblock = {},
            onShare = {},
            onPulseOpened = {},
        )
    }
}

@Preview(name = "User Profile No Vibe - English", locale = "en")
@Composable
private fun UserProfileWithoutVibeEnglishPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.English) {
        UserProfileScreen(
            state = UserProfileState(isLoading = false, access = ProfilePreviewSamples.accessWithoutVibe),
            language = AppLanguage.English,
            copy = profileCopy(AppLanguage.English),
            entryMode = UserProfileEntryMode.Standard,
            onBackClick = {},
            onFollow = {},
            onReport = {},
            onBlockClick = {},
            onUnblock = {},
            onShare = {},
            onPulseOpened = {},
        )
    }
}

@Preview(name = "User Report - Persian", locale = "fa")
@Composable
private fun UserReportPersianPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.Persian) {
        // UserReportState() uses every default, so the report form appears in its initial state.
        // Nothing is selected or typed unless the defaults say otherwise.
        UserReportScreen(
            state = UserReportState(),
            language = AppLanguage.Persian,
            copy = profileCopy(AppLanguage.Persian),
            onBackClick = {},
            onDismissClick = {},
            onReasonSelect = {},
            onDescriptionChange = {},
            onSubmit = {},
        )
    }
}

@Preview(name = "User Report - English", locale = "en")
@Composable
private fun UserReportEnglishPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.English) {
        UserReportScreen(
            state = UserReportState(),
            language = AppLanguage.English,
            copy = profileCopy(AppLanguage.English),
            onBackClick = {},
            onDismissClick = {},
            onReasonSelect = {},
            onDescriptionChange = {},
            onSubmit = {},
        )
    }
}

@Preview(name = "Edit Profile Menu - Persian", locale = "fa")
@Composable
private fun EditProfileMenuPersianPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.Persian) {
        // An empty PaddingValues gives the menu no outer inset. The trailing {} fills
        // EditProfileMenu's last parameter, which is a function.
        EditProfileMenu(
            profile = ProfilePreviewSamples.editor,
            copy = profileCopy(AppLanguage.Persian),
            contentPadding = PaddingValues(),
        ) {}
    }
}

@Preview(name = "Edit Profile Menu - English", locale = "en")
@Composable
private fun EditProfileMenuEnglishPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.English) {
        // This is the English twin of the menu, with the same editor sample and zero padding.
        EditProfileMenu(
            profile = ProfilePreviewSamples.editor,
            copy = profileCopy(AppLanguage.English),
            contentPadding = PaddingValues(),
        ) {}
    }
}

@Preview(name = "Edit Profile Child Bio - Persian", locale = "fa")
@Composable
private fun EditProfileChildBioPersianPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.Persian) {
        // destination chooses which child editor the scaffold shows, here Bio. onSave must be a
        // four-parameter lambda to match the scaffold's signature, and all four values are
        // ignored.
        EditProfileChildScaffold(
            destination = ProfileEditDestination.Bio,
            language = AppLanguage.Persian,
            state = EditProfileState(isLoading = false, profile = ProfilePreviewSamples.editor),
            copy = profileCopy(AppLanguage.Persian),
            onBackClick = {},
            onDiscardClick = {},
            onSave = { _, _, _, _ -> },
        )
    }
}

@Preview(name = "Edit Profile Child Links - English", locale = "en")
@Composable
private fun EditProfileChildLinksEnglishPreview() {
    ProfilePulsePreviewWrapper(language = AppLanguage.English) {
        // Links has only this English preview, just as Bio has only the Persian one. To see either
        // destination in the other language, a matching preview must be added.
        EditProfileChildScaffold(
            destination = ProfileEditDestination.Links,
            language = AppLanguage.English,
            state = EditProfileState(isLoading = false, profile = ProfilePreviewSamples.editor),
            copy = profileCopy(AppLanguage.English),
            onBackClick = {},
            onDiscardClick = {},
            onSave = { _, _, _, _ -> },
        )
    }
}
