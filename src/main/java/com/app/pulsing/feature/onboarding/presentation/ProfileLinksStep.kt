/*
 * Renders the onboarding step where the user enters social handles and a personal website.
 * ProfileLinksStep walks the fixed list from profileSocialLinks and, for each entry, shows an
 * icon, a label and a left-to-right text field whose value comes from OnboardingUiState. Each edit
 * is sent upward as OnboardingAction.LinkChanged, and the field shows new text only when a new
 * state arrives. A non-blank website that fails isValidOptionalProfileWebsite gets an error line
 * under its field. Two previews render the step in Persian with a light theme and in English with
 * a dark theme.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.common.isValidOptionalProfileWebsite
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies
import com.app.pulsing.feature.onboarding.R

@Composable
fun ProfileLinksStep(state: OnboardingUiState, onAction: (OnboardingAction) -> Unit) {
    val strings = LocalOnboardingStrings.current
    ProfileStepHeader(strings.get(OnboardingText.LinksEyebrow), strings.get(OnboardingText.LinksTitle), strings.get(OnboardingText.LinksBody))
    profileSocialLinks(strings).forEach { link ->
        val isWebsite = link.key == "website"
        // A draft wins whenever its key is present, even if it is empty, because the elvis
        // operator falls back only on null. For example, draft "" with saved "foo" shows an empty
        // field.
        val value = state.linkDrafts[link.key] ?: state.links[link.key].orEmpty()
        Column {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is decorative, since the label beside it already names the link.
                Icon(painterResource(link.icon), contentDescription = null, modifier = Modifier.width(20.dp))
                Spacer(Modifier.width(10.dp))
                // The fixed 72dp label width keeps every text field starting at the same x
                // position, whatever the label length.
                PulsingText(link.label, modifier = Modifier.width(72.dp), style = MaterialTheme.typography.labelMedium)

                MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = PulsingFontFamilies.latin,
                    textDirection = TextDirection.Ltr,
                    lineHeight = 22.sp,
                ).let { baseStyle ->
                    // Links are always entered left-to-right, even in RTL locales.
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                        // The change callback is remembered on onAction, link and isWebsite, so
                        // recomposition reuses the same lambda until one of these changes.
                        // Modifier.weight(1f) gives the field all row width left after the icon,
                        // spacer and label.
                        OutlinedTextField(
                            value = value,
                            onValueChange = remember(onAction, link, isWebsite) {
                                { href -> onAction(OnboardingAction.LinkChanged(link.key, href, isWebsite)) }
                            },
                            singleLine = true,
                            textStyle = baseStyle,
                            prefix = if (isWebsite) {
                                // Only social handles get the "ID | " prefix. A website field
                                // shows no prefix.
                                null
                            } else {
                                {
                                    // The prefix is two texts so that "ID" is semibold and the
                                    // separator is normal weight, while both reuse the field's
                                    // base style for matching size and line height.
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        PulsingText(
                                            text = "ID",
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            style = baseStyle.copy(fontWeight = FontWeight.SemiBold),
                                        )
                                        PulsingText(
                                            text = " | ",
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            style = baseStyle.copy(fontWeight = FontWeight.Normal),
                                        )
                                    }
                                }
                            },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = if (isWebsite) KeyboardType.Uri else KeyboardType.Ascii,
                                hintLocales = LocaleList(Locale("en")),
                            ),
                            placeholder = {
                                PulsingText(
                                    if (isWebsite) strings.get(OnboardingText.WebsitePlaceholder)
                                    else strings.get(OnboardingText.SocialIdPlaceholder),
                                    style = baseStyle,
                                )
                            },
                            colors = fieldColors(),
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
            // Blank or whitespace-only input shows no error, so an empty website passes. This
            // check only displays a message: LinkChanged was already sent whatever the value.
            if (isWebsite && value.isNotBlank() && !isValidOptionalProfileWebsite(value)) {
                PulsingText(
                    strings.get(OnboardingText.WebsiteInvalid),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(horizontal = 10.dp).padding(top = 4.dp),
                )
            }
        }
        // The spacer sits outside the Column, so an error line stays attached to its own field and
        // the 8dp gap falls between entries.
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * List order sets display order. Labels are read from the current strings on every call, so they
 * follow the active language.
 */
private fun profileSocialLinks(strings: OnboardingStrings) = listOf(
    ProfileSocialLink("instagram", strings.get(OnboardingText.Instagram), R.drawable.ic_instagram),
    ProfileSocialLink("linkedin", strings.get(OnboardingText.Linkedin), R.drawable.ic_linkedin),
    ProfileSocialLink("x", strings.get(OnboardingText.X), R.drawable.ic_x),
    ProfileSocialLink("tiktok", strings.get(OnboardingText.Tiktok), R.drawable.ic_tiktok),
    ProfileSocialLink("website", strings.get(OnboardingText.Website), R.drawable.ic_website),
)

/**
 * The "fa" locale preview shows the field staying left-to-right inside an otherwise right-to-left
 * layout.
 */
@Preview(showBackground = true, locale = "fa")
@Composable
private fun ProfileLinksPersianLightPreview() = OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) {
    // The empty onAction lambda means typing in the preview changes nothing.
    ProfileLinksStep(state = onboardingPreviewState(), onAction = {})
}

@Preview(showBackground = true, locale = "en")
@Composable
private fun ProfileLinksEnglishDarkPreview() = OnboardingPreview(AppLanguage.English, ThemeMode.Dark) {
    ProfileLinksStep(state = onboardingPreviewState(), onAction = {})
}
