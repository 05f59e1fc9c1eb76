/*
 * Builds the profile settings menu in Compose. Two public section composables each emit a heading
 * followed by rows from one shared private row builder, and every row click reaches the caller as
 * a ProfileSettingsAction through onAction. The row builder lays out the icon slot, the title and
 * body text, optional trailing content and the chevron, applies disabled styling and accessibility
 * semantics, and ends each row with a divider. The payments and verification rows appear only for
 * Persian. The verification row takes its body text, trailing tag and clickability from the
 * ProfileVerificationLevel.
 */
package com.app.pulsing.feature.settings.presentation.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVerificationLevelTag
import com.app.pulsing.core.designsystem.component.PulsingVerificationTagStyle
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.settings.R

/**
 * Opacity for a disabled row. It is applied through graphicsLayer on the whole row, so the icon,
 * texts, trailing content and chevron all fade together.
 */
private const val DISABLED_MENU_ROW_ALPHA = 0.38f
private const val ENABLED_MENU_ROW_ALPHA = 1f

// Mirrors the chevron horizontally for right-to-left languages.
fun profileSettingsChevronScale(
    language: AppLanguage,
): Float = if (language.isRightToLeft) -1f else 1f

/**
 * Emits the heading and rows as siblings with no container of its own, so the caller's layout
 * decides how they stack. Rows appear in a fixed order: preview, notifications, payments,
 * verification, security, logout.
 */
