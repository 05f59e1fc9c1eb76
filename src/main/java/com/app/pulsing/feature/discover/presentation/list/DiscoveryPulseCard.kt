/*
 * Renders one discovery pulse as a rounded card: a summary row that always shows, and an owner
 * section that animates in and out below it. The public composable builds the text presentation
 * and the tier colours once. It then hands them to private composables for the summary, the avatar
 * chevron, the tag pills and the owner row. Each private composable looks up the tier appearance
 * again from the owner's subscription tier, so every part of the card uses the same palette.
 * Expansion state is not held here: the caller passes `expanded` and gets `onToggle`, and both the
 * reveal animation and the chevron rotation follow that flag.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingFlowLayout
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVerificationBadge
import com.app.pulsing.core.designsystem.component.PulsingVibeWhisper
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwner
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationLevel
import com.app.pulsing.feature.discover.presentation.common.DiscoveryLayout
import com.app.pulsing.feature.discover.presentation.common.DiscoveryPulseMetadata
import com.app.pulsing.feature.discover.presentation.common.discoveryExpansionChevronRotation
import com.app.pulsing.feature.discover.presentation.common.discoveryFineTextStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryMicroTextStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource
import com.app.pulsing.feature.discover.presentation.privacy.DiscoveryProfileAvatar
import com.app.pulsing.feature.discover.presentation.privacy.DiscoveryProfileAvatarLayout

/**
 * Every fade, expand/shrink and slide spec of the owner section uses this duration, so the three
 * parts of each enter or exit start and end together.
 */
internal const val DiscoveryPulseCardTransitionDurationMillis = 280
/**
 * The control points (0.20, 0.80) and (0.20, 1) make the motion move quickly at first and then
 * settle slowly into place.
 */
private val DiscoveryCardEasing = CubicBezierEasing(0.20f, 0.80f, 0.20f, 1f)
/**
 * This is the symmetric ease-in-out curve, applied only to the chevron rotation.
 */
private val DiscoveryChevronEasing = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)

/**
 * The card keeps no expansion state of its own, so a caller that never flips `expanded` inside
 * `onToggle` gets a card that never opens.
 */
@Composable
fun DiscoveryPulseCard(
    item: DiscoveryPulseCard,
    language: AppLanguage,
    expanded: Boolean,
    onToggle: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onOpenImmediateHelp: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same presentation object feeds both the summary and the owner section, so their text
    // comes from one derivation for the given language.
    val presentation = discoveryPulsePresentation(item, language)
    val appearance = discoveryTierAppearance(item.owner.subscriptionTier)

    // Clipping comes before the background so the surface fill takes the rounded corners; in the
    // reverse order the fill would draw as a plain rectangle.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(DiscoveryLayout.pulseCardRadius))
            .background(appearance.cardSurface),
    ) {
        DiscoveryPulseSummary(
            card = item,
            presentation = presentation,
            expanded = expanded,
            onToggle = onToggle,
            onOpenImmediateHelp = onOpenImmediateHelp,
        )
        // The owner details slide in and out by a fixed 8px offset from above.
        AnimatedVisibility(
            visible = expanded,
            enter = fadeIn(tween(DiscoveryPulseCardTransitionDurationMillis, easing = DiscoveryCardEasing)) +
                expandVertically(
                    tween(DiscoveryPulseCardTransitionDurationMillis, easing = DiscoveryCardEasing),
                    expandFrom = Alignment.Top
                ) +
                slideInVertically(
                    tween(DiscoveryPulseCardTransitionDurationMillis, easing = DiscoveryCardEasing),
                    { -8 }
                ),
            exit = fadeOut(tween(DiscoveryPulseCardTransitionDurationMillis, easing = DiscoveryCardEasing)) +
                shrinkVertically(
                    tween(DiscoveryPulseCardTransitionDurationMillis, easing = DiscoveryCardEasing),
                    shrinkTowards = Alignment.Top
                ) +
                slideOutVertically(
                    tween(DiscoveryPulseCardTransitionDurationMillis, easing = DiscoveryCardEasing),
                    { -8 }
                ),
        ) {
            // This column stacks the divider above the owner row, so both appear and disappear as
            // one animated block.
            Column {
                // The divider is a 1dp line in the tier's strong surface colour, inset 16dp on
                // each side to match the row padding.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .height(1.dp)
                        .background(appearance.strongSurface)
                )
                // Wrapping the callback here lets the owner row report a plain click while the
                // card supplies `item.owner.id`.
                DiscoveryPulseOwner(
                    owner = item.owner,
                    presentation = presentation,
                    onClick = { onOpenProfile(item.owner.id) },
                )
            }
        }
    }
}

