/*
 * Draws the rows and headings of the activity screen: the title block, section titles, the matched
 * pulse entry, connection request rows and system announcement cards. Each request row is built
 * from an avatar, an identity column and an action area, and most of those pieces branch on
 * whether the profile is Public or Private. The caller supplies the request's presentation state
 * and busy flag, and the row turns taps into the given callbacks without holding any state of its
 * own. A few plain helper functions hold the small decisions: the arrow tint and mirroring, the
 * relative time text and the tier mapping.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.canonicalProfileBiography
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingProfileAvatar
import com.app.pulsing.core.designsystem.component.PulsingProfileTier
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVerificationBadge
import com.app.pulsing.core.designsystem.component.pulsingBadgeCountLabel
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.notifications.R
import com.app.pulsing.feature.notifications.domain.model.ActivityProfile
import com.app.pulsing.feature.notifications.domain.model.ActivityProfileTier
import com.app.pulsing.feature.notifications.domain.model.ActivityProfileVisibility
import com.app.pulsing.feature.notifications.domain.model.ActivityVerificationBadge
import com.app.pulsing.feature.notifications.domain.model.ConnectionRequestActivity
import com.app.pulsing.feature.notifications.domain.model.SystemAnnouncementActivity
import com.app.pulsing.feature.notifications.presentation.stringResource

import java.time.Duration
import java.time.Instant

@Composable
internal fun ActivityHeader() {
    // The two texts are emitted with no container of their own, so the caller's parent layout
    // decides how they stack.
    PulsingText(
        text = stringResource(R.string.activity_title),
        style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.SemiBold),
    )
    PulsingText(
        text = stringResource(R.string.activity_description),
        modifier = Modifier.padding(top = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
internal fun ActivitySectionTitle(@StringRes titleResId: Int, showDivider: Boolean = false) {
    // The background is filled with the theme background colour, so the title is painted on an
    // opaque strip rather than over whatever lies beneath it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
    ) {
        PulsingText(
            text = stringResource(titleResId),
            modifier = Modifier.padding(horizontal = 24.dp),
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold,
            ),
        )
        // Both branches leave 8dp below the title. With a divider, the divider sits 8dp under the
        // text and the 8dp spacer follows it.
        if (showDivider) {
            PulsingHorizontalDivider(modifier = Modifier.padding(top = 8.dp))
            Spacer(modifier = Modifier.height(8.dp))
        } else {
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Composable
internal fun MatchedPulseActivityRow(pulseCount: Int, onClick: () -> Unit) {
    // The layout direction is read here because the graphicsLayer block below is not composable
    // and cannot read a CompositionLocal itself.
    val layoutDirection = LocalLayoutDirection.current
    // The whole row is one button with a minimum height of 72dp. The weighted text column takes
    // the space left over after the icon, the badge and the arrow.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .pulsingPressClickable(role = Role.Button, onClick = onClick)
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(40.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_activity_pulse),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            PulsingText(
                text = stringResource(R.string.activity_matched_title),
                style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
            )
            PulsingText(
                text = stringResource(R.string.activity_matched_description),
                modifier = Modifier.padding(top = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingListTypography.compact(),
            )
        }
        // The badge is shown only for a positive count, so zero and negative counts hide it.
        // Entering, it fades in, grows from 82% scale and widens from its centre. Leaving, it
        // plays the reverse with slightly shorter timings.
        AnimatedVisibility(
            visible = pulseCount > 0,
            enter = fadeIn(animationSpec = tween(220)) +
                scaleIn(
                    initialScale = 0.82f,
                    animationSpec = tween(260),
                ) +
                expandHorizontally(
                    expandFrom = Alignment.CenterHorizontally,
                    animationSpec = tween(260),
                ),
            exit = fadeOut(animationSpec = tween(180)) +
                scaleOut(
                    targetScale = 0.82f,
                    animationSpec = tween(200),
                ) +
                shrinkHorizontally(
                    shrinkTowards = Alignment.CenterHorizontally,
                    animationSpec = tween(220),
                ),
        ) {
            val badgeCountLabel = pulsingBadgeCountLabel(pulseCount)
            // The pill is between 50dp and 76dp wide. The 999dp corner radius is clamped to half
            // the 28dp height, which gives fully rounded ends. A label too long for 76dp is cut
            // off by the single-line Clip overflow rather than ellipsised.
            Row(
                modifier = Modifier
                    .widthIn(
                        min = 50.dp,
                        max = 76.dp,
                    )
                    .height(28.dp)
                    .background(
                        color = PulsingColors.brandGold,
                        shape = RoundedCornerShape(999.dp),
                    )
                    .padding(horizontal = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This bell carries the unread description for accessibility. The pulse icon and
                // the arrow in this row are marked decorative with a null description.
                Icon(
                    painter = painterResource(R.drawable.ic_activity_bell),
                    contentDescription = stringResource(R.string.activity_matched_unread),
                    modifier = Modifier.size(16.dp),
                    tint = Color.White,
                )
                PulsingText(
                    text = badgeCountLabel,
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Clip,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
        Icon(
            painter = painterResource(R.drawable.ic_activity_arrow),
            contentDescription = null,
            modifier = Modifier
                .size(18.dp)
                .graphicsLayer {
                    // Mirroring happens at draw time through scaleX, so the arrow's layout size
                    // does not change. For example, an Ltr layout gives -1f and the arrow is drawn
                    // flipped.
                    scaleX = matchedPulseArrowScaleX(layoutDirection)
                },
            tint = matchedPulseArrowTint(
                background = MaterialTheme.colorScheme.background,
                darkThemeTint = MaterialTheme.colorScheme.onSurfaceVariant,
            ),
        )
    }
}

/**
 * The check is exact Color equality. For example, a background that differs from
 * PulsingColors.lightBackground only slightly still gets the dark-theme tint.
 */