@Composable
fun ProfileManagementSection(
    language: AppLanguage,
    verificationLevel: ProfileVerificationLevel,
    showVerification: Boolean,
    notificationsEnabled: Boolean,
    onAction: (ProfileSettingsAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied only to the heading, never to the rows below it.
    SettingsSectionTitle(
        titleRes = R.string.profile_settings_management_section,
        modifier = modifier,
    )
    SettingsMenuRow(
        language = language,
        iconRes = R.drawable.ic_settings_profile_preview,
        titleRes = R.string.profile_settings_public_preview,
        bodyRes = R.string.profile_settings_public_preview_body,
        onClick = { onAction(ProfileSettingsAction.PreviewPublicProfile) },
    )
    // When notifications are off, two things happen, both keyed on the same flag: a warning icon
    // is added as trailing content, and a state description is set so screen readers announce the
    // disabled status.
    SettingsMenuRow(
        language = language,
        iconRes = R.drawable.ic_settings_bell,
        titleRes = R.string.profile_settings_notifications,
        bodyRes = R.string.profile_settings_notifications_body,
        onClick = { onAction(ProfileSettingsAction.OpenNotificationSettings) },
        trailing = if (notificationsEnabled) null else {
            {
                // This icon has no content description; the spoken status comes from
                // stateDescriptionRes instead.
                NotificationAccessWarning()
            }
        },
        stateDescriptionRes = if (!notificationsEnabled) {
            R.string.profile_settings_notifications_disabled
        } else {
            null
        },
    )
    // Payment history is offered only when the language is Persian.
    if (language == AppLanguage.Persian) {
        SettingsMenuRow(
            language = language,
            iconRes = R.drawable.ic_settings_receipt,
            titleRes = R.string.profile_settings_payments,
            bodyRes = R.string.profile_settings_payments_body,
            onClick = { onAction(ProfileSettingsAction.OpenPaymentHistory) },
        )
    }
    // The verification row needs both Persian and showVerification to be true.
    if (language == AppLanguage.Persian && showVerification) {
        // One flag drives both enabled and showChevron. A level that cannot open verification
        // therefore shows no chevron, loses its click handler and is drawn at the disabled alpha.
        val canOpenVerification = verificationLevel.canOpenVerification
        SettingsMenuRow(
            language = language,
            iconRes = R.drawable.ic_settings_badge,
            titleRes = R.string.profile_settings_verification,
            bodyRes = verificationLevel.descriptionResource(),
            onClick = { onAction(ProfileSettingsAction.OpenVerification) },
            enabled = canOpenVerification,
            showChevron = canOpenVerification,
            trailing = { VerificationTrailing(level = verificationLevel) },
        )
    }
    SettingsMenuRow(
        language = language,
        iconRes = R.drawable.ic_settings_shield,
        titleRes = R.string.profile_settings_security,
        bodyRes = R.string.profile_settings_security_body,
        onClick = { onAction(ProfileSettingsAction.OpenSecurityPrivacy) },
    )
    // Logout is the only row in this section that hides the chevron.
    SettingsMenuRow(
        language = language,
        iconRes = R.drawable.ic_settings_logout,
        titleRes = R.string.profile_settings_logout,
        bodyRes = R.string.profile_settings_logout_body,
        onClick = { onAction(ProfileSettingsAction.ShowLogoutConfirmation) },
        showChevron = false,
    )
}

@Composable
fun PulsingSettingsSection(
    language: AppLanguage,
    onAction: (ProfileSettingsAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    SettingsSectionTitle(
        titleRes = R.string.profile_settings_pulsing_section,
        modifier = modifier,
    )
    // iconRes is null and a custom icon lambda is passed instead, so the logo is drawn at its own
    // size without the 19dp tint used for drawable icons.
    SettingsMenuRow(
        language = language,
        iconRes = null,
        titleRes = R.string.profile_settings_about,
        bodyRes = R.string.profile_settings_about_body,
        onClick = { onAction(ProfileSettingsAction.OpenAbout) },
        icon = { PulsingLogoIcon() },
    )
    SettingsMenuRow(
        language = language,
        iconRes = R.drawable.ic_settings_contact,
        titleRes = R.string.profile_settings_contact,
        bodyRes = R.string.profile_settings_contact_body,
        onClick = { onAction(ProfileSettingsAction.OpenContact) },
    )
}

/**
 * Section heading; a bottom padding of 4dp separates it from the first row.
 */
@Composable
private fun SettingsSectionTitle(
    titleRes: Int,
    modifier: Modifier = Modifier,
) {
    PulsingText(
        text = profileSettingsStringResource(titleRes),
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleMedium.copy(
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 26.sp,
        ),
        modifier = modifier.padding(bottom = 4.dp),
    )
}

/**
 * Shared layout for every menu row: a 40dp icon slot, a weighted text column, optional trailing
 * content and an optional chevron, followed by a divider. enabled decides whether the row is
 * clickable or is instead marked disabled for accessibility.
 */
@Composable
private fun SettingsMenuRow(
    language: AppLanguage,
    iconRes: Int?,
    titleRes: Int,
    bodyRes: Int,
    onClick: () -> Unit,
    showChevron: Boolean = true,
    enabled: Boolean = true,
    stateDescriptionRes: Int? = null,
    trailing: (@Composable () -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
) {
    // The string is resolved here during composition because the semantics block below is not a
    // composable scope.
    val stateDescription = stateDescriptionRes?.let { profileSettingsStringResource(it) }
    // Enabled rows become a button with no ripple, since indication is null. Disabled rows get no
    // click handler; instead they are merged into one node flagged as disabled, so accessibility
    // services read the row as a single disabled item.
    val clickModifier = if (enabled) {
        Modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            role = Role.Button,
            onClick = onClick,
        )
    } else {
        Modifier.semantics(mergeDescendants = true) {
            disabled()
        }
    }
    Column {
        // graphicsLayer comes first so the alpha covers everything drawn in the row. The click
        // modifier comes before heightIn and padding, so the touch target includes the 10dp
        // vertical padding and the 64dp minimum height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer {
                    alpha = if (enabled) ENABLED_MENU_ROW_ALPHA else DISABLED_MENU_ROW_ALPHA
                }
                .then(clickModifier)
                .semantics {
                    // The state description is set only when a resource was given, so rows without
                    // a status carry no extra description.
                    if (stateDescription != null) {
                        this.stateDescription = stateDescription
                    }
                }
                .heightIn(min = 64.dp)
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The fixed 40dp box keeps the text column aligned across rows. If both icon and
            // iconRes are null, the box stays empty but still takes its space.
            Box(
                modifier = Modifier.size(40.dp),
                contentAlignment = Alignment.Center,
            ) {
                when {
                    // A custom icon lambda takes precedence over iconRes when both are supplied.
                    icon != null -> icon()
                    iconRes != null -> Image(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(19.dp),
                        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant),
                    )
                }
            }
            // weight(1f) gives the text column all remaining width, which pushes the trailing
            // content and chevron to the row's end edge.
            Column(modifier = Modifier.weight(1f)) {
                PulsingText(
                    text = profileSettingsStringResource(titleRes),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
                )
                PulsingText(
                    text = profileSettingsStringResource(bodyRes),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = PulsingListTypography.supporting(),
                )
            }
            // Trailing content is placed before the chevron, so it sits between the text and the
            // arrow.
            trailing?.invoke()
            if (showChevron) {
                SettingsChevron(language = language)
            }
        }
        // A divider follows every row, including the last one in a section.
        PulsingHorizontalDivider()
    }
}

