/*
 * Renders the settings "about" screen in Compose as a scrolling column: a header, a fixed card of
 * three icon-and-text blocks, an optional pair of legal links and, for Persian only, four social
 * profile rows. AboutRoute reads every string through profileSettingsStringResource inside
 * ProfileSettingsStringsProvider, which is given the passed language. It reads LocalUriHandler
 * once and builds the click lambdas that open external addresses. AboutLegalSection, AboutLegalRow
 * and SocialRow only receive callbacks, so every decision about what to open stays in the route.
 * In SocialRow the handle line is cleaned by socialIdDisplayValue and laid out left-to-right,
 * whatever the surrounding direction.
 */
package com.app.pulsing.feature.settings.presentation.info

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.presentation.common.SettingsIcon
import com.app.pulsing.feature.settings.presentation.common.SettingsPageHeader
import com.app.pulsing.feature.settings.presentation.common.SettingsPageScaffold
import com.app.pulsing.feature.settings.presentation.common.SettingsTonalCard
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsStringsProvider
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

/**
 * showLegal decides whether the legal block is composed, legalDocumentUrls supplies the two
 * addresses opened from it, and onBack is handed unchanged to the scaffold.
 */
@Composable
internal fun AboutRoute(
    language: AppLanguage,
    showLegal: Boolean,
    legalDocumentUrls: LegalDocumentUrls,
    onBack: () -> Unit,
) {
    // Every profileSettingsStringResource call in this route is made inside this provider, which
    // is the only place the language parameter is passed in.
    ProfileSettingsStringsProvider(language) {
        // A CompositionLocal can only be read during composition, so the handler is captured here,
        // and the click lambdas below call openUri on it later, when a row is tapped.
        val uriHandler = LocalUriHandler.current
        SettingsPageScaffold(
            onBack = onBack,
        ) {
            // The bottom padding comes after verticalScroll, so it pads the scrolled content
            // rather than the viewport: the last row can scroll up 64dp clear of the screen edge.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 64.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                SettingsPageHeader(
                    title = profileSettingsStringResource(R.string.settings_about_title),
                    description = profileSettingsStringResource(R.string.settings_about_lead),
                )
                // The story card has no parameters and is always shown, whatever showLegal or
                // language hold.
                AboutStoryCard()
                // When showLegal is false, the legal title and both rows are left out entirely,
                // not just hidden.
                if (showLegal) {
                    AboutLegalSection(
                        onTerms = { uriHandler.openUri(legalDocumentUrls.termsOfUse) },
                        onPrivacy = { uriHandler.openUri(legalDocumentUrls.privacyPolicy) },
                    )
                }
                // Only AppLanguage.Persian gets the "follow us" block; for any other language the
                // column ends after the legal section, or after the story card if showLegal is
                // false.
                if (language == AppLanguage.Persian) {
                    PulsingText(
                        text = profileSettingsStringResource(R.string.settings_follow_us),
                        modifier = Modifier.padding(top = 18.dp, bottom = 10.dp),
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                    )
                    // This is the only icon taken from the design system module's R; the other
                    // three come from this feature module's R.
                    SocialRow(
                        title = R.string.settings_bale,
                        handle = profileSettingsStringResource(R.string.settings_pulsing_handle),
                        description = R.string.settings_bale_description,
                        iconRes = com.app.pulsing.core.designsystem.R.drawable.bale_logo,
                        onClick = { uriHandler.openUri("https://ble.ir/exampleapp") },
                    )
                    SocialRow(
                        title = R.string.settings_instagram,
                        handle = profileSettingsStringResource(R.string.settings_pulsing_handle),
                        description = R.string.settings_instagram_description,
                        iconRes = R.drawable.ic_settings_instagram,
                        onClick = { uriHandler.openUri("https://instagram.com/exampleapp") },
                    )
                    SocialRow(
                        title = R.string.settings_telegram,
                        handle = profileSettingsStringResource(R.string.settings_pulsing_handle),
                        description = R.string.settings_telegram_description,
                        iconRes = R.drawable.ic_settings_telegram,
                        onClick = { uriHandler.openUri("https://t.me/exampleapp") },
                    )
                    // Unlike the three rows above, which share settings_pulsing_handle, the
                    // website row shows its own handle resource.
                    SocialRow(
                        title = R.string.settings_website,
                        handle = profileSettingsStringResource(R.string.settings_website_handle),
                        description = R.string.settings_website_description,
                        iconRes = R.drawable.ic_settings_website,
                        onClick = { uriHandler.openUri("https://app.example") },
                    )
                }
            }
        }
    }
}

/**
 * Shows a semibold section title, then two rows 8dp apart, passing the callbacks through untouched
 * so the caller alone decides which address each tap opens.
 */
