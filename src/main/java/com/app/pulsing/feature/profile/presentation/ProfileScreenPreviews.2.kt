/*
 * Renders design-time previews of the profile feature: the owner and user screens, standalone
 * components, the connections section, the report modal and each edit sub-screen. Every preview
 * goes through ProfilePreview, which applies PulsingTheme for one language and theme mode and then
 * wraps the content in ProfileVibeStringsProvider. Sample data comes from ProfilePreviewSamples
 * and text from profileCopy, each called with the same language as the theme so data, copy and
 * locale agree. Every callback is an empty lambda, so interacting with a preview changes nothing.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@UiModePreviews
@Composable
private fun OwnerFaPreview() {
    // Language and theme are varied together: Persian previews here use the light theme and their
    // English twins the dark one, so one pair exercises both settings.
    ProfilePreview(language = AppLanguage.Persian, mode = ThemeMode.Light) {
        ProfileScreenContent(
            state = ProfilePreviewSamples.ownerState(AppLanguage.Persian),
            onEvent = {},
        )
    }
}

@UiModePreviews
@Composable
private fun OwnerEnPreview() {
    ProfilePreview(language = AppLanguage.English, mode = ThemeMode.Dark) {
        ProfileScreenContent(
            state = ProfilePreviewSamples.ownerState(AppLanguage.English),
            onEvent = {},
        )
    }
}

@LargeFontPreview
@Composable
private fun OwnerFaNarrowLargeFontPreview() {
    ProfilePreview(language = AppLanguage.Persian, mode = ThemeMode.Light) {
        // Constraining the Column to UiModeDimens.NarrowPhoneWidth lays the screen out at that
        // width under the large-font annotation, where long labels are most likely to wrap or
        // overflow.
        Column(Modifier.width(UiModeDimens.NarrowPhoneWidth)) {
            ProfileScreenContent(
                state = ProfilePreviewSamples.ownerState(AppLanguage.Persian),
                onEvent = {},
            )
        }
    }
}

/**
 * backgroundColor is an ARGB value painted behind the preview; the Persian and English component
 * previews use different colours, each paired with the theme mode that preview passes.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF8FAFC, name = "Profile components fa")
@Composable
private fun ComponentsFaPreview() {
    ProfilePreview(language = AppLanguage.Persian, mode = ThemeMode.Light) {
        ProfileV2Components(language = AppLanguage.Persian)
    }
}

@Preview(showBackground = true, backgroundColor = 0xFF0B1220, name = "Profile components en")
@Composable
private fun ComponentsEnPreview() {
    ProfilePreview(language = AppLanguage.English, mode = ThemeMode.Dark) {
        ProfileV2Components(language = AppLanguage.English)
    }
}

@UiModePreviews
@Composable
private fun ConnectionsFaPreview() {
    ProfilePreview(language = AppLanguage.Persian, mode = ThemeMode.Light) {
        ProfileV2ConnectionsSectionPreview(language = AppLanguage.Persian)
    }
}

@UiModePreviews
@Composable
private fun ConnectionsEnPreview() {
    ProfilePreview(language = AppLanguage.English, mode = ThemeMode.Dark) {
        ProfileV2ConnectionsSectionPreview(language = AppLanguage.English)
    }
}

@UiModePreviews
@Composable
private fun ConnectionsEmptyFaPreview() {
    ProfilePreview(language = AppLanguage.Persian, mode = ThemeMode.Light) {
        // An empty connections list with both like counts at zero shows how the section renders
        // when it has nothing to list or count.
        ProfileV2ConnectionsSectionPreview(
            language = AppLanguage.Persian,
            connections = emptyList(),
            likesReceivedCount = 0,
            likesGivenCount = 0,
        )
    }
}

@UiModePreviews
@Composable
private fun ConnectionsEmptyEnPreview() {
    ProfilePreview(language = AppLanguage.English, mode = ThemeMode.Dark) {
        ProfileV2ConnectionsSectionPreview(
            language = AppLanguage.English,
            connections = emptyList(),
            likesReceivedCount = 0,
            likesGivenCount = 0,
        )
    }
}

@UiModePreviews
@Composable
private fun UserFaPreview() {
    ProfilePreview(language = AppLanguage.Persian, mode = ThemeMode.Light) {
        ProfileScreenContent(
            state = ProfilePreviewSamples.userState(AppLanguage.Persian),
            onEvent = {},
        )
    }
}

@UiModePreviews
@Composable
private fun UserEnPreview() {
    ProfilePreview(language = AppLanguage.English, mode = ThemeMode.Dark) {
        ProfileScreenContent(
            state = ProfilePreviewSamples.userState(AppLanguage.English),
            onEvent = {},
        )
    }
}

@UiModePreviews
@Composable
private fun UserNoVibeFaPreview() {
    // includeVibe = false builds the user sample state without its vibe, so the layout can be
    // checked when that part is absent.
    ProfilePreview(language = AppLanguage.Persian, mode = ThemeMode.Light) {
        ProfileScreenContent(
            state = ProfilePreviewSamples.userState(AppLanguage.Persian, includeVibe = false),
            onEvent = {},
        )
    }
}

@UiModePreviews
@Composable
private fun UserNoVibeEnPreview() {
    ProfilePreview(language = AppLanguage.English, mode = ThemeMode.Dark) {
        ProfileScreenContent(
            state = ProfilePreviewSamples.userState(AppLanguage.English, includeVibe = false),
            onEvent = {},
        )
    }
}

@UiModePreviews
@Composable
private fun UserReportFaPreview() {
    ProfilePreview(language = AppLanguage.Persian, mode = ThemeMode.Light) {
        // The modal is composed on its own rather than through ProfileScreenContent, with a sample
        // target from ProfilePreviewSamples.other; submitting = false shows it before any submit
        // is in progress, and the two arguments onSubmit receives are ignored.
        ProfileV2ReportModal(
            target = ProfilePreviewSamples.other(AppLanguage.Persian),
            copy = profileCopy(AppLanguage.Persian),
            submitting = false,
            onDismiss = {},
            onSubmit = { _, _ -> },
        )
    }
}

@UiModePreviews
@Composable
private fun UserReportEnPreview() {
    ProfilePreview(language = AppLanguage.English, mode = ThemeMode.Dark) {
        ProfileV2ReportModal(
            target = ProfilePreviewSamples.other(AppLanguage.English),
            copy = profileCopy(AppLanguage.English),
            submitting = false,
            onDismiss = {},
            onSubmit = { _, _ -> },
        )
    }
}

@UiModePreviews
@Composable
private fun EditMenuFaPreview() {
    ProfilePreview(language = AppLanguage.Persian, mode = ThemeMode.Light) {
        // These inputs are the same as OwnerFaPreview's: the Persian owner sample state with every
        // event discarded.
        ProfileScreenContent(
            state = ProfilePreviewSamples.ownerState(AppLanguage.Persian),
            onEvent = {},
        )
    }
}

@UiModePreviews
@Composable
private fun EditMenuEnPreview() {
    ProfilePreview(language = AppLanguage.English, mode = ThemeMode.Dark) {
        ProfileScreenContent(
            state = ProfilePreviewSamples.ownerState(AppLanguage.English),
            onEvent = {},
        )
    }
}

@UiModePreviews
@Composable
private fun EditBioFaPreview() {
    ProfilePreview(language = AppLanguage.Persian, mode = ThemeMode.Light) {
        // Builds the child scaffold inline with the same arguments EditChildPreview would supply;
        // the editor comes from the shared sample, and all four values passed to onEvent are
        // ignored.
        EditProfileChildScaffold(
            destination = ProfileEditDestination.Bio,
            language = AppLanguage.Persian,
            state = EditProfileState(false, editor = ProfilePreviewSamples.editor),
            copy = profileCopy(AppLanguage.Persian),
            onNavigate = {},
            onBack = {},
            onEvent = { _, _, _, _ -> },
        )
    }
}

@UiModePreviews
@Composable
private fun EditLinksEnPreview() {
    ProfilePreview(language = AppLanguage.English, mode = ThemeMode.Dark) {
        EditProfileChildScaffold(
            destination = ProfileEditDestination.Links,
            language = AppLanguage.English,
            state = EditProfileState(false, editor = ProfilePreviewSamples.editor),
            copy = profileCopy(AppLanguage.English),
            onNavigate = {},
            onBack = {},
            onEvent = { _, _, _, _ -> },
        )
    }
}

@UiModePreviews
@Composable
private fun EditIdentityFaPreview() {
    // Delegates to EditChildPreview, so the edit previews differ only in destination, language and
    // theme mode while sharing one sample editor state.
    EditChildPreview(ProfileEditDestination.Identity, AppLanguage.Persian, ThemeMode.Light)
}

@UiModePreviews
@Composable
private fun EditIdentityEnPreview() {
    EditChildPreview(ProfileEditDestination.Identity, AppLanguage.English, ThemeMode.Dark)
}

@UiModePreviews
@Composable
private fun EditGenderFaPreview() {
    EditChildPreview(ProfileEditDestination.Gender, AppLanguage.Persian, ThemeMode.Light)
}

@UiModePreviews
@Composable
private fun EditGenderEnPreview() {
    EditChildPreview(ProfileEditDestination.Gender, AppLanguage.English, ThemeMode.Dark)
}

@UiModePreviews
@Composable
private fun EditBirthFaPreview() {
    EditChildPreview(ProfileEditDestination.BirthDate, AppLanguage.Persian, ThemeMode.Light)
}

@UiModePreviews
@Composable
private fun EditBirthEnPreview() {
    EditChildPreview(ProfileEditDestination.BirthDate, AppLanguage.English, ThemeMode.Dark)
}

@UiModePreviews
@Composable
private fun EditBioEnPreview() {
    EditChildPreview(ProfileEditDestination.Bio, AppLanguage.English, ThemeMode.Dark)
}

@UiModePreviews
@Composable
private fun EditLinksFaPreview() {
    EditChildPreview(ProfileEditDestination.Links, AppLanguage.Persian, ThemeMode.Light)
}

/**
 * Shows one edit sub-screen, chosen by destination, inside ProfilePreview, with sample editor
 * state and language-matched copy, and no-op navigation, back and event callbacks.
 */
@Composable
private fun EditChildPreview(
    destination: ProfileEditDestination,
    language: AppLanguage,
    mode: ThemeMode,
) {
    ProfilePreview(language = language, mode = mode) {
        // State and copy are created inside the theme lambda on each composition rather than
        // remembered. Because profileCopy receives the same language as the theme, the text
        // matches the locale the theme was given.
        val state = EditProfileState(false, editor = ProfilePreviewSamples.editor)
        val copy = profileCopy(language)
        EditProfileChildScaffold(
            destination = destination,
            language = language,
            state = state,
            copy = copy,
            onNavigate = {},
            onBack = {},
            onEvent = { _, _, _, _ -> },
        )
    }
}

/**
 * Shared wrapper for every preview in this file: content runs inside PulsingTheme configured with
 * the given language and theme mode.
 */
@Composable
private fun ProfilePreview(
    language: AppLanguage,
    mode: ThemeMode,
    content: @Composable () -> Unit,
) {
    PulsingTheme(language = language, themeMode = mode) {
        // ProfileVibeStringsProvider sits inside the theme, so the content it wraps is composed
        // under both the theme and the vibe strings for the same language.
        ProfileVibeStringsProvider(language, content)
    }
}
