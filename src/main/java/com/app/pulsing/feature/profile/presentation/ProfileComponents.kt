/*
 * Composable building blocks for a profile screen: an avatar wrapper, a name row with a
 * verification badge, a public/private visibility label, a wrapping set of link items, and an
 * error block with a retry button. Each takes domain models such as ProfileIdentity and
 * ProfileLink and maps them onto design-system components, converting domain enums to
 * design-system types along the way. Visibility and error text comes from a ProfileCopy supplied
 * by the caller. The composables share no state; the only remembered values are the per-link
 * interaction source and click lambda in ProfileLinkItem.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.profileLinkDisplayValue
import com.app.pulsing.core.designsystem.component.PulsingFlowLayout
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.PulsingProfileAvatarDefaults
import com.app.pulsing.core.designsystem.component.PulsingProfileAvatar
import com.app.pulsing.core.designsystem.component.PulsingProfileCameraBadge
import com.app.pulsing.core.designsystem.component.PulsingProfileTier
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVerificationBadge
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.profile.R
import com.app.pulsing.feature.profile.domain.model.ProfileIdentity
import com.app.pulsing.feature.profile.domain.model.ProfileLink
import com.app.pulsing.feature.profile.domain.model.ProfileTier
import com.app.pulsing.feature.profile.domain.model.ProfileVisibility
import com.app.pulsing.feature.profile.domain.model.VerificationBadge

@Composable
fun ProfileAvatar(
    profile: ProfileIdentity,
    size: Dp,
    modifier: Modifier = Modifier,
    onEdit: (() -> Unit)? = null,
    cameraLabel: String? = null,
    onClick: (() -> Unit)? = null,
    isPrivate: Boolean = false,
    showRing: Boolean = false,
    ringWidth: Dp = 7.dp,
    ringAlpha: Float = 0.45f,
    animated: Boolean = true,
    showBadge: Boolean = true,
    shape: Shape = PulsingProfileAvatarDefaults.ProfileHeroShape
) {
    // Forces left-to-right layout so the avatar and its camera badge are placed the same way in
    // right-to-left locales; the badge's AbsoluteAlignment at the bottom left also ignores layout
    // direction.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Box(
            modifier = modifier.then(
                if (onEdit != null || onClick != null) {
                    // onEdit takes priority when both callbacks are given. requireNotNull cannot
                    // throw here because this branch runs only when at least one callback is
                    // non-null. For example, with onEdit null and onClick set, onClick becomes the
                    // click handler.
                    Modifier.pulsingPressClickable(
                        role = Role.Button,
                        onClick = onEdit ?: requireNotNull(onClick)
                    )
                } else {
                    Modifier
                }
            )
        ) {
            // ringWidth and ringAlpha feed both the privacy blur and the gold ring, so changing
            // either one affects both effects.
            PulsingProfileAvatar(
                imageUrl = profile.imageUrl,
                tier = profile.subscriptionTier.pulsingTier(),
                size = size,
                blurred = isPrivate,
                blurRadius = ringWidth,
                blurAlpha = ringAlpha,
                showGoldRing = showRing,
                goldRingWidth = ringWidth,
                showTierBadge = showBadge,
                shape = shape
            ) {
                // The camera badge appears only in edit mode. A null cameraLabel becomes an empty
                // content description.
                if (onEdit != null) {
                    PulsingProfileCameraBadge(contentDescription = cameraLabel.orEmpty(), modifier = Modifier.align(AbsoluteAlignment.BottomLeft))
                }
            }
        }
    }
}

/**
 * The when is exhaustive with no else branch, so adding a ProfileTier value stops compilation
 * until it is mapped here.
 */
private fun ProfileTier.pulsingTier(): PulsingProfileTier =
    when (this) {
        ProfileTier.Free -> PulsingProfileTier.Free
        ProfileTier.Featured -> PulsingProfileTier.Featured
        ProfileTier.Gold -> PulsingProfileTier.Gold
    }

