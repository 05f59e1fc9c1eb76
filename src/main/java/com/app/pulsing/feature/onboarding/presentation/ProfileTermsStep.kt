/*
 * Renders the onboarding terms step: a header, the terms text for the current language, an
 * optional pair of buttons that open the terms-of-use and privacy-policy addresses, and a
 * checkbox-style acceptance row. The composables only read language and termsAccepted from
 * OnboardingUiState and never change it. Tapping the acceptance row sends TermsAcceptedChanged
 * through onAction, so the checkmark and colours change only when the caller supplies a new state.
 * The showLegalLinks flag both adds the link row and switches the acceptance label to its legal
 * wording. All labels are looked up through LocalOnboardingStrings, which must be provided above
 * these composables.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.onboarding.R

/**
 * Emits its children one after another with no layout container of its own, so they stack
 * according to whatever parent the caller places this step in.
 */
@Composable
internal fun ProfileTermsStep(
    state: OnboardingUiState,
    showLegalLinks: Boolean,
    legalDocumentUrls: LegalDocumentUrls,
    onAction: (OnboardingAction) -> Unit,
) {
    ProfileTermsContent(state = state)
    // The same flag is passed to the acceptance row below, so its wording matches whether the
    // links are visible.
    if (showLegalLinks) {
        Spacer(Modifier.height(8.dp))
        ProfileTermsLegalLinks(legalDocumentUrls = legalDocumentUrls)
    }
    ProfileTermsAcceptance(
        state = state,
        showLegalLinks = showLegalLinks,
        onAction = onAction,
    )
}

/**
 * The header text comes from the strings provider, while the document language comes from
 * state.language.
 */
@Composable
internal fun ProfileTermsContent(state: OnboardingUiState) {
    val strings = LocalOnboardingStrings.current
    ProfileStepHeader(
        strings.get(OnboardingText.TermsEyebrow),
        strings.get(OnboardingText.TermsTitle),
        strings.get(OnboardingText.TermsBody),
    )
    ProfileTermsDocument(language = state.language)
}

/**
 * The terms document shown during onboarding.
 * The document ships as a raw resource per language and is rendered paragraph by paragraph;
 * short paragraphs use the larger label style, longer ones the smaller one.
 */
