/*
 * Builds the chat thread's top area in Compose: a navigation bar showing the peer's name,
 * subtitle, verification badge and avatar, a topic rail with the chat context title and match
 * percentage, and an overflow menu for report and block actions. Each piece draws from a ChatPeer,
 * ChatContext or ChatConversation. Raw strings on those models are mapped to design-system values:
 * verificationLevel goes to a badge level, and tier strings go to PulsingProfileTier and then to a
 * subscription tone. The menu's open state and loading flag live with the caller, which passes
 * them in and receives changes through onExpandedChange.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingChatTypography
import com.app.pulsing.core.designsystem.component.PulsingProfileAvatar
import com.app.pulsing.core.designsystem.component.PulsingProfileTier
import com.app.pulsing.core.designsystem.component.PulsingVerificationBadge
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.navigation.PulsingRichModalTopNavigationBar
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.core.designsystem.theme.pulsingChatColors
import com.app.pulsing.core.designsystem.theme.pulsingSubscriptionColors
import com.app.pulsing.feature.chat.domain.model.ChatContext
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatAvatarKind
import com.app.pulsing.feature.chat.domain.model.ChatPeer
import kotlin.math.roundToInt

/**
 * Wraps the shared modal top bar. The peer identity fills its title slot, a tap on it reports the
 * peer's userId through onProfile, and the optional actions lambda fills the trailing slot.
 */
@Composable
internal fun ChatThreadHeader(
    peer: ChatPeer?,
    onBack: () -> Unit,
    onProfile: (String) -> Unit,
    actions: (@Composable () -> Unit)?,
) {
    // The plain title argument is the back label string, while the visible peer identity goes in
    // titleContent; a null peer leaves that slot empty.
    PulsingRichModalTopNavigationBar(
        title = chatStringResource(ChatStringIds.back),
        onBack = onBack,
        titleContent = {
            peer?.let {
                ChatThreadPeerIdentity(peer = it, onClick = { onProfile(it.userId) })
            }
        },
        actions = { actions?.invoke() },
    )
}

/**
 * Lays out the name and subtitle column beside the avatar. Taps are accepted only when
 * chatCanOpenProfile returns true.
 */
@Composable
private fun ChatThreadPeerIdentity(peer: ChatPeer, onClick: () -> Unit) {
    val profileClickable = peer.chatCanOpenProfile()
    val profileDescription = chatStringResource(ChatStringIds.profileOpen)
    // Forcing LTR keeps the text column on the left and the avatar on the right in every language;
    // ChatThreadPeerTitle handles Persian ordering itself.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .semantics {
                    // Role and description are set only for a clickable row, so a non-openable
                    // profile is not announced as a button.
                    if (profileClickable) {
                        role = Role.Button
                        contentDescription = profileDescription
                    }
                }
                .pulsingPressClickable(enabled = profileClickable, onClick = onClick),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight gives the text whatever width is left after the 42dp avatar and the 9dp
            // gap, so long names ellipsize instead of pushing the avatar out.
            ChatThreadPeerText(peer = peer, modifier = Modifier.weight(1f))
            ChatPeerAvatar(
                peer = peer,
                size = 42.dp,
                showVerification = false,
            )
        }
    }
}

/**
 * The column is end-aligned, so the title and subtitle sit against the avatar.
 */
@Composable
private fun ChatThreadPeerText(peer: ChatPeer, modifier: Modifier) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.End,
    ) {
        ChatThreadPeerTitle(peer)
        // The profile id wins. Otherwise a subtitle string resource is used, and if both are null
        // no subtitle line is drawn.
        val subtitle = peer.chatHeaderProfileId()
            ?: peer.chatHeaderSubtitleResource()?.let { chatStringResource(it) }
        subtitle?.let {
            PulsingText(
                text = it,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingChatTypography.micro(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.End,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 1.dp),
            )
        }
    }
}

/**
 * Shows the peer's title with the verification badge after it. For Persian the badge goes before
 * it, which is the reading start side because the parent row is forced to LTR.
 */
@Composable
private fun ChatThreadPeerTitle(peer: ChatPeer) {
    val persian = currentChatLanguage() == AppLanguage.Persian
    // Width kept free for the gold verification badge next to the title.
    val badgeWidth = peer.verificationBadgeGold()?.let { 19.dp } ?: 0.dp
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // For example, with 200dp available and a badge present, the text is capped at 181dp, so
        // it ellipsizes before the badge is pushed out of bounds.
        val textMaxWidth = maxWidth - badgeWidth
        Row(
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (persian) ChatPeerVerificationBadge(peer)
            PulsingText(
                text = peer.chatHeaderTitle(),
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.End,
                modifier = Modifier.widthIn(max = textMaxWidth),
            )
            if (!persian) ChatPeerVerificationBadge(peer)
        }
    }
}

