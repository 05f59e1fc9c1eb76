/*
 * Builds the chat screen's conversation-start quota UI from a ChatInitiationQuota: a compact hint
 * row, a bare progress line, a locked state that wraps a locked card, and a failure dialog. The
 * locked state nests the card, the card nests the progress text, and the dialog nests the hint, so
 * each nested piece repeats the enforced (and, for locked views, exhausted) guard and can also be
 * used on its own. Upgrade controls appear only when the flags on
 * PulsingSubscriptionUpgradeSurfaceContract allow them. Reset timestamps go through
 * resetDescription into formatChatInitiationQuotaResetAt, which converts an ISO instant to a date
 * and time string for the current app language.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingChatTypography
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialogAcknowledgementAction
import com.app.pulsing.core.designsystem.dialog.PulsingDialogFrame
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIconTone
import com.app.pulsing.core.designsystem.dialog.PulsingDialogSurfaceTone
import com.app.pulsing.core.designsystem.navigation.PulsingSubscriptionUpgradeDialogAction
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.pulsingActivityProfileColors
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.chat.R
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuota
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuotaClientAction

import java.time.Instant
import java.time.ZoneId
import java.util.Locale

/**
 * Passes the used and limit counts as strings to the progress template; for example, used 3 and
 * limit 5 become the arguments "3" and "5".
 */
@Composable
private fun chatInitiationQuotaProgress(quota: ChatInitiationQuota): String =
    chatStringResource(
        ChatStringIds.initiationQuotaProgress,
        quota.used.toString(),
        quota.limit.toString(),
    )

/**
 * Picks between two strings: when resetAt is null it uses the "reset unavailable" text, otherwise
 * the reset-at template filled with the formatted time.
 */
@Composable
private fun resetDescription(quota: ChatInitiationQuota): String =
    quota.resetAt?.let {
        // If resetAt cannot be parsed as an instant, the formatter returns it unchanged, so the
        // raw server text is shown inside the template rather than failing.
        chatStringResource(ChatStringIds.initiationQuotaResetAt, formatChatInitiationQuotaResetAt(it, currentChatLanguage()))
    } ?: chatStringResource(ChatStringIds.initiationQuotaResetUnavailable)

/**
 * Shows a rounded pill with a clock icon and the used/limit progress, used by itself and inside
 * the failure dialog.
 */
@Composable
fun ChatInitiationQuotaHint(
    quota: ChatInitiationQuota,
    modifier: Modifier = Modifier,
) {
    // When the quota is not enforced nothing is emitted, so the dialog's content column then holds
    // only the reset text.
    if (!quota.enforced) {
        return
    }
    val progress = chatInitiationQuotaProgress(quota)
    val accessibility = chatStringResource(ChatStringIds.initiationQuotaAccessibility)
    // Descendants are merged into one accessibility node: screen readers hear the fixed
    // accessibility label, with the progress string as its state. The icon's null description
    // keeps it out of that announcement.
    Row(
        modifier =
            modifier
                .background(pulsingActivityProfileColors.searchFieldSurface, RoundedCornerShape(16.dp))
                .semantics(mergeDescendants = true) {
                    contentDescription = accessibility
                    stateDescription = progress
                }
                .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_chat_quota_clock),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = PulsingColors.brandGreen,
        )
        PulsingText(
            text = progress,
            style =
                PulsingChatTypography.caption().copy(
                    fontWeight = FontWeight.SemiBold,
                ),
            color = pulsingActivityProfileColors.secondaryText,
        )
    }
}

/**
 * Plain caption form of the progress string with no background or semantics, used as the second
 * line of the locked card.
 */
@Composable
fun ChatInitiationQuotaProgressText(
    quota: ChatInitiationQuota,
    modifier: Modifier = Modifier,
) {
    if (!quota.enforced) {
        return
    }
    PulsingText(
        text = chatInitiationQuotaProgress(quota),
        modifier = modifier,
        style = PulsingChatTypography.caption(),
        color = pulsingActivityProfileColors.secondaryText,
    )
}

/**
 * Full-width locked block: an icon tile, a centred title and body, then the locked card capped at
 * 420dp wide.
 */
@Composable
fun ChatInitiationQuotaLockedState(
    quota: ChatInitiationQuota,
    upgradeContract: PulsingSubscriptionUpgradeSurfaceContract,
    onUpgrade: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both conditions must hold; an enforced quota that is not yet exhausted, or any unenforced
    // quota, renders nothing.
    if (!quota.enforced || !quota.exhausted) {
        return
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Box(
                modifier =
                    Modifier
                        .size(64.dp)
                        .background(pulsingActivityProfileColors.successSurface, RoundedCornerShape(22.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_chat_quota_clock),
                    contentDescription = null,
                    modifier = Modifier.size(34.dp),
                    tint = PulsingColors.brandGreen,
                )
            }
            PulsingText(
                text = chatStringResource(ChatStringIds.initiationQuotaContextTitle),
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                textAlign = TextAlign.Center,
            )
            PulsingText(
                text = chatStringResource(ChatStringIds.initiationQuotaContextBody),
                modifier = Modifier.widthIn(max = 310.dp),
                style = PulsingChatTypography.callout(),
                color = pulsingActivityProfileColors.secondaryText,
                textAlign = TextAlign.Center,
            )
        }
        // The card checks the same guard again, which always passes here because this function
        // already returned otherwise.
        ChatInitiationQuotaLockedCard(
            quota = quota,
            upgradeContract = upgradeContract,
            onUpgrade = onUpgrade,
            modifier = Modifier.widthIn(max = 420.dp),
        )
    }
}

