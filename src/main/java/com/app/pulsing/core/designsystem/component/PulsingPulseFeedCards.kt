/*
 * Builds two pulse feed cards in Compose: a matched-pulse card and a friend-pulse card, both
 * colored by pulsingPulseCardColors for the given subscription tone. The matched card stacks a
 * header over a body. The header is a tappable owner avatar and identity next to a score tile. The
 * body shows the pulse title, an optional immediate badge, and the shared pulse content with a
 * chat pill in its trailing slot. The friend card puts the pulse content beside a fixed-width
 * identity rail that lays itself out left-to-right but takes its alignment from the surrounding
 * direction. Click handlers are optional, and a null handler leaves that area without a click
 * modifier.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingProfileAvatarContext
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.pulsingPulseCardColors

/**
 * Click handling is split in two: onClick covers only the avatar-and-identity area, and
 * onChatClick goes only to the chat pill in the body, so the two never fire together.
 * MatchPulseBody calls pulsingPulseCardColors(tone) again itself instead of receiving these
 * colors.
 */
@Composable
fun PulsingMatchedPulseCard(
    presentation: PulsingMatchedPulsePresentation,
    tone: PulsingSubscriptionTone,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    onChatClick: (() -> Unit)? = null
) {
    val colors = pulsingPulseCardColors(tone)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = colors.sectionSurface,
                shape = RoundedCornerShape(18.dp)
            )
            .padding(11.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this row whatever width is left after the score tile is measured at
            // its own width (at least 70dp), so long names shrink and ellipsize rather than
            // pushing the tile off the card.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .then(
                        if (onClick == null) {
                            Modifier
                        } else {
                            Modifier.pulsingPressClickable(
                                role = Role.Button,
                                onClick = onClick
                            )
                        }
                    ),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                MatchOwnerAvatar(
                    presentation = presentation.owner,
                    tone = tone
                )
                MatchOwnerIdentity(
                    presentation = presentation.owner,
                    contentColor = colors.content,
                    modifier = Modifier.weight(1f)
                )
            }
            // The score tile sits outside the clickable inner row, so tapping the score does not
            // trigger onClick.
            MatchScoreTile(
                presentation = presentation,
                contentColor = colors.content,
                iconSurface = colors.iconSurface
            )
        }
        MatchPulseBody(
            presentation = presentation,
            tone = tone,
            onChatClick = onChatClick
        )
    }
}

/**
 * The avatar is drawn at 56dp, and blurred follows privatePreview, so a private preview always
 * asks for a blurred image. The tier comes from toProfileTier below.
 */
@Composable
private fun MatchOwnerAvatar(
    presentation: PulsingFeedOwnerPresentation,
    tone: PulsingSubscriptionTone
) {
    // Only the Gold tone draws the ring around the avatar.
    PulsingProfileAvatar(
        imageUrl = presentation.imageUrl,
        tier = tone.toProfileTier(),
        size = 56.dp,
        blurred = presentation.privatePreview,
        showGoldRing = true,
        context = PulsingProfileAvatarContext.PulseFeed
    )
}

@Composable
private fun MatchOwnerIdentity(
    presentation: PulsingFeedOwnerPresentation,
    contentColor: Color,
    modifier: Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) makes the name take the leftover width and ellipsize on one line, so the
            // verification badge after it stays visible however long the name is.
            PulsingText(
                text = presentation.displayName,
                modifier = Modifier.weight(1f),
                color = contentColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall.copy(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp
                )
            )
            VerificationBadge(tone = presentation.verificationTone)
        }
        // The username line is drawn only when a username exists. The provider forces
        // left-to-right so the handle keeps its character order inside right-to-left layouts.
        presentation.username?.let { username ->
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                PulsingText(
                    text = profileUsernameDisplayValue(username),
                    color = contentColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall.copy(lineHeight = 18.sp)
                )
            }
        }
        // The visibility label is left out for private previews, so in that case the column shows
        // at most the name and username.
        if (!presentation.privatePreview) {
            PulsingText(
                text = presentation.visibilityLabel,
                color = contentColor,
                style = PulsingListTypography.compact()
            )
        }
    }
}