/**
 * Shows the chat context title and its rounded match percentage in a 42dp band. Its colours follow
 * the tier recorded when the pulse was published.
 */
@Composable
internal fun ChatTopicRail(context: ChatContext) {
    // Only the Gold tone switches to the tinted surface and content colour. Featured and Default
    // both use the plain incoming-bubble surface with onSurface text.
    val rail = subscriptionTone(context) == PulsingSubscriptionTone.Gold
    val chatTone = pulsingSubscriptionColors(subscriptionTone(context))
    val background = if (rail) chatTone.strongSurface else pulsingChatColors.incomingSurface
    val content = if (rail) chatTone.content else MaterialTheme.colorScheme.onSurface
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp)
            .height(42.dp)
            .background(background)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ChatTopicIcon(context.title, content)
        Spacer(Modifier.width(7.dp))
        // The weighted title takes the remaining width and ellipsizes, so the match block on the
        // right is always fully shown.
        PulsingText(
            text = context.title,
            color = content,
            style = PulsingChatTypography.caption().copy(fontWeight = FontWeight.SemiBold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ChatPulseIcon(content, 15.dp)
            Spacer(Modifier.width(3.dp))
            // The percentage is rounded to a whole number before formatting; for example, 87.6 is
            // shown as 88.
            PulsingText(
                text = chatStringResource(ChatStringIds.matchPercent, context.matchPercent.roundToInt().toString()),
                color = content,
                style = PulsingChatTypography.micro().copy(fontWeight = FontWeight.Medium),
                maxLines = 1,
            )
        }
    }
}

/**
 * Adapts a conversation to ChatPeerMenu by passing on its peer and its block and unblock
 * permissions.
 */
@Composable
internal fun ChatThreadMenu(
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    conversation: ChatConversation,
    isLoading: Boolean,
    onReport: () -> Unit,
    onBlock: () -> Unit,
) {
    ChatPeerMenu(
        expanded = expanded,
        onExpandedChange = onExpandedChange,
        peer = conversation.peer,
        canBlock = conversation.permissions.canBlock,
        canUnblock = conversation.permissions.canUnblock,
        isLoading = isLoading,
        onReport = onReport,
        onBlock = onBlock,
    )
}

/**
 * An overflow button that toggles a dropdown with report and block or unblock entries. While
 * isLoading is true, the button ignores taps, shows a spinner and keeps the menu closed.
 */
@Composable
internal fun ChatPeerMenu(
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    peer: ChatPeer,
    canBlock: Boolean,
    canUnblock: Boolean,
    isLoading: Boolean = false,
    onReport: () -> Unit,
    onBlock: () -> Unit,
) {
    val moreDescription = chatStringResource(ChatStringIds.more)
    // Only the dropdown follows the language direction, so Persian items lay out right to left
    // while the button itself is unaffected.
    val menuDirection = if (currentChatLanguage() == AppLanguage.Persian) LayoutDirection.Rtl else LayoutDirection.Ltr

    // The outer Box anchors the dropdown to the 48dp button.
    Box {
        // Each tap flips the current expanded value through the caller, since this composable
        // holds no open state of its own.
        Box(
            modifier = Modifier
                .size(48.dp)
                .semantics {
                    role = Role.Button
                    contentDescription = moreDescription
                }
                .pulsingPressClickable(enabled = !isLoading, onClick = { onExpandedChange(!expanded) }),
            contentAlignment = Alignment.Center,
        ) {
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = MaterialTheme.colorScheme.primary,
                    strokeWidth = 2.dp,
                )
            } else {
                ChatMoreIcon(color = MaterialTheme.colorScheme.onSurfaceVariant, isVertical = true)
            }
        }
        CompositionLocalProvider(LocalLayoutDirection provides menuDirection) {
            // Gating with !isLoading keeps the menu hidden while an action runs, even if the
            // caller's expanded flag is still true.
            DropdownMenu(
                expanded = expanded && !isLoading,
                onDismissRequest = { onExpandedChange(false) },
                modifier = Modifier.width(164.dp),
                shape = RoundedCornerShape(16.dp),
                containerColor = pulsingChatColors.strongSurface,
                tonalElevation = 0.dp,
                shadowElevation = 0.dp,
            ) {
                // Report is offered only for peers with a live presentation. If neither condition
                // below holds either, the menu opens with no items.
                if (peer.hasLivePresentation) {
                    ChatMenuAction(
                        text = chatStringResource(ChatStringIds.report),
                        color = MaterialTheme.colorScheme.onSurface,
                        iconShape = { ChatReportIcon(MaterialTheme.colorScheme.onSurface) },
                        onClick = {
                            onExpandedChange(false)
                            onReport()
                        },
                    )
                }
                // When both flags are true, unblock takes precedence for the label, and the error
                // colour is used only for the block action.
                if (canBlock || canUnblock) {
                    // The chosen colour is shared by the label and the icon, so they always match.
                    val color = if (canUnblock) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        MaterialTheme.colorScheme.error
                    }
                    ChatMenuAction(
                        text = chatStringResource(if (canUnblock) ChatStringIds.unblock else ChatStringIds.block),
                        color = color,
                        iconShape = { ChatBlockIcon(color) },
                        onClick = {
                            onExpandedChange(false)
                            onBlock()
                        },
                    )
                }
            }
        }
    }
}

