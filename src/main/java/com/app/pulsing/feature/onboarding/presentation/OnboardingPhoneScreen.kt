/*
 * Builds the onboarding phone step by passing state and actions to PhoneContent, with an optional
 * footer holding a privacy-policy link. PhonePrivacyPolicyLink draws that link as a centred,
 * button-like text label. Two previews show OnboardingPreview in Persian/light and English/dark.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingText

/**
 * When showsPrivacyPolicy is false, the footer is null rather than an empty lambda, so
 * PhoneContent receives no footer at all.
 */
@Composable
internal fun OnboardingPhoneScreen(
    state: OnboardingUiState,
    showsPrivacyPolicy: Boolean,
    legalDocumentUrls: LegalDocumentUrls,
    onAction: (OnboardingAction) -> Unit,
) {
    val uriHandler = LocalUriHandler.current
    PhoneContent(
        state = state,
        onAction = onAction,
        footer = if (showsPrivacyPolicy) {
            {
                // Keyed on uriHandler and legalDocumentUrls, so the click lambda is rebuilt only
                // when one of them changes. runCatching discards any exception from openUri, so a
                // link that cannot be opened does nothing instead of crashing.
                PhonePrivacyPolicyLink(onClick = remember(uriHandler, legalDocumentUrls) {
                    { runCatching { uriHandler.openUri(legalDocumentUrls.privacyPolicy) } }
                })
            }
        } else null,
    )
}

@Composable
fun PhonePrivacyPolicyLink(onClick: () -> Unit) {
    // The same localized label is used as the visible text, the click label and the content
    // description.
    val label = LocalOnboardingStrings.current.get(OnboardingText.PhonePrivacyPolicy)
    // The 48dp minimum height keeps the touch target tall. mergeDescendants lets screen readers
    // announce the box and its text as a single button.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClickLabel = label, role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) { contentDescription = label }
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        PulsingText(
            text = label,
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelLarge,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The trailing lambda is empty, so the preview gets no content of its own.
 */
@Preview(name = "Phone - Persian / Light")
@Composable
private fun PhonePersianLightPreview() = OnboardingPreview(
    language = AppLanguage.Persian,
    themeMode = ThemeMode.Light,
) {}

@Preview(name = "Phone - English / Dark")
@Composable
private fun PhoneEnglishDarkPreview() = OnboardingPreview(
    language = AppLanguage.English,
    themeMode = ThemeMode.Dark,
) {}