@Composable
private fun MatchScoreTile(
    presentation: PulsingMatchedPulsePresentation,
    contentColor: Color,
    iconSurface: Color
) {
    // Dark mode is judged from the theme background, not a system flag: black (luminance 0.0)
    // counts as dark, white (1.0) as light, and exactly 0.5 counts as light.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // AI-contributed scores switch both the number and the tile to the AI palette. Other scores
    // reuse the card's content and icon-surface colors.
    val scoreColor = if (presentation.aiContributed) {
        if (isDark) PulsingColors.darkAiMatchContent else PulsingColors.aiMatchContent
    } else {
        contentColor
    }
    val tileSurface = if (presentation.aiContributed) {
        if (isDark) PulsingColors.darkAiMatchSurface else PulsingColors.aiMatchSurface
    } else {
        iconSurface
    }
    // These label colors are worked out every time but only applied when aiContributed is true.
    val aiLabelSurface = if (isDark) PulsingColors.darkAiMatchLabelSurface else PulsingColors.aiMatchContent
    val aiLabelContent = if (isDark) PulsingColors.darkAiMatchLabelContent else Color.White
    // The 70dp minimum width keeps tiles the same size across cards when a score is short, such as
    // a single digit.
    Column(
        modifier = Modifier
            .widthIn(min = 70.dp)
            .background(tileSurface, RoundedCornerShape(12.dp))
            .padding(horizontal = 7.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PulsingText(
            text = presentation.score,
            color = scoreColor,
            style = MaterialTheme.typography.headlineSmall.copy(
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 32.sp
            )
        )
        // For AI-contributed scores the label row turns into a pill: a 999dp corner radius is
        // larger than half of any realistic height, so both ends come out fully round.
        Row(
            modifier = Modifier
                .padding(top = 3.dp)
                .then(
                    if (presentation.aiContributed) {
                        Modifier
                            .background(aiLabelSurface, RoundedCornerShape(999.dp))
                            .padding(horizontal = 6.dp, vertical = 3.dp)
                    } else {
                        Modifier
                    }
                ),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (presentation.aiContributed) {
                // The AI icon is decorative (null description), and Color.Unspecified keeps the
                // drawable's own colors instead of tinting it.
                Icon(
                    painter = painterResource(R.drawable.ic_pulse_feed_ai),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier.size(13.dp)
                )
            }
            PulsingText(
                text = presentation.scoreLabel,
                color = if (presentation.aiContributed) aiLabelContent else scoreColor,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 15.sp
                )
            )
        }
    }
}

@Composable
private fun MatchPulseBody(
    presentation: PulsingMatchedPulsePresentation,
    tone: PulsingSubscriptionTone,
    onChatClick: (() -> Unit)?
) {
    val colors = pulsingPulseCardColors(tone)
    // The top padding comes before the background, so the 9dp gap lies outside the colored body
    // surface, while the later padding insets the content inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 9.dp)
            .background(
                color = colors.contentSurface,
                shape = RoundedCornerShape(13.dp)
            )
            .padding(horizontal = 10.dp, vertical = 8.dp)
    ) {
        // At default font scale the 26dp minimum is above both the 20sp title line and the 24dp
        // immediate badge, so the row keeps the same height whether or not the badge is shown.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 26.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PulsingText(
                text = presentation.pulse.title,
                modifier = Modifier.weight(1f),
                color = colors.content,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp
                )
            )
            // The badge appears only for immediate pulses, and its contentDescription is the only
            // accessible text it carries.
            if (presentation.isImmediate) {
                ImmediatePulseBadge(contentDescription = presentation.immediateContentDescription)
            }
        }
        // The chat pill is passed in as the trailing slot of the shared pulse content, and
        // onChatClick goes with it unchanged.
        PulsingProfilePulseContent(
            presentation = presentation.pulse,
            tone = tone,
            metaStyle = MaterialTheme.typography.labelSmall.copy(
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 15.sp
            ),
            trailing = { MatchChatLabel(chatLabel = presentation.chatLabel, onClick = onChatClick) }
        )
    }
}