@Composable
internal fun ProfileTermsDocument(language: AppLanguage) {
    val context = LocalContext.current
    // Any language other than Persian falls back to the English resource.
    val resource = if (language == AppLanguage.Persian) {
        R.raw.pulsing_terms_fa
    } else {
        R.raw.pulsing_terms_en
    }
    // Persian and Arabic-Indic digits in the document are shown as ASCII digits.
    val document = remember(language) {
        // Keyed on language, so the raw file is read and normalised once per language and read
        // again only when the language changes. The read happens during composition on the calling
        // thread, and use closes the reader even if readText throws.
        context.resources.openRawResource(resource).bufferedReader().use { it.readText() }
            .normalizeDocumentNumerals()
    }
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
            .padding(16.dp),
    ) {
        // Paragraphs are separated by exactly two newlines. Runs of three or more newlines leave
        // blank or empty pieces, which are dropped here; for example "A\n\n\n\nB" splits into "A",
        // "" and "B", and only "A" and "B" are kept.
        document.split("\n\n").filterNot { it.isBlank() }.forEach { paragraph ->
            val isHeading = paragraph.length <= 80
            PulsingText(
                text = paragraph.trim(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = if (isHeading) MaterialTheme.typography.labelLarge else MaterialTheme.typography.labelMedium,
            )
            // A spacer follows every paragraph, including the last, so there is always 8dp of
            // extra space above the bottom padding.
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Converts each character on its own. Digits in U+06F0–U+06F9 and U+0660–U+0669 map to '0'–'9' by
 * their offset within the range; for example U+06F5 − 0x06F0 = 5, and '0' + 5 gives '5'. All other
 * characters pass through unchanged, and joinToString("") rebuilds the string from the mapped
 * characters.
 */
private fun String.normalizeDocumentNumerals(): String = map { character ->
    when (character.code) {
        in 0x06F0..0x06F9 -> '0' + (character.code - 0x06F0)
        in 0x0660..0x0669 -> '0' + (character.code - 0x0660)
        else -> character
    }
}.joinToString("")

/**
 * Binds both document addresses to the platform URI handler. The lambdas capture legalDocumentUrls
 * from the current composition.
 */
@Composable
internal fun ProfileTermsLegalLinks(legalDocumentUrls: LegalDocumentUrls) {
    val uriHandler = LocalUriHandler.current
    ProfileTermsLegalLinks(
        onOpenTerms = { uriHandler.openUri(legalDocumentUrls.termsOfUse) },
        onOpenPrivacy = { uriHandler.openUri(legalDocumentUrls.privacyPolicy) },
    )
}

/**
 * Takes plain callbacks, so the layout does not depend on how the addresses are opened. Both links
 * have weight 1f and split the row width equally; top alignment keeps them lined up at the top
 * when one label wraps onto more lines than the other.
 */
@Composable
internal fun ProfileTermsLegalLinks(
    onOpenTerms: () -> Unit,
    onOpenPrivacy: () -> Unit,
) {
    val strings = LocalOnboardingStrings.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        ProfileTermsLegalLink(
            text = strings.get(OnboardingText.TermsOfUse),
            onClick = onOpenTerms,
            modifier = Modifier.weight(1f),
        )
        ProfileTermsLegalLink(
            text = strings.get(OnboardingText.PrivacyPolicy),
            onClick = onOpenPrivacy,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * The minimum height of 48dp keeps the touch target tall even for short labels. Clipping comes
 * before background and clickable, so both the fill and the press ripple follow the rounded shape.
 * The label is used as both the click label and the merged content description.
 */
@Composable
private fun ProfileTermsLegalLink(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .heightIn(min = 48.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClickLabel = text, role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) { contentDescription = text }
            .padding(horizontal = 8.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        PulsingText(
            text = text,
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * Clip is applied before toggleable, so the ripple stays inside the rounded corners. The Checkbox
 * role and the toggle value give accessibility services the checked state, and onValueChange
 * receives the inverted current value.
 */
@Composable
internal fun ProfileTermsAcceptance(
    state: OnboardingUiState,
    showLegalLinks: Boolean,
    onAction: (OnboardingAction) -> Unit,
) {
    val strings = LocalOnboardingStrings.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .toggleable(
                value = state.termsAccepted,
                role = Role.Checkbox,
                onValueChange = { onAction(OnboardingAction.TermsAcceptedChanged(it)) },
            )
            .background(
                if (state.termsAccepted) {
                    // When accepted, the row gets an 8% primary tint; otherwise it has no fill.
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
                } else {
                    Color.Transparent
                },
            )
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The outer 48dp box gives the indicator a fixed slot, while the visible circle is only
        // 24dp.
        Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center) {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
                    .background(
                        if (state.termsAccepted) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                if (state.termsAccepted) {
                    // The icon is decorative because the row's toggle semantics already report the
                    // checked state.
                    Icon(
                        painter = painterResource(R.drawable.ic_check),
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = MaterialTheme.colorScheme.onPrimary,
                    )
                }
            }
        }
        Spacer(Modifier.width(8.dp))
        // With weight(1f) the column takes the remaining row width for the longer legal wording;
        // otherwise it is only as wide as its text.
        Column(modifier = if (showLegalLinks) Modifier.weight(1f) else Modifier) {
            PulsingText(
                text = strings.get(
                    if (showLegalLinks) {
                        OnboardingText.TermsAcceptLegal
                    } else {
                        OnboardingText.TermsAccept
                    },
                ),
                color = if (state.termsAccepted) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurface
                },
                style = MaterialTheme.typography.labelLarge,
            )
            // Both lines switch to the primary colour when accepted, matching the filled
            // indicator.
            PulsingText(
                text = strings.get(OnboardingText.TermsAcceptBody),
                color = if (state.termsAccepted) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/**
 * Shows the accepted state with the link row visible, so the legal wording and both link buttons
 * appear.
 */
@Preview
@Composable
private fun ProfileTermsEnabledPersianLightPreview() {
    OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) {
        ProfileTermsStep(
            state = OnboardingUiState(language = AppLanguage.Persian, termsAccepted = true),
            showLegalLinks = true,
            legalDocumentUrls = LegalDocumentUrls(
                termsOfUse = "https://legal.example/terms",
                privacyPolicy = "https://legal.example/privacy",
            ),
            onAction = {},
        )
    }
}

@Preview
@Composable
private fun ProfileTermsEnabledEnglishDarkPreview() {
    OnboardingPreview(AppLanguage.English, ThemeMode.Dark) {
        ProfileTermsStep(
            state = OnboardingUiState(language = AppLanguage.English, termsAccepted = true),
            showLegalLinks = true,
            legalDocumentUrls = LegalDocumentUrls(
                termsOfUse = "https://legal.example/terms",
                privacyPolicy = "https://legal.example/privacy",
            ),
            onAction = {},
        )
    }
}

@Preview
@Composable
private fun ProfileTermsDisabledPersianLightPreview() {
    // With showLegalLinks false, no link row is built, so the LegalDocumentUrls.Persian value
    // passed here is never opened.
    OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) {
        ProfileTermsStep(
            state = OnboardingUiState(language = AppLanguage.Persian, termsAccepted = false),
            showLegalLinks = false,
            legalDocumentUrls = LegalDocumentUrls.Persian,
            onAction = {},
        )
    }
}

@Preview
@Composable
private fun ProfileTermsDisabledEnglishDarkPreview() {
    OnboardingPreview(AppLanguage.English, ThemeMode.Dark) {
        ProfileTermsStep(
            state = OnboardingUiState(language = AppLanguage.English, termsAccepted = false),
            showLegalLinks = false,
            onAction = {},
            legalDocumentUrls = LegalDocumentUrls.Persian,
        )
    }
}