/**
 * Lays out the always-visible row: title, optional immediate marker, tags and metadata on the
 * left, with the avatar chevron on the right. Tapping anywhere on the row calls `onToggle`.
 */
@Composable
private fun DiscoveryPulseSummary(
    card: DiscoveryPulseCard,
    presentation: DiscoveryPulsePresentation,
    expanded: Boolean,
    onToggle: () -> Unit,
    onOpenImmediateHelp: () -> Unit,
) {
    val appearance = discoveryTierAppearance(card.owner.subscriptionTier)
    // The label names the action a tap will perform: the collapse string while expanded and the
    // expand string while collapsed.
    val statusLabel = discoveryStringResource(
        if (expanded) {
            R.string.discover_pulses_collapse
        } else {
            R.string.discover_pulses_expand
        },
    )
    // Semantics and clickable come before the padding, so both the accessibility label and the
    // press area cover the full padded row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = DiscoveryLayout.pulseRowHeight)
            .semantics {
                contentDescription = statusLabel
            }
            .pulsingPressClickable(onClick = onToggle)
            .padding(start = 16.dp, end = 12.dp, top = 12.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text column all the width left after the 42dp avatar toggle and the
        // 12dp gap.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With `fill = false` the title can shrink to leave room for the immediate marker
                // but never stretches past its text; long titles wrap to two lines and then end in
                // an ellipsis.
                PulsingText(
                    presentation.listTitle,
                    modifier = Modifier.weight(1f, fill = false),
                    color = appearance.content,
                    style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // The marker has its own clickable, so taps on it go to `onOpenImmediateHelp`. The
                // outer box is 48dp so the touch target is larger than the 24dp circle it holds.
                if (card.pulse.isImmediate) {
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .pulsingPressClickable(onClick = onOpenImmediateHelp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // `CenterStart` plus the start padding places the red circle 6dp after the
                        // title, with the rest of the 48dp box to its end.
                        Box(
                            modifier = Modifier
                                .padding(start = DiscoveryImmediateIconVisualSpacing)
                                .size(24.dp)
                                .background(pulsingDiscoveryColors.dangerSurface, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_discover_immediate),
                                contentDescription = discoveryStringResource(R.string.discover_pulses_immediate),
                                modifier = Modifier.size(15.dp),
                                tint = pulsingDiscoveryColors.danger
                            )
                        }
                    }
                }
            }
            // The tag row is left out entirely when there are no tags, so `spacedBy(5.dp)` does
            // not leave an empty 5dp gap above the metadata.
            if (presentation.tags.isNotEmpty()) {
                DiscoveryPulseTags(
                    tags = presentation.tags,
                    tagColor = appearance.strongSurface,
                    contentColor = appearance.content,
                )
            }
            DiscoveryPulseMetadata(
                clockText = presentation.timeDetail,
                locationText = presentation.locationDetail,
                color = appearance.content,
            )
        }

        // The toggle is visual only; its taps fall through to the summary row's clickable.
        DiscoveryPulseAvatarToggle(
            owner = card.owner,
            expanded = expanded,
        )
    }
}

/**
 * The gap between the title and the immediate circle, applied as start padding inside the 48dp
 * touch box.
 */
internal val DiscoveryImmediateIconVisualSpacing = 6.dp

/**
 * Overlays a rotating chevron on the owner's 42dp avatar, with the avatar's badges shown only
 * while the card is collapsed.
 */