@Composable
private fun MatchChatLabel(
    chatLabel: String,
    onClick: (() -> Unit)?
) {
    // The click modifier comes after the background but before the padding, so the press area
    // covers the whole 32dp pill, horizontal padding included.
    Row(
        modifier = Modifier
            .height(32.dp)
            .background(PulsingColors.brandGreen, RoundedCornerShape(999.dp))
            .then(
                if (onClick == null) {
                    Modifier
                } else {
                    Modifier.pulsingPressClickable(
                        role = Role.Button,
                        onClick = onClick
                    )
                }
            )
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The chat icon is decorative, and the chatLabel text carries the meaning for
        // accessibility.
        Icon(
            painter = painterResource(R.drawable.ic_pulse_feed_chat),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(18.dp)
        )
        PulsingText(
            text = chatLabel,
            color = Color.White,
            style = MaterialTheme.typography.labelSmall.copy(
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 15.sp
            )
        )
    }
}

@Composable
private fun ImmediatePulseBadge(contentDescription: String?) {
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // The start padding is applied before size, so the 5dp gap from the title lies outside the
    // badge. A 12dp corner radius on a 24dp box makes it a circle.
    Box(
        modifier = Modifier
            .padding(start = 5.dp)
            .size(24.dp)
            .background(
                if (isDark) PulsingColors.darkImmediatePulseSurface else PulsingColors.immediatePulseSurface,
                RoundedCornerShape(12.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // When contentDescription is null the icon gets no accessible label.
        Icon(
            painter = painterResource(R.drawable.ic_pulse_feed_immediate),
            contentDescription = contentDescription,
            tint = if (isDark) PulsingColors.darkImmediatePulseContent else PulsingColors.immediatePulseContent,
            modifier = Modifier.size(15.dp)
        )
    }
}

/**
 * Maps the three-way tone onto a boolean: None draws nothing because of the early return, Gold
 * draws the gold badge, and any other value draws the non-gold badge.
 */
@Composable
private fun VerificationBadge(tone: PulsingFeedVerificationTone) {
    if (tone == PulsingFeedVerificationTone.None) return
    PulsingVerificationBadge(
        gold = tone == PulsingFeedVerificationTone.Gold,
        modifier = Modifier
            .padding(start = 4.dp)
            .size(16.dp)
    )
}

/**
 * This when is an expression, so a new PulsingSubscriptionTone value will not compile until it
 * gets a PulsingProfileTier here.
 */
private fun PulsingSubscriptionTone.toProfileTier(): PulsingProfileTier {
    return when (this) {
        PulsingSubscriptionTone.Default -> PulsingProfileTier.Free
        PulsingSubscriptionTone.Gold -> PulsingProfileTier.Gold
        PulsingSubscriptionTone.Featured -> PulsingProfileTier.Featured
    }
}

/**
 * Unlike the matched card, the whole friend card is one click target. The click is added after the
 * background and before the padding, so the padded edges respond too.
 */
@Composable
fun PulsingFriendPulseCard(
    presentation: PulsingFriendPulsePresentation,
    tone: PulsingSubscriptionTone,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null
) {
    val colors = pulsingPulseCardColors(tone)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = colors.sectionSurface,
                shape = RoundedCornerShape(20.dp)
            )
            .then(
                if (onClick == null) {
                    Modifier
                } else {
                    Modifier.pulsingPressClickable(
                        role = Role.Button,
                        onClick = onClick
                    )
                }
            )
            .padding(
                horizontal = 14.dp,
                vertical = 13.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(PulsingFriendPulseLayout.OwnerGap),
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the pulse content all the width left after the fixed-width identity
        // rail.
        PulsingProfilePulseContent(
            presentation = presentation.pulse,
            tone = tone,
            tagSpacing = PulsingFriendPulseLayout.TagHorizontalSpacing,
            tagPadding = PulsingFriendPulseLayout.TagHorizontalPadding,
            modifier = Modifier.weight(1f)
        )
        // The outer Row is not under the left-to-right override, so the rail lands on the right in
        // left-to-right layouts and on the left in right-to-left ones.
        FriendIdentityRail(
            presentation = presentation.owner,
            ownerLabel = presentation.ownerLabel,
            vibe = presentation.vibe,
            vibeTitle = presentation.vibeTitle,
            vibeAccessibilityLabel = presentation.vibeAccessibilityLabel,
            tone = tone,
            contentColor = colors.content
        )
    }
}

@Composable
private fun FriendIdentityRail(
    presentation: PulsingFeedOwnerPresentation,
    ownerLabel: String?,
    vibe: ProfileVibe?,
    vibeTitle: String,
    vibeAccessibilityLabel: String,
    tone: PulsingSubscriptionTone,
    contentColor: Color
) {
    // The rail is laid out left-to-right; alignment follows the ambient direction instead.
    val isLtr = LocalLayoutDirection.current == LayoutDirection.Ltr
    // isLtr has to be read above this provider, because inside it LocalLayoutDirection always
    // reports Ltr.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
    // Inside the forced left-to-right scope, End means the right edge and Start means the left
    // edge. Either way the rail content hugs the card's outer edge, which is the right edge when
    // isLtr is true and the left edge otherwise.
    Column(
        modifier = Modifier.width(PulsingFriendPulseLayout.OwnerWidth),
        horizontalAlignment = if (isLtr) Alignment.End else Alignment.Start
    ) {
        // Gold cards use a tighter 8dp gap between the avatar and the vibe note; the other tones
        // use 14dp.
        Row(
            horizontalArrangement = Arrangement.spacedBy(
                if (tone == PulsingSubscriptionTone.Gold) 8.dp else 14.dp
            ),
            verticalAlignment = Alignment.Top
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                PulsingProfileAvatar(
                    imageUrl = presentation.imageUrl,
                    tier = tone.toProfileTier(),
                    size = 36.dp,
                    shape = RoundedCornerShape(13.dp),
                    showGoldRing = false,
                    context = PulsingProfileAvatarContext.PulseFeed
                )
                if (presentation.verificationTone != PulsingFeedVerificationTone.None) {
                    // The badge is shifted 4dp right and 4dp up from TopEnd, which is always the
                    // right corner here. That way it overhangs the avatar's top-right corner in
                    // either ambient direction.
                    PulsingVerificationBadge(
                        gold = presentation.verificationTone == PulsingFeedVerificationTone.Gold,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(
                                x = 4.dp,
                                y = (-4).dp
                            )
                            .size(16.dp)
                    )
                }
            }
            // The vibe note is drawn only when a vibe exists. It receives the ambient direction
            // explicitly, since the local direction is overridden to Ltr here.
            vibe?.let { currentVibe ->
                PulsingFriendVibeNote(
                    vibe = currentVibe,
                    title = vibeTitle,
                    accessibilityLabel = vibeAccessibilityLabel,
                    direction = if (isLtr) LayoutDirection.Ltr else LayoutDirection.Rtl
                )
            }
        }
        // In left-to-right layouts the label fills the rail and aligns right. In right-to-left
        // layouts it wraps its own width, and TextAlign.Start under the forced Ltr means left.
        // Both place the text toward the outer edge.
        ownerLabel?.let { label ->
            PulsingText(
                text = label,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .then(if (isLtr) Modifier.fillMaxWidth() else Modifier),
                color = contentColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = 12.sp,
                    lineHeight = 15.sp
                ),
                textAlign = if (isLtr) TextAlign.Right else TextAlign.Start
            )
        }
    }
    }
}
