/*
 * Thin onboarding wrappers that pass their arguments on to design-system profile components, plus
 * two previews. ProfileChoiceCard turns a drawable resource id into a painter before passing it
 * on. ProfileOnboardingField renames the enabled and read-only flags and supplies a language when
 * none is given. Each preview wraps one component in OnboardingPreview with a fixed language and
 * theme.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingProfileField
import com.app.pulsing.core.designsystem.component.PulsingProfileVisibilityChoice
import com.app.pulsing.feature.onboarding.R

/**
 * icon is a resource id that painterResource resolves during composition, so it must name a
 * drawable that a painter can load.
 */
@Composable
fun ProfileChoiceCard(
    title: String,
    description: String,
    selected: Boolean,
    icon: Int,
    onClick: () -> Unit,
) {
    PulsingProfileVisibilityChoice(
        title = title,
        description = description,
        selected = selected,
        icon = painterResource(icon),
        onClick = onClick,
    )
}

/**
 * With all defaults the field is enabled, editable, single-line and follows the app language.
 */
@Composable
fun ProfileOnboardingField(
    label: String,
    description: String,
    value: String,
    placeholder: String,
    language: AppLanguage? = null,
    isEnglishField: Boolean = false,
    multiline: Boolean = false,
    isEnabled: Boolean = true,
    isReadOnly: Boolean = false,
    onValueChange: (String) -> Unit,
) {
    // A null language is resolved here, so passing null and leaving the argument out give the same
    // field.
    PulsingProfileField(
        label = label,
        description = description,
        value = value,
        onValueChange = onValueChange,
        placeholder = placeholder,
        // Without an explicit language the field falls back to Persian.
        language = language ?: AppLanguage.Persian,
        isEnglishField = isEnglishField,
        multiline = multiline,
        enabled = isEnabled,
        readOnly = isReadOnly,
    )
}

@Preview
@Composable
private fun ProfileSharedPersianLightPreview() {
    // The field is given no language of its own, so it uses the Persian fallback whatever language
    // OnboardingPreview receives.
    OnboardingPreview(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // Sets isReadOnly explicitly, so this previews a read-only field.
        ProfileOnboardingField(
            label = "شماره",
            description = "برای حفظ حریم شخصی، شماره کامل در پروفایل ذخیره نمی‌شود.",
            value = "9123 *** 91",
            placeholder = "شماره موبایل",
            isReadOnly = true,
            onValueChange = {},
        )
    }
}

/**
 * backgroundColor is opaque black in ARGB, matching the dark theme mode.
 */
@Preview(name = "Profile Shared English Dark", showBackground = true, backgroundColor = 0xFF000000)
@Composable
private fun ProfileSharedEnglishDarkPreview() {
    OnboardingPreview(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        // selected = true shows the highlighted state of the card.
        ProfileChoiceCard(
            title = "Private",
            description = "Only approved pulses and their followers can see details.",
            selected = true,
            icon = R.drawable.ic_lock_closed,
            onClick = {},
        )
    }
}