internal fun matchedPulseArrowTint(
    background: Color,
    darkThemeTint: Color,
): Color {
    // On the light background the muted light icon colour is used; otherwise the given tint.
    return if (background == PulsingColors.lightBackground) {
        PulsingColors.lightIconMuted
    } else {
        darkThemeTint
    }
}

internal fun matchedPulseArrowScaleX(
    layoutDirection: LayoutDirection,
): Float {
    // The arrow asset is flipped horizontally in left-to-right layouts.
    return if (layoutDirection == LayoutDirection.Rtl) 1f else -1f
}

/**
 * The outer row handles taps on the whole request. The accept and reject buttons inside it have
 * their own clickables, which take their own taps. A divider is always drawn under the row.
 */
@Composable
internal fun ConnectionRequestActivityRow(
    request: ConnectionRequestActivity,
    presentation: ActivityRequestPresentation,
    isBusy: Boolean,
    onClick: () -> Unit,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 88.dp)
                .pulsingPressClickable(onClick = onClick)
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Avatar, identity and actions sit in one row. Only the identity column has a weight,
            // so the avatar and the action area keep their natural widths and a long name is the
            // part that shrinks.
            RequestAvatar(request.profile)
            RequestIdentity(
                profile = request.profile,
                modifier = Modifier.weight(1f),
            )
            RequestActions(
                presentation = presentation,
                isBusy = isBusy,
                onAccept = onAccept,
                onReject = onReject,
            )
        }
        PulsingHorizontalDivider()
    }
}

@Composable
private fun RequestAvatar(profile: ActivityProfile) {
    // Private profiles are shown with a blurred avatar. The gold ring follows
    // showsActivityAvatarGoldRing, whose result is false for every tier, so these avatars are
    // drawn without the ring.
    PulsingProfileAvatar(
        imageUrl = profile.imageUrl,
        tier = profile.subscriptionTier.pulsingTier(),
        size = 56.dp,
        blurred = profile.visibility == ActivityProfileVisibility.Private,
        showGoldRing = profile.subscriptionTier.showsActivityAvatarGoldRing(),
    )
}