/**
 * Card telling the user the limit is reached, with progress, the reset time and an optional
 * upgrade pill that calls onUpgrade.
 */
@Composable
fun ChatInitiationQuotaLockedCard(
    quota: ChatInitiationQuota,
    upgradeContract: PulsingSubscriptionUpgradeSurfaceContract,
    onUpgrade: () -> Unit,
    modifier: Modifier = Modifier,
) {
    if (!quota.enforced || !quota.exhausted) {
        return
    }
    // Dark styling is chosen from the applied theme background, not the system setting: a
    // background luminance below 0.5 selects the dark background and accent colours.
    val dark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val shape = RoundedCornerShape(24.dp)
    val backgroundColor =
        if (dark) {
            androidx.compose.ui.graphics.Color(0xFF362F19)
        } else {
            androidx.compose.ui.graphics.Color(0xFFFFFCF2)
        }
    val accentColor =
        if (dark) {
            androidx.compose.ui.graphics.Color(0xFFFFD769)
        } else {
            androidx.compose.ui.graphics.Color(0xFF876500)
        }
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .let {
                    // The test tag is added only when the contract says the upgrade surface is
                    // shown; the failure dialog uses the same tag string under the same condition.
                    if (upgradeContract.showSurface) {
                        it.testTag("pulsing_subscription_upgrade_surface")
                    } else {
                        it
                    }
                }
                .clip(shape)
                .background(backgroundColor)
                .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier =
                    Modifier
                        .size(34.dp)
                        .background(androidx.compose.ui.graphics.Color(0xFFFFF0C2), RoundedCornerShape(14.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_chat_quota_lock),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = androidx.compose.ui.graphics.Color(0xFFA97800),
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                PulsingText(
                    text = chatStringResource(ChatStringIds.initiationQuotaReachedTitle),
                    style =
                        MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 24.sp,
                        ),
                    color = accentColor,
                )
                // The progress text re-checks quota.enforced; it always passes here because the
                // card returned earlier for unenforced quotas.
                ChatInitiationQuotaProgressText(quota = quota)
            }
        }
        // resetDescription returns a string in both branches, and the reset line is omitted only
        // when that string is empty.
        val resetText = resetDescription(quota)
        if (resetText.isNotEmpty()) {
            PulsingText(
                text = resetText,
                style = PulsingChatTypography.caption(),
                color = pulsingActivityProfileColors.secondaryText,
            )
        }
        // Here only showUpgradeAction decides whether the pill appears; showSurface affects only
        // the test tag, unlike the dialog, which also checks the server action.
        if (upgradeContract.showUpgradeAction) {
            val upgradeLabel = chatStringResource(ChatStringIds.initiationQuotaUpgradeAction)
            // The pill is aligned to the column's end, kept at least 38dp tall and clipped to a
            // circle before the background and click are applied, so the ripple and the touch area
            // follow the pill shape. Its accessibility description repeats the visible label.
            Row(
                modifier =
                    Modifier
                        .align(Alignment.End)
                        .heightIn(min = 38.dp)
                        .clip(CircleShape)
                        .background(androidx.compose.ui.graphics.Color(0xFFFFF2C7))
                        .clickable(role = Role.Button, onClick = onUpgrade)
                        .semantics(mergeDescendants = false) { contentDescription = upgradeLabel }
                        .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_chat_quota_upgrade_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = androidx.compose.ui.graphics.Color(0xFF8A6500),
                )
                PulsingText(
                    text = upgradeLabel,
                    style = PulsingChatTypography.caption().copy(fontWeight = FontWeight.SemiBold),
                    color = androidx.compose.ui.graphics.Color(0xFF8A6500),
                )
            }
        }
    }
}

/**
 * Shown when starting a chat has failed on quota; it does not check quota.enforced itself, and
 * only the embedded hint does.
 */