/**
 * Preview of the Persian light theme with a full peer at 1.4x font scale and 360dp width, to check
 * RTL ordering and truncation.
 */
@Composable
@Preview(name = "ChatHeader Persian", locale = "fa", fontScale = 1.4f, widthDp = 360)
private fun ChatHeaderPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        ChatThreadHeader(
            peer = chatPreviewFullPeer,
            onBack = {},
            onProfile = {},
            actions = null,
        )
    }
}

/**
 * Preview of the English dark theme with a private peer, under the same font scale and width.
 */
@Composable
@Preview(name = "ChatHeader English Private", locale = "en", fontScale = 1.4f, widthDp = 360)
private fun ChatHeaderEnglishPrivatePreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        ChatThreadHeader(
            peer = chatPreviewPrivatePeer,
            onBack = {},
            onProfile = {},
            actions = null,
        )
    }
}

/**
 * Placeholder avatars carry no url, so the avatar falls back to its tier placeholder. A blurred
 * derivative is drawn blurred again, since private previews must stay unrecognisable.
 */
@Composable
internal fun ChatPeerAvatar(
    peer: ChatPeer,
    size: Dp,
    showVerification: Boolean,
) {
    // No fallback URL is supplied. The overlay badge is drawn only when the caller asks for it and
    // the peer has a known verification level; the thread header passes false and shows the badge
    // beside the title instead.
    PulsingProfileAvatar(
        imageUrl = peer.imageUrl,
        fallbackUrl = null,
        tier = chatProfileTier(peer.subscriptionTier),
        size = size,
        blurred = peer.avatar.kind == ChatAvatarKind.BlurredDerivative,
        overlay = if (showVerification && peer.verificationBadgeGold() != null) {
            { ChatPeerVerificationBadge(peer, Modifier.align(Alignment.BottomEnd)) }
        } else {
            null
        },
    )
}

/**
 * Null when the peer is unverified; otherwise whether the badge is the gold (level two) one.
 */
internal fun ChatPeer.verificationBadgeGold(): Boolean? = when (verificationLevel) {
    "level_2" -> true
    "level_1" -> false
    else -> null
}

/**
 * Draws nothing for an unverified peer. Otherwise it shows a 14dp badge whose accessibility text
 * matches the level.
 */
@Composable
internal fun ChatPeerVerificationBadge(peer: ChatPeer, modifier: Modifier = Modifier) {
    peer.verificationBadgeGold()?.let { gold ->
        PulsingVerificationBadge(
            gold = gold,
            modifier = modifier.size(14.dp),
            contentDescription = chatStringResource(if (gold) ChatStringIds.verificationTwo else ChatStringIds.verificationOne),
        )
    }
}

/**
 * Only the exact strings "gold" and "featured" are recognised; null or any other value, including
 * different casing, maps to Free.
 */
private fun chatProfileTier(value: String?): PulsingProfileTier = when (value) {
    "gold" -> PulsingProfileTier.Gold
    "featured" -> PulsingProfileTier.Featured
    else -> PulsingProfileTier.Free
}

/**
 * The tier the pulse was published under when the match was made, not the peer's current tier.
 */
private fun subscriptionTone(context: ChatContext): PulsingSubscriptionTone =
    when (chatProfileTier(context.publicationTierSnapshot)) {
        PulsingProfileTier.Gold -> PulsingSubscriptionTone.Gold
        PulsingProfileTier.Featured -> PulsingSubscriptionTone.Featured
        // A null or unrecognised snapshot reaches this branch through chatProfileTier and gets the
        // Default tone.
        PulsingProfileTier.Free -> PulsingSubscriptionTone.Default
    }

/**
 * A single dropdown row. Callers pass the same colour for the text and the leading icon, and they
 * close the menu inside onClick before running the action.
 */
@Composable
internal fun ChatMenuAction(
    text: String,
    color: Color,
    iconShape: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    DropdownMenuItem(
        text = { PulsingText(text = text, color = color, style = PulsingChatTypography.callout()) },
        onClick = onClick,
        leadingIcon = iconShape,
    )
}