@Composable
private fun RequestIdentity(
    profile: ActivityProfile,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        // Public profiles show the name, handle and a one-line biography. Private profiles show
        // only the handle. Both end with the metadata line.
        if (profile.visibility == ActivityProfileVisibility.Public) {
            RequestName(profile, Modifier.fillMaxWidth())
            RequestUsername(profile, Modifier.fillMaxWidth().padding(top = 1.dp))
            PulsingText(
                text = canonicalProfileBiography(profile.biography),
                modifier = Modifier.padding(top = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingListTypography.compact(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        } else {
            RequestUsername(profile, Modifier.fillMaxWidth())
        }
        RequestMetadata(profile)
    }
}

@Composable
private fun RequestUsername(profile: ActivityProfile, modifier: Modifier = Modifier) {
    // A missing username makes this return before drawing anything, so a private profile with no
    // username shows only its metadata line.
    val username = profile.username ?: return
    // The alignment is chosen from the caller's direction before the override below, so in an Rtl
    // screen the handle still sits on the right edge.
    val textAlignment = if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
        TextAlign.Right
    } else {
        TextAlign.Left
    }
    // The handle is always laid out left to right, so its characters keep their order even inside
    // an Rtl screen. TextAlign.Right and Left are absolute, so they are unaffected by the forced
    // direction.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        PulsingText(
            text = profileUsernameDisplayValue(username),
            modifier = modifier,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = textAlignment,
            style = PulsingListTypography.supporting(),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun RequestName(profile: ActivityProfile, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null display name becomes an empty string, so the row is still laid out and a
        // verification badge, if any, still appears.
        PulsingText(
            text = profile.displayName.orEmpty(),
            style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The badge is drawn in gold or blue at 16dp, and nothing is drawn for None. The when
        // covers each badge value explicitly.
        when (profile.verificationBadge) {
            ActivityVerificationBadge.Gold -> PulsingVerificationBadge(
                gold = true,
                modifier = Modifier.size(16.dp),
            )
            ActivityVerificationBadge.Blue -> PulsingVerificationBadge(
                gold = false,
                modifier = Modifier.size(16.dp),
            )
            ActivityVerificationBadge.None -> Unit
        }
    }
}

@Composable
private fun RequestMetadata(profile: ActivityProfile) {
    // The top gap is 3dp under the public biography and 4dp under the lone handle of a private
    // profile.
    Row(
        modifier = Modifier.padding(
            top = if (profile.visibility == ActivityProfileVisibility.Public) {
                3.dp
            } else {
                4.dp
            },
        ),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PulsingText(
            text = stringResource(
                if (profile.visibility == ActivityProfileVisibility.Public) {
                    R.string.activity_public_profile
                } else {
                    R.string.activity_private_profile
                },
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingListTypography.compact(),
        )
        // The separator and pulse count appear only for a Public profile with a known count. A
        // private profile, or a null count, shows just the visibility label.
        if (profile.visibility == ActivityProfileVisibility.Public &&
            profile.activePulseCount != null
        ) {
            PulsingText(
                text = stringResource(R.string.activity_metadata_separator),
                color = MaterialTheme.colorScheme.outline,
                style = PulsingListTypography.compact(),
            )
            PulsingText(
                text = when (profile.activePulseCount) {
                    // A count of 0 uses the dedicated no-pulses text. Any other value, such as 5,
                    // is passed as the format argument of the pulse-count string.
                    0 -> stringResource(R.string.activity_no_pulses)
                    else -> stringResource(R.string.activity_pulse_count, profile.activePulseCount)
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingListTypography.compact(),
            )
        }
    }
}

@Composable
private fun RequestActions(
    presentation: ActivityRequestPresentation,
    isBusy: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    // A Pending request shows accept and reject buttons. Accepted and Rejected replace both
    // buttons with a single status icon that cannot be tapped.
    when (presentation) {
        ActivityRequestPresentation.Pending -> Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RequestActionButton(
                accept = true,
                isBusy = isBusy,
                onClick = onAccept,
            )
            RequestActionButton(
                accept = false,
                isBusy = isBusy,
                onClick = onReject,
            )
        }
        ActivityRequestPresentation.Accepted -> TerminalRequestAction(accepted = true)
        ActivityRequestPresentation.Rejected -> TerminalRequestAction(accepted = false)
    }
}

@Composable
private fun RequestActionButton(
    accept: Boolean,
    isBusy: Boolean,
    onClick: () -> Unit,
) {
    // The same localized label is used below as the icon's content description.
    val description = stringResource(
        if (accept) R.string.activity_accept_request else R.string.activity_reject_request,
    )
    // The outer 48dp box is the touch area and the inner 32dp circle is the visible part. While
    // isBusy is true both buttons are disabled, not just the one that was tapped.
    Box(
        modifier = Modifier
            .size(48.dp)
            .pulsingPressClickable(
                enabled = !isBusy,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        val backgroundColor = if (accept) {
            PulsingColors.brandGreen
        } else {
            MaterialTheme.colorScheme.surfaceVariant
        }
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(
                    color = backgroundColor,
                    shape = CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Only the accept button swaps its icon for a spinner while busy. The reject button
            // keeps its close icon and is just disabled.
            if (isBusy && accept) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            } else {
                Icon(
                    painter = painterResource(
                        if (accept) {
                            R.drawable.ic_activity_user_plus
                        } else {
                            R.drawable.ic_activity_close
                        },
                    ),
                    contentDescription = description,
                    modifier = Modifier.size(if (accept) 21.dp else 15.dp),
                    tint = if (accept) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

@Composable
private fun TerminalRequestAction(accepted: Boolean) {
    Box(
        modifier = Modifier.size(48.dp),
        contentAlignment = Alignment.Center,
    ) {
        // An accepted request gets a filled circle behind the connected icon. A rejected one draws
        // the close icon with no background, using the plain Modifier in then().
        Box(
            modifier = Modifier
                .size(32.dp)
                .then(
                    if (accepted) {
                        Modifier.background(
                            color = MaterialTheme.colorScheme.surfaceVariant,
                            shape = CircleShape,
                        )
                    } else {
                        Modifier
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(
                    if (accepted) R.drawable.ic_activity_connected else R.drawable.ic_activity_close,
                ),
                contentDescription = stringResource(
                    if (accepted) {
                        R.string.activity_request_accepted
                    } else {
                        R.string.activity_request_rejected
                    },
                ),
                modifier = Modifier.size(if (accepted) 18.dp else 15.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
internal fun SystemAnnouncementActivityCard(announcement: SystemAnnouncementActivity, modifier: Modifier = Modifier) {
    // Modifier order matters here: the bottom padding is applied before the background, so the
    // 10dp gap falls outside the rounded card. The 14dp padding after the background insets the
    // content inside it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(20.dp),
            )
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier
                .size(38.dp)
                .background(
                    color = MaterialTheme.colorScheme.background,
                    shape = RoundedCornerShape(14.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_activity_system),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            PulsingText(
                text = announcement.title,
                modifier = Modifier.fillMaxWidth(),
                style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
            )
            PulsingText(
                text = announcement.description,
                modifier = Modifier.fillMaxWidth().padding(top = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingListTypography.supporting(),
            )
            // The time text is computed during composition from the current clock, so it changes
            // only when this card recomposes.
            PulsingText(
                text = relativeTime(announcement.publishedAt),
                modifier = Modifier.padding(top = 2.dp),
                color = MaterialTheme.colorScheme.outline,
                style = PulsingListTypography.compact(),
            )
        }
    }
}

@Composable
private fun relativeTime(publishedAt: String): String {
    val seconds = runCatching { Duration.between(Instant.parse(publishedAt), Instant.now()).seconds.coerceAtLeast(0L) }
        .getOrDefault(0L)
    // The thresholds are checked in order. For example: 45s is now, 90s is 1 minute, 7,200s is 2
    // hours, 100,000s is yesterday and 259,200s is 3 days. Counts are whole-unit integer
    // divisions, so 119s still reads 1 minute.
    return when {
        seconds < 60 -> stringResource(R.string.activity_now)
        seconds < 3_600 -> stringResource(R.string.activity_minutes_ago, seconds / 60)
        seconds < 86_400 -> stringResource(R.string.activity_hours_ago, seconds / 3_600)
        seconds < 172_800 -> stringResource(R.string.activity_yesterday)
        else -> stringResource(R.string.activity_days_ago, seconds / 86_400)
    }
}

/**
 * Maps the domain tier one-to-one onto the design-system tier used by the avatar.
 */
private fun ActivityProfileTier.pulsingTier(): PulsingProfileTier =
    when (this) {
        ActivityProfileTier.Free -> PulsingProfileTier.Free
        ActivityProfileTier.Featured -> PulsingProfileTier.Featured
        ActivityProfileTier.Gold -> PulsingProfileTier.Gold
    }

/**
 * The result is false for every tier, whatever value the receiver holds.
 */
internal fun ActivityProfileTier.showsActivityAvatarGoldRing(): Boolean = false