/**
 * Warning marker for the notifications row, tinted with the theme's error color and given no
 * content description.
 */
@Composable
internal fun NotificationAccessWarning() {
    Image(
        painter = painterResource(R.drawable.ic_settings_notification_warning),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.error),
    )
}

/**
 * The chevron is drawn at 17dp with its tint reduced to 55% opacity.
 */
@Composable
private fun SettingsChevron(language: AppLanguage) {
    Image(
        painter = painterResource(R.drawable.ic_settings_chevron),
        contentDescription = null,
        modifier = Modifier
            .size(17.dp)
            .graphicsLayer {
                // A right-to-left language gives -1, mirroring the arrow; any other language gives
                // 1 and leaves it unchanged.
                scaleX = profileSettingsChevronScale(language = language)
            },
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f)),
    )
}

/**
 * The app logo used in the About row. Unlike the other icons here, it carries a spoken content
 * description.
 */
@Composable
internal fun PulsingLogoIcon() {
    Image(
        painter = painterResource(com.app.pulsing.core.designsystem.R.drawable.pulsing_logo),
        contentDescription = profileSettingsStringResource(R.string.profile_settings_logo_description),
        modifier = Modifier.size(22.dp),
    )
}

/**
 * Chooses the trailing tag for the verification row. With no verification, a "take action" pill is
 * shown; level one shows a plain compact tag and level two a gold compact tag.
 */
@Composable
private fun VerificationTrailing(level: ProfileVerificationLevel) {
    when (level) {
        ProfileVerificationLevel.None -> SettingsActionTag()
        ProfileVerificationLevel.LevelOne -> PulsingVerificationLevelTag(
            label = profileSettingsStringResource(R.string.profile_settings_level_one),
            gold = false,
            style = PulsingVerificationTagStyle.Compact,
        )
        ProfileVerificationLevel.LevelTwo -> PulsingVerificationLevelTag(
            label = profileSettingsStringResource(R.string.profile_settings_level_two),
            gold = true,
            style = PulsingVerificationTagStyle.Compact,
        )
    }
}

/**
 * The 999dp corner radius is larger than any height this pill reaches, so both ends are always
 * fully rounded.
 */
@Composable
private fun SettingsActionTag() {
    Box(
        modifier = Modifier
            .background(PulsingColors.goalVerifyPromptIconSurface, RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        PulsingText(
            text = profileSettingsStringResource(R.string.profile_settings_take_action),
            color = PulsingColors.brandGreen,
            style = MaterialTheme.typography.labelSmall.copy(
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
            ),
        )
    }
}

/**
 * Maps each level to the body text of the verification row. Because this when is an expression, it
 * must cover every case, so adding a level means adding a branch here too.
 */
private fun ProfileVerificationLevel.descriptionResource(): Int = when (this) {
    ProfileVerificationLevel.None -> R.string.profile_settings_verification_none
    ProfileVerificationLevel.LevelOne -> R.string.profile_settings_verification_one
    ProfileVerificationLevel.LevelTwo -> R.string.profile_settings_verification_two
}
