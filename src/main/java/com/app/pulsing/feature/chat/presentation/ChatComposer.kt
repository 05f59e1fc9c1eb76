/*
 * Draws the chat input area: an optional draft-error line, an optional reply preview, and a
 * rounded text field with a send button. It also draws the bar that replaces the input when
 * sending is restricted. ChatComposer owns only local UI state: the focus requester, the rendered
 * line count and the tap interaction source. The text, the error, the sending flag and the reply
 * come from the caller, and edits, sends and reply cancels go back to it through callbacks. Focus
 * is requested again only when the caller passes a new focusRevision that the tracker accepts.
 * ChatRestrictionBar maps the conversation's send restriction to one message and can offer an
 * unblock action.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingBackdropMaterial
import com.app.pulsing.core.designsystem.component.pulsingBottomActionInsets
import com.app.pulsing.core.designsystem.component.PulsingButtonLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingChatTypography
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.pulsingChatColors
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatPermissions
import com.app.pulsing.feature.chat.domain.model.ChatSendRestriction

/**
 * Stateless text input: the caller holds value and must feed each onValueChange result back, or
 * typing has no effect. canSend defaults to enabled, so callers that pass only enabled get the
 * same gating for both the field and the send button.
 */
@Composable
internal fun ChatComposer(
    value: String,
    onValueChange: (String) -> Unit,
    draftError: ChatDraftError?,
    sending: Boolean,
    enabled: Boolean,
    canSend: Boolean = enabled,
    replyMessage: ChatMessage? = null,
    replySummary: String = "",
    replyLayer: GraphicsLayer? = null,
    focusRevision: Long = 0,
    onFocusChanged: (Boolean) -> Unit = {},
    onCancelReply: () -> Unit = {},
    onSend: () -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    // Remembered without a key, so the tracker is built once with the first revision and then only
    // consulted through consume on later revisions.
    val focusRequestTracker = remember { ChatComposerFocusRequestTracker(focusRevision) }
    val keyboard = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // A nonzero IME bottom inset counts as the keyboard being open. In that case the row gets 8dp
    // of bottom padding instead of 2dp, so it sits slightly above the keyboard edge.
    val keyboardVisible = WindowInsets.ime.getBottom(density) > 0
    val keyboardBottomPadding = if (keyboardVisible) 8.dp else 2.dp
    // Seeded from hard line breaks only: "a\nb" gives 2 and an empty value gives 1. The key-less
    // remember means this seed runs once, and afterwards only onTextLayout updates the count,
    // including soft-wrapped lines.
    val lineCount = remember { mutableIntStateOf(value.lineSequence().count()) }
    val interactionSource = remember { MutableInteractionSource() }
    // Two or more rendered lines switch the shape to the smaller radius, align the row to the
    // bottom so the send button stays next to the last line, and pin the text to the top.
    val isMultiline = lineCount.intValue >= 2
    val shape = chatComposerShape(multiline = isMultiline)
    // Shared by the revision effect and the tap handler on the pill, so both paths focus the field
    // and also ask the software keyboard to show, which focus alone may not do.
    val focusInput: () -> Unit = {
        focusRequester.requestFocus()
        keyboard?.show()
    }
    // Re-runs whenever focusRevision changes. The tracker decides whether this revision should
    // move focus, so an unchanged or already-consumed revision leaves focus alone, for example
    // after recomposition.
    LaunchedEffect(focusRevision) {
        if (focusRequestTracker.consume(focusRevision)) {
            focusInput()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .pulsingBottomActionInsets()
    ) {
        // The error line is drawn above the reply bar and the field, so a too-large or invalid
        // draft is reported next to the input it concerns.
        draftError?.let { ChatDraftErrorText(it) }
        // The reply bar appears only while a message is being replied to. It receives the same
        // graphics layer that the field's backdrop uses.
        replyMessage?.let { reply ->
            ChatComposerReplyBar(
                message = reply,
                summary = replySummary,
                sourceLayer = replyLayer,
                onCancel = onCancelReply
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 14.dp,
                    top = 2.dp,
                    end = 14.dp,
                    bottom = keyboardBottomPadding
                )
        ) {
            // The whole pill is a tap target with no ripple, so a tap in the padding around the
            // text still focuses the field. The tap is disabled together with the field when
            // enabled is false.
            PulsingBackdropMaterial(
                layer = replyLayer,
                shape = shape,
                color = pulsingChatColors.strongSurface,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        enabled = enabled,
                        onClick = focusInput
                    ),
                tint = pulsingChatColors.strongSurface.copy(alpha = 0.72f),
                blurRadius = 28.dp
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 44.dp)
                        .padding(start = 4.dp, end = 3.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = if (isMultiline) Alignment.Bottom else Alignment.CenterVertically
                ) {
                    // The weighted box takes all width left after the send button. Its 10dp top
                    // and bottom padding plus the minimum height keep a single line vertically
                    // centred in the 44dp pill.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 44.dp)
                            .padding(start = 12.dp, top = 10.dp, bottom = 10.dp),
                        contentAlignment = if (isMultiline) Alignment.TopStart else Alignment.CenterStart
                    ) {
                        // Placeholder shown underneath the empty field
                        if (value.isEmpty()) {
                            // Drawn before the text field in the same Box, so the field sits on
                            // top. The hint disappears as soon as value holds any character,
                            // including whitespace.
                            PulsingText(
                                text = chatStringResource(ChatStringIds.composer),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = PulsingChatTypography.message(currentChatLanguage())
                            )
                        }
                        // The field itself grows to five lines. The line count reported by
                        // onTextLayout feeds lineCount above, and that value drives the shape and
                        // alignment on the next composition.
                        BasicTextField(
                            value = value,
                            onValueChange = onValueChange,
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(focusRequester)
                                .onFocusChanged { onFocusChanged(it.isFocused) },
                            enabled = enabled,
                            textStyle = PulsingChatTypography.message(currentChatLanguage()).copy(
                                color = MaterialTheme.colorScheme.onSurface
                            ),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
                            maxLines = 5,
                            minLines = 1,
                            onTextLayout = { lineCount.intValue = it.lineCount }
                        )
                    }
                    // Sending needs every condition at once: composer enabled, sending allowed,
                    // non-whitespace text, no draft error and no send in flight. For example, "  "
                    // with no error is still disabled because isNotBlank fails. The spinner
                    // follows only the sending flag.
                    ChatSendButton(
                        enabled = enabled && canSend && value.isNotBlank() && draftError == null && !sending,
                        loading = sending,
                        onClick = onSend
                    )
                }
            }
        }
    }
}