@Composable
private fun AboutLegalSection(
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
) {
    PulsingText(
        text = profileSettingsStringResource(R.string.settings_legal_title),
        modifier = Modifier.padding(top = 18.dp, bottom = 10.dp),
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
    )
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        AboutLegalRow(
            iconRes = R.drawable.ic_settings_receipt,
            title = profileSettingsStringResource(R.string.settings_terms_of_use),
            description = profileSettingsStringResource(R.string.settings_open_terms_of_use),
            onClick = onTerms,
        )
        AboutLegalRow(
            iconRes = R.drawable.ic_settings_shield,
            title = profileSettingsStringResource(R.string.settings_privacy_policy),
            description = profileSettingsStringResource(R.string.settings_open_privacy_policy),
            onClick = onPrivacy,
        )
    }
}

/**
 * Only the title is drawn on screen; description never appears as visible text and is used only as
 * the click label and the content description for accessibility services.
 */
@Composable
private fun AboutLegalRow(
    iconRes: Int,
    title: String,
    description: String,
    onClick: () -> Unit,
) {
    // Background comes before clickable and padding comes last, so the whole rounded 56dp-minimum
    // surface, inner padding included, responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(18.dp))
            .clickable(
                onClickLabel = description,
                role = Role.Button,
                onClick = onClick,
            )
            .semantics(mergeDescendants = true) {
                // mergeDescendants folds the icon and title into this one node, so an
                // accessibility service treats the row as a single button carrying this
                // description.
                contentDescription = description
            }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SettingsIcon(resId = iconRes, iconSize = 20.dp)
        PulsingText(
            text = title,
            modifier = Modifier.padding(horizontal = 8.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
        )
    }
}

@Composable
private fun AboutStoryCard() {
    SettingsTonalCard {
        // 24dp of inner padding inside the tonal card, and 14dp between the three blocks.
        Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                SettingsIcon(resId = R.drawable.ic_settings_info, iconSize = 20.dp)
                Column {
                    PulsingText(
                        text = profileSettingsStringResource(R.string.settings_about_safety_title),
                        style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
                    )
                    PulsingText(
                        text = profileSettingsStringResource(R.string.settings_about_safety_body),
                        modifier = Modifier.padding(top = 5.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = PulsingListTypography.supporting(),
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                SettingsIcon(resId = R.drawable.ic_settings_network, iconSize = 20.dp)
                Column {
                    PulsingText(
                        text = profileSettingsStringResource(R.string.settings_about_clarity_title),
                        style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
                    )
                    PulsingText(
                        text = profileSettingsStringResource(R.string.settings_about_clarity_body),
                        modifier = Modifier.padding(top = 5.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = PulsingListTypography.supporting(),
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                SettingsIcon(resId = R.drawable.ic_settings_bell, iconSize = 20.dp)
                Column {
                    PulsingText(
                        text = profileSettingsStringResource(R.string.settings_about_respect_title),
                        style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
                    )
                    PulsingText(
                        text = profileSettingsStringResource(R.string.settings_about_respect_body),
                        modifier = Modifier.padding(top = 5.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = PulsingListTypography.supporting(),
                    )
                }
            }
        }
    }
}

/**
 * Title and description arrive as resource ids and are resolved here with
 * profileSettingsStringResource. The handle arrives as an already resolved string, because
 * AboutRoute picks a different handle resource for the website row.
 */
@Composable
internal fun SocialRow(
    title: Int,
    handle: String,
    description: Int,
    iconRes: Int,
    onClick: () -> Unit,
) {
    // The first padding(bottom = 10dp) comes before background and clickable, so it acts as an
    // untouchable gap below each stacked row. The final padding sits inside the rounded,
    // 82dp-minimum clickable surface.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
            .heightIn(min = 82.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 44dp rounded tile with the 27dp icon centred in it, leaving (44 - 27) / 2 = 8.5dp of
        // tile on each side.
        Box(
            modifier = Modifier
                .size(44.dp)
                .background(
                    MaterialTheme.colorScheme.surfaceVariant,
                    RoundedCornerShape(15.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is decorative (null description), and the tint redraws every drawable in
            // the single onSurface colour, whatever colours the resource itself holds.
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(27.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface),
            )
        }
        // weight(1f) gives the text column whatever width is left after the 44dp tile, so long
        // text wraps inside the row instead of pushing past its edge.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
        ) {
            PulsingText(
                text = profileSettingsStringResource(title),
                style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
            )
            // Only this handle line is laid out left-to-right, so its start alignment falls on the
            // left even in a right-to-left Persian layout, while the title and description keep
            // the surrounding direction.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // For example, "  @@ name " becomes "@@ name" after trim, " name" after removing
                // the leading '@'s, and "name" after the last trimStart.
                PulsingText(
                    text = socialIdDisplayValue(handle),
                    modifier = Modifier.padding(top = 3.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = PulsingListTypography.supporting(),
                )
            }
            // The description is set in the compact style and the dimmer onSurfaceVariant colour,
            // below the handle and 3dp from it.
            PulsingText(
                text = profileSettingsStringResource(description),
                modifier = Modifier.padding(top = 3.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingListTypography.compact(),
            )
        }
    }
}

// Drops surrounding whitespace and any leading '@' characters from a social handle.
internal fun socialIdDisplayValue(value: String): String = value.trim().trimStart('@').trimStart()