@Composable
private fun DiscoveryPulseAvatarToggle(
    owner: DiscoveryOwner,
    expanded: Boolean,
) {
    val appearance = discoveryTierAppearance(owner.subscriptionTier)
    // The rotation runs for 220 ms toward the angle that `discoveryExpansionChevronRotation` gives
    // for the current flag, so it finishes about 60 ms before the 280 ms card transition.
    val rotation by animateFloatAsState(
        targetValue = discoveryExpansionChevronRotation(expanded),
        animationSpec = tween(220, easing = DiscoveryChevronEasing),
        label = "Discovery pulse chevron"
    )
    Box(
        modifier = Modifier.size(42.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Both badges are hidden while expanded, since the owner section below then shows the
        // owner in detail.
        DiscoveryProfileAvatar(
            owner = owner,
            size = 42.dp,
            showSubscriptionBadge = !expanded,
            showVerificationBadge = !expanded,
            badgeOffset = DiscoveryProfileAvatarLayout.listToggleBadgeOffset,
        )
        // `AbsoluteAlignment.BottomLeft` ignores layout direction, so the chevron stays at the
        // bottom-left even in right-to-left layouts.
        Box(
            modifier = Modifier
                .align(AbsoluteAlignment.BottomLeft)
                .graphicsLayer {
                    // Rotation uses the graphics layer's default centre pivot, so the 18dp circle
                    // turns in place.
                    rotationZ = rotation
                    // The translations are applied after layout and converted from dp to pixels in
                    // the layer's density. They move the circle 3dp left and 3dp down, partly
                    // outside the 42dp box, without changing the measured size.
                    translationX = (-3f).dp.toPx()
                    translationY = 3f.dp.toPx()
                }
                .size(18.dp)
                .background(appearance.strongSurface, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_discover_chevron),
                contentDescription = null,
                modifier = Modifier.size(10.dp),
                tint = appearance.content
            )
        }
    }
}

@Composable
private fun DiscoveryPulseTags(
    tags: List<String>,
    tagColor: Color,
    contentColor: Color,
) {
    PulsingFlowLayout(
        horizontalSpacing = 5.dp,
        verticalSpacing = 5.dp,
    ) {
        // Each tag becomes its own pill with 7dp by 3dp padding; the flow layout wraps pills onto
        // new lines with 5dp gaps both ways.
        tags.forEach { tag ->
            PulsingText(
                text = tag,
                modifier = Modifier
                    .background(tagColor, CircleShape)
                    .padding(horizontal = 7.dp, vertical = 3.dp),
                color = contentColor,
                style = discoveryMicroTextStyle(),
            )
        }
    }
}

/**
 * Shows the owner's avatar, name, verification, visibility, subscription and active vibe. The
 * whole row is one tap target that opens the profile.
 */
@Composable
private fun DiscoveryPulseOwner(
    owner: DiscoveryOwner,
    presentation: DiscoveryPulsePresentation,
    onClick: () -> Unit,
) {
    val appearance = discoveryTierAppearance(owner.subscriptionTier)
    // Gold-tier owners get a 62dp avatar, and every other tier gets 56dp.
    val avatarSize = if (owner.subscriptionTier == DiscoveryTier.Gold) 62.dp else 56.dp
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 86.dp)
            .pulsingPressClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar's verification badge is turned off because verification is shown next to the
        // username instead.
        DiscoveryProfileAvatar(
            owner = owner,
            size = avatarSize,
            showVerificationBadge = false,
            avatarShape = DiscoveryProfileAvatarLayout.expandedListShape,
            ringShape = DiscoveryProfileAvatarLayout.expandedListShape,
        )

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // Usernames are always laid out left-to-right.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    // When the presentation has no username, the raw owner id is shown in its
                    // place.
                    PulsingText(
                        text = presentation.ownerUsername ?: owner.id,
                        color = appearance.content,
                        style = MaterialTheme.typography.bodyMedium.copy(fontFamily = PulsingFontFamilies.latin),
                        maxLines = 1,
                    )
                }
                // Any level other than None shows a badge, but only LevelTwo draws it gold.
                if (owner.verification.level != DiscoveryVerificationLevel.None) {
                    PulsingVerificationBadge(
                        gold = owner.verification.level == DiscoveryVerificationLevel.LevelTwo,
                        modifier = Modifier.size(16.dp),
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                PulsingText(
                    text = presentation.visibilityTitle,
                    color = appearance.content,
                    style = discoveryFineTextStyle(),
                )
                // The subscription pill is drawn only when the presentation provides a title; a
                // null title leaves just the visibility text in this row.
                presentation.subscriptionTitle?.let { title ->
                    Box(
                        modifier = Modifier
                            .defaultMinSize(minHeight = 22.dp)
                            .background(appearance.strongSurface, CircleShape)
                            .padding(horizontal = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        PulsingText(
                            text = title,
                            color = appearance.content,
                            style = discoveryMicroTextStyle(),
                        )
                    }
                }
            }
            // The vibe line appears only when the owner has a vibe and `isActive()` returns true
            // for it; otherwise the column ends after the visibility row.
            owner.vibe?.takeIf { it.isActive() }?.let { vibe ->
                PulsingVibeWhisper(
                    vibe = vibe,
                    accessibilityLabel = discoveryStringResource(R.string.discover_vibe_accessibility),
                )
            }
        }
    }
}