/**
 * Shows who is being replied to and a one-line excerpt of the message, with a 48dp cancel target
 * on the trailing side.
 */
@Composable
private fun ChatComposerReplyBar(
    message: ChatMessage,
    summary: String,
    sourceLayer: GraphicsLayer?,
    onCancel: () -> Unit
) {
    // Own messages get the localised "me" label. For anyone else's message, summary is shown as
    // given, so the caller decides what names the author.
    val author = if (message.isMine) chatStringResource(ChatStringIds.replyMe) else summary
    PulsingBackdropMaterial(
        layer = sourceLayer,
        shape = RectangleShape,
        color = pulsingChatColors.strongSurface,
        modifier = Modifier.fillMaxWidth(),
        tint = pulsingChatColors.strongSurface.copy(alpha = 0.72f),
        blurRadius = 28.dp
    ) {
        Column {
            // A 1dp line across the top separates the reply bar from the content behind it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(pulsingChatColors.strongSurface)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 62.dp)
                    .padding(start = 12.dp, top = 7.dp, end = 4.dp, bottom = 7.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.size(20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    ChatReplyIcon(
                        color = MaterialTheme.colorScheme.primary
                    )
                }
                Spacer(modifier = Modifier.width(7.dp))
                Column(modifier = Modifier.weight(1f)) {
                    PulsingText(
                        text = author,
                        color = MaterialTheme.colorScheme.primary,
                        style = PulsingChatTypography.callout().copy(
                            fontWeight = FontWeight.SemiBold
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Message content passes through chatMessageText and is cut to one ellipsised
                    // line, so long or multi-line messages keep the bar at its minimum height.
                    PulsingText(
                        text = chatMessageText(message.content),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = PulsingChatTypography.message(currentChatLanguage()),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                val cancelLabel = chatStringResource(ChatStringIds.cancelReply)
                // The semantics block gives the icon-only box a spoken label and a button role for
                // accessibility. mergeDescendants is false, so its children are not folded into
                // this node.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .semantics(mergeDescendants = false) {
                            contentDescription = cancelLabel
                            role = Role.Button
                        }
                        .pulsingPressClickable(onClick = onCancel),
                    contentAlignment = Alignment.Center
                ) {
                    ChatCloseIcon(
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}

/**
 * A 44dp touch target wraps a 34dp visible circle, so the tappable area is larger than the drawn
 * button.
 */
@Composable
private fun ChatSendButton(
    enabled: Boolean,
    loading: Boolean,
    onClick: () -> Unit
) {
    val label = chatStringResource(ChatStringIds.send)
    val borderColor = pulsingChatColors.sendButtonBorder
    Box(
        modifier = Modifier
            .size(44.dp)
            .semantics(mergeDescendants = false) {
                contentDescription = label
                role = Role.Button
            }
            .pulsingPressClickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Disabled state is shown through opacity: the circle drops to 55% and its border to 28%,
        // and both are full when enabled. The border is drawn after the fill, so it stays on top
        // of it.
        Box(
            modifier = Modifier
                .size(34.dp)
                .alpha(if (enabled) 1f else 0.55f)
                .background(MaterialTheme.colorScheme.primary, CircleShape)
                .border(
                    width = 3.dp,
                    color = borderColor.copy(alpha = if (enabled) 1f else 0.28f),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // The spinner replaces the arrow while loading, even when the button is disabled,
            // which it always is during a send because enabled includes !sending.
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 1.8.dp
                )
            } else {
                // The arrow is nudged half a dp downward inside the circle.
                Box(
                    modifier = Modifier.offset(y = 0.5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    ChatSendIcon(
                        color = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Renders a draft error as one full-width caption in the theme's error colour.
 */
@Composable
private fun ChatDraftErrorText(error: ChatDraftError) {
    PulsingText(
        text = chatStringResource(
            when (error) {
                ChatDraftError.TooLarge -> ChatStringIds.messageTooLarge
                ChatDraftError.InvalidControlCharacter -> ChatStringIds.messageInvalid
            }
        ),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.error,
        style = PulsingChatTypography.caption()
    )
}

/**
 * Replaces the composer when the conversation does not allow sending, and uses the same bottom
 * insets so the bar occupies the composer's place.
 */
@Composable
internal fun ChatRestrictionBar(
    conversation: ChatConversation,
    unblocking: Boolean = false,
    onUnblock: () -> Unit
) {
    // The peer's header title is inserted only into the two one-sided block messages. The other
    // messages do not name the peer.
    val peer = conversation.peer.chatHeaderTitle()
    val text = when (conversation.permissions.sendRestriction) {
        ChatSendRestriction.BlockedByMe -> chatStringResource(ChatStringIds.blockedByMe, peer)
        ChatSendRestriction.BlockedByPeer -> chatStringResource(ChatStringIds.blockedByPeer, peer)
        ChatSendRestriction.BlockedBoth -> chatStringResource(ChatStringIds.blockedBoth)
        ChatSendRestriction.WaitingForReply -> chatStringResource(ChatStringIds.waiting)
        ChatSendRestriction.InitiationQuotaReached -> chatStringResource(ChatStringIds.initiationQuotaReachedTitle)
        ChatSendRestriction.PeerUnavailable -> chatStringResource(ChatStringIds.peerUnavailable)
        // No restriction and an unknown restriction both fall back to the generic "send
        // unavailable" text, so the bar always has something to say if it is shown.
        ChatSendRestriction.None,
        ChatSendRestriction.Unknown -> chatStringResource(ChatStringIds.sendUnavailable)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .pulsingBottomActionInsets()
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 58.dp)
                .background(pulsingChatColors.incomingSurface, CircleShape)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 58.dp)
                    .padding(start = 14.dp, end = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ChatLockIcon(
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(modifier = Modifier.width(9.dp))
                // BlockedByMe and PeerUnavailable may wrap to two lines, and every other
                // restriction is cut to one ellipsised line. The weight lets the text shrink to
                // leave room for the unblock action.
                PulsingText(
                    text = text,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = PulsingChatTypography.callout(),
                    maxLines = when (conversation.permissions.sendRestriction) {
                        ChatSendRestriction.BlockedByMe,
                        ChatSendRestriction.PeerUnavailable -> 2
                        else -> 1
                    },
                    overflow = TextOverflow.Ellipsis
                )
                // The unblock action and its 1dp vertical divider, with 8dp on each side, appear
                // only when the permissions allow unblocking, whatever the restriction is.
                if (conversation.permissions.canUnblock) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(28.dp)
                            .background(pulsingChatColors.separator)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    ChatUnblockButton(unblocking = unblocking, onClick = onUnblock)
                }
            }
        }
    }
}

/**
 * The outer 48dp-high box is the touch target, and the 36dp pill inside is what is drawn. Clicks
 * are ignored while an unblock is in progress, which prevents repeat requests.
 */
@Composable
private fun ChatUnblockButton(
    unblocking: Boolean,
    onClick: () -> Unit
) {
    val colors = pulsingChatColors
    Box(
        modifier = Modifier
            .height(48.dp)
            .pulsingPressClickable(
                enabled = !unblocking,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
            .height(36.dp)
            .background(colors.unblockActionSurface, CircleShape)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
        ) {
            // The label is hidden with zero alpha rather than removed, so the pill keeps the
            // label's width while the indicator is shown over it.
            PulsingText(
                text = chatStringResource(ChatStringIds.unblock),
                modifier = Modifier.alpha(if (unblocking) 0f else 1f),
                color = colors.unblockActionContent,
                style = PulsingChatTypography.callout().copy(fontWeight = FontWeight.SemiBold),
                maxLines = 1
            )
            if (unblocking) {
                PulsingButtonLoadingIndicator(
                    modifier = Modifier.size(18.dp),
                    color = colors.unblockActionContent
                )
            }
        }
    }
}

/**
 * Single-line input gets 28dp corners on a 44dp-minimum pill. Taller multi-line input uses 24dp
 * corners.
 */
private fun chatComposerShape(multiline: Boolean): Shape =
    RoundedCornerShape(if (multiline) 24.dp else 28.dp)

/**
 * Right-to-left light preview with typed text and an active reply, showing the reply bar and the
 * composer together.
 */
@Preview(name = "RTL light", showBackground = true)
@Composable
private fun ChatComposerPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        ChatComposer(
            value = "پیام آزمایشی",
            onValueChange = {},
            draftError = null,
            sending = false,
            enabled = true,
            replyMessage = chatPreviewMessages.first(),
            replySummary = "کاربر نمونه",
            onSend = {},
            onCancelReply = {}
        )
    }
}

/**
 * Left-to-right dark preview with an empty draft and a TooLarge error. It shows the placeholder,
 * the error line and a disabled send button at once.
 */
@Preview(name = "LTR dark", showBackground = true)
@Composable
private fun ChatComposerEnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        ChatComposer(
            value = "",
            onValueChange = {},
            draftError = ChatDraftError.TooLarge,
            sending = false,
            enabled = true,
            onSend = {},
            onCancelReply = {}
        )
    }
}
/**
 * Blocked-by-me restriction with unblocking allowed, showing the two-line text, the divider and
 * the unblock button in light theme.
 */
@Preview(name = "RTL blocked unblock light", showBackground = true)
@Composable
private fun ChatRestrictionPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        ChatRestrictionBar(
            conversation = chatPreviewConversation(
                permissions = ChatPermissions(canUnblock = true, sendRestriction = ChatSendRestriction.BlockedByMe),
            ),
            onUnblock = {}
        )
    }
}

/**
 * Same restriction in dark theme with unblocking set to true, showing the hidden label and the
 * loading indicator in the unblock button.
 */
@Preview(name = "LTR blocked loading dark", showBackground = true)
@Composable
private fun ChatRestrictionEnglishLoadingPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        ChatRestrictionBar(
            conversation = chatPreviewConversation(
                permissions = ChatPermissions(canUnblock = true, sendRestriction = ChatSendRestriction.BlockedByMe),
            ),
            unblocking = true,
            onUnblock = {}
        )
    }
}