@Composable
internal fun ChatInitiationQuotaFailureDialog(
    dialog: ChatInitiationQuotaDialog,
    quota: ChatInitiationQuota,
    upgradeContract: PulsingSubscriptionUpgradeSurfaceContract,
    onUpgrade: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The upgrade path needs the dialog's client action to ask for subscription purchase and the
    // surface to be shown; together with showUpgradeAction checked below, all three must be true.
    val showUpgrade =
        dialog.clientAction == ChatInitiationQuotaClientAction.OpenSubscriptionPurchase &&
            upgradeContract.showSurface
    PulsingDialogFrame(
        title = chatStringResource(ChatStringIds.initiationQuotaReachedTitle),
        subtitle = dialog.message ?: chatStringResource(ChatStringIds.initiationQuotaDialogSubtitle),
        icon = ImageVector.vectorResource(R.drawable.ic_chat_quota_lock),
        iconTone = PulsingDialogIconTone.Premium,
        surfaceTone = PulsingDialogSurfaceTone.Subscription,
        iconBoxSize = 56.dp,
        iconCornerRadius = 22.dp,
        iconSize = 20.dp,
        modifier =
            run {
                // The frame is capped at 342dp wide and shifted 20dp down; the test tag is added
                // only when the upgrade surface is shown.
                val base =
                    Modifier
                        .widthIn(max = 342.dp)
                        .offset(y = 20.dp)
                if (upgradeContract.showSurface) {
                    base.testTag("pulsing_subscription_upgrade_surface")
                } else {
                    base
                }
            },
        onClose = onDismiss,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ChatInitiationQuotaHint(quota = quota)
            // Unlike the locked card, this always renders the reset description, even when it is
            // empty.
            PulsingText(
                text = resetDescription(quota),
                style = PulsingChatTypography.callout(),
                color = pulsingActivityProfileColors.secondaryText,
            )
        }
        PulsingHorizontalDivider(
            modifier = Modifier.padding(top = 20.dp),
            color = pulsingDiscoveryColors.subscriptionStrongSurface,
        )
        // When any of the three upgrade conditions fails, a single acknowledgement action closes
        // the dialog instead.
        if (showUpgrade && upgradeContract.showUpgradeAction) {
            val upgradeLabel = chatStringResource(ChatStringIds.initiationQuotaUpgradeAction)
            val acknowledgeLabel = chatStringResource(ChatStringIds.initiationQuotaAcknowledge)
            Row(
                modifier = Modifier.padding(top = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PulsingSubscriptionUpgradeDialogAction(
                    language = currentChatLanguage(),
                    label = upgradeLabel,
                    contentDescription = upgradeLabel,
                    // Close the dialog before starting the upgrade flow.
                    onClick = {
                        onDismiss()
                        onUpgrade()
                    },
                )
                // The secondary dismiss control keeps at least a 48dp touch height and sets its
                // own description so it reads as a button with the acknowledge label.
                Box(
                    modifier =
                        Modifier
                            .heightIn(min = 48.dp)
                            .clickable(
                                role = Role.Button,
                                onClick = onDismiss,
                            )
                            .semantics(mergeDescendants = false) {
                                contentDescription = acknowledgeLabel
                            }
                            .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    PulsingText(
                        text = acknowledgeLabel,
                        style = PulsingChatTypography.callout(),
                        color = pulsingActivityProfileColors.secondaryText,
                    )
                }
            }
        } else {
            PulsingDialogAcknowledgementAction(
                label = chatStringResource(ChatStringIds.initiationQuotaAcknowledge),
                onClick = onDismiss,
                modifier = Modifier.padding(top = 16.dp),
            )
        }
    }
}

/**
 * Turns a reset instant string into "date · time" in the given zone, which defaults to the device
 * zone; callers can pass a fixed zone for a repeatable result.
 */
fun formatChatInitiationQuotaResetAt(
    value: String,
    language: AppLanguage,
    zoneId: ZoneId = ZoneId.systemDefault(),
): String {
    // Instant.parse expects an ISO-8601 instant in UTC ending in Z; any other text, such as
    // "tomorrow", throws, is caught by runCatching, and the input is returned unchanged.
    val dateTime = runCatching { Instant.parse(value).atZone(zoneId) }.getOrNull() ?: return value
    val date = dateTime.toLocalDate()
    // Persian uses the three values returned by gregorianToChatSolarHijri in the same
    // year/month/day slots as the Gregorian branch; every other language prints the local
    // Gregorian date.
    val datePart =
        if (language == AppLanguage.Persian) {
            val solar = gregorianToChatSolarHijri(date)
            // Locale.ROOT keeps the digits ASCII and the zero padding fixed whatever the device
            // locale is, for both date branches and the time.
            String.format(Locale.ROOT, "%04d/%02d/%02d", solar[0], solar[1], solar[2])
        } else {
            String.format(Locale.ROOT, "%04d/%02d/%02d", date.year, date.monthValue, date.dayOfMonth)
        }
    // Time is 24-hour with seconds dropped; for example 9:05 in the chosen zone becomes "09:05",
    // giving a result shaped like "yyyy/MM/dd · 09:05".
    val timePart = String.format(Locale.ROOT, "%02d:%02d", dateTime.hour, dateTime.minute)
    return "$datePart · $timePart"
}