@Composable
fun ProfileName(profile: ProfileIdentity, compact: Boolean = false) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null displayName renders as empty text. Long names are cut to one line with an
        // ellipsis, which keeps the badge on the same row.
        PulsingText(
            text = profile.displayName ?: "",
            style = if (compact) {
                PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold)
            } else {
                MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
            },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The badge is 16dp in compact mode and 17dp otherwise. None emits no child, so spacedBy
        // adds no trailing gap after the name.
        when (profile.verificationBadge) {
            VerificationBadge.Blue -> PulsingVerificationBadge(gold = false, modifier = Modifier.size(if (compact) 16.dp else 17.dp))
            VerificationBadge.Gold -> PulsingVerificationBadge(gold = true, modifier = Modifier.size(if (compact) 16.dp else 17.dp))
            VerificationBadge.None -> Unit
        }
    }
}

@Composable
fun ProfileVisibilityLabel(
    profile: ProfileIdentity,
    copy: ProfileCopy,
    showDot: Boolean = true,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showDot) {
            // Any visibility other than Public is treated as private, both for the dot colour and
            // for the label chosen at the text below.
            val dotColor = if (profile.visibility == ProfileVisibility.Public) {
                PulsingColors.brandGreen
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.62f)
            }
            // A 99dp corner radius on a 7dp box rounds it into a full circle.
            Box(
                modifier = Modifier
                    .size(7.dp)
                    .background(dotColor, RoundedCornerShape(99.dp))
            )
        }
        PulsingText(
            text = if (profile.visibility == ProfileVisibility.Public) copy.publicProfile else copy.privateProfile,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
            maxLines = maxLines,
            overflow = overflow
        )
    }
}

@Composable
fun ProfileLinks(
    links: List<ProfileLink>,
    modifier: Modifier = Modifier,
    onLinkClick: ((ProfileLink) -> Unit)? = null
) {
    // Links whose value is null, empty or whitespace-only are dropped. If none remain, nothing is
    // emitted at all, so the caller's modifier and any spacing it carries do not appear.
    val visibleLinks = links.filter { !it.value.isNullOrBlank() }
    if (visibleLinks.isEmpty()) return
    PulsingFlowLayout(
        modifier = modifier.fillMaxWidth(),
        horizontalSpacing = 20.dp
    ) {
        visibleLinks.forEach { link ->
            ProfileLinkItem(link = link, onLinkClick = onLinkClick)
        }
    }
}

@Composable
private fun ProfileLinkItem(
    link: ProfileLink,
    onLinkClick: ((ProfileLink) -> Unit)?
) {
    // Keyed on the link's key, name and value, so a different link landing in the same position
    // gets a fresh interaction source.
    val interactionSource = remember(link.key, link.name, link.value) { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .then(
                if (onLinkClick == null) {
                    Modifier
                } else {
                    // indication = null removes the ripple while presses are still reported to
                    // interactionSource. The click lambda is remembered per callback and link, so
                    // it is not recreated on each recomposition.
                    Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = remember(onLinkClick, link) { { onLinkClick(link) } }
                    )
                }
            )
            .heightIn(min = 32.dp)
            .padding(horizontal = 1.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(link.iconResource()),
            contentDescription = link.name,
            modifier = Modifier.size(19.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
        PulsingText(
            text = profileLinkDisplayValue(link.value ?: ""),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingListTypography.supporting()
        )
    }
}

/**
 * Keys are compared as exact strings, so only these lowercase keys get brand icons. Any other key,
 * including "TikTok" with different casing, falls back to the generic link icon.
 */
fun ProfileLink.iconResource(): Int {
    return when (key) {
        "tiktok" -> R.drawable.ic_profile_tiktok
        "x" -> R.drawable.ic_profile_x
        "instagram" -> R.drawable.ic_profile_instagram
        "linkedin" -> R.drawable.ic_profile_linkedin
        "website" -> R.drawable.ic_profile_website
        else -> R.drawable.ic_profile_link
    }
}

@Composable
fun ProfileError(copy: ProfileCopy, onRetry: () -> Unit, errorMessage: String? = null) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PulsingText(
            text = errorMessage?.takeIf { it.isNotBlank() } ?: copy.loadError,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(12.dp))
        // Retry only invokes the callback; this block keeps no loading state of its own.
        Button(onClick = onRetry) { PulsingText(copy.tryAgain) }
    }
}
