/*
 * Renders the chat screen's message bubbles: sent and received messages, and outgoing messages
 * still pending locally. ChatMessageBubble wraps a rounded bubble in ChatSwipeToReplyRow. The
 * bubble stacks an optional reply snapshot, the message text and a time and delivery row, and a
 * long press opens a copy and reply dropdown; the same two actions are also exposed as
 * accessibility custom actions. The menu's open state is not kept here: the caller passes
 * menuExpanded and receives every change through onMenuChange. ChatPendingMessageBubble reuses the
 * outgoing look with swipe turned off, and ends with a spinner, failure actions or a sent label
 * depending on the pending state.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.AbsoluteRoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingChatTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.core.designsystem.theme.pulsingChatColors
import com.app.pulsing.feature.chat.domain.model.ChatDeliveryState
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatMessageContent
import com.app.pulsing.feature.chat.domain.model.ChatPendingMessage
import com.app.pulsing.feature.chat.domain.model.ChatPendingState
import com.app.pulsing.feature.chat.domain.model.ChatReplyPreview

/**
 * Width cap for pending bubbles only; ChatMessageBubble sets no maximum width, so its width comes
 * from the surrounding row.
 */
private val ChatPendingBubbleMaxWidth = 272.dp

/**
 * Holds no state of its own. Highlight and menu visibility come from the caller, and long press,
 * dismiss, copy and reply all report back through onMenuChange(true/false) so the caller stays the
 * single owner of menu state.
 */
@Composable
fun ChatMessageBubble(
    message: ChatMessage,
    modifier: Modifier = Modifier,
    peerName: String,
    referencedMessage: ChatMessage?,
    highlighted: Boolean,
    menuExpanded: Boolean,
    onMenuChange: (Boolean) -> Unit,
    onTap: () -> Unit,
    onReply: () -> Unit,
    onOpenReferenced: (ChatReplyPreview) -> Unit,
) {
    val isMine = message.isMine
    // Outgoing bubbles use the chat palette for both surface and text, while incoming text falls
    // back to the theme's onSurface colour.
    val background = if (isMine) pulsingChatColors.outgoingSurface else pulsingChatColors.incomingSurface
    val content = if (isMine) pulsingChatColors.outgoingText else MaterialTheme.colorScheme.onSurface
    // Resolved once and shared by the displayed text, the menu copy action and the accessibility
    // copy action, so all three always agree; Unsupported content copies its localized
    // placeholder.
    val text = chatMessageText(message.content)
    // Labels and the clipboard are read here in composition because the semantics block below is a
    // plain lambda that runs outside composition.
    val copyLabel = chatStringResource(ChatStringIds.copyAction)
    val replyLabel = chatStringResource(ChatStringIds.replyAction)
    val clipboardManager = LocalClipboardManager.current
    // Outgoing bubbles sit against the right edge and incoming ones against the left, and the
    // swipe row is told which edge applies.
    ChatSwipeToReplyRow(
        physicalEdge = if (isMine) ChatBubblePhysicalEdge.Right else ChatBubblePhysicalEdge.Left,
        onReply = onReply,
        modifier = modifier,
    ) {
        // TopStart alignment anchors the dropdown to the bubble's top start corner, since the menu
        // is a sibling of the bubble column inside this Box.
        Box(contentAlignment = Alignment.TopStart) {
            // Modifier order matters: clip comes before background so the fill follows the tailed
            // shape, the border is drawn with the same shape on top of the fill, and the click
            // handler follows the clip so press feedback stays inside the bubble. Padding is
            // applied last, so the whole bubble, padding included, is the touch target.
            Column(
                modifier = Modifier
                    .defaultMinSize(minWidth = 58.dp)
                    .clip(chatBubbleShape(isMine))
                    .background(background)
                    .then(
                        if (highlighted) Modifier.border(
                            width = 0.8.dp,
                            color = pulsingChatColors.referencedMessageHighlight,
                            shape = chatBubbleShape(isMine),
                        ) else Modifier,
                    )
                    .combinedClickable(
                        onClick = onTap,
                        onLongClick = { onMenuChange(true) },
                    )
                    .semantics {
                        // Gives screen-reader users the actions that sighted users reach by long
                        // press. Each handler returns true to report the action as handled.
                        customActions = listOf(
                            CustomAccessibilityAction(copyLabel) {
                                clipboardManager.setText(AnnotatedString(text))
                                true
                            },
                            CustomAccessibilityAction(replyLabel) {
                                onReply()
                                true
                            },
                        )
                    }
                    .padding(start = 13.dp, top = 11.dp, end = 13.dp, bottom = 8.dp),
                horizontalAlignment = if (isMine) Alignment.End else Alignment.Start,
            ) {
                // The snapshot appears only when the message carries a reply preview. The sender
                // role comes from the preview itself first and otherwise from the loaded
                // referenced message, so if neither is known, resolve gets null.
                message.reply?.let { reply ->
                    ChatReplySnapshot(
                        preview = reply,
                        senderRole = message.senderRole,
                        referencedSenderRole = reply.referencedSenderRole ?: referencedMessage?.senderRole,
                        peerName = peerName,
                        onOpen = { onOpenReferenced(reply) },
                    )
                }
                PulsingText(
                    text = text,
                    color = content,
                    style = PulsingChatTypography.message(currentChatLanguage()),
                )
                // The time and delivery row uses the same text colour as the body, so it follows
                // the incoming or outgoing palette.
                ChatMessageMetadata(
                    message = message,
                    color = content,
                    outgoing = isMine,
                )
            }
            // Copy writes to the clipboard and then closes the menu. Reply closes the menu first
            // and only then calls onReply, so the menu is already closed when the reply flow
            // begins.
            ChatMessageActionMenu(
                expanded = menuExpanded,
                onDismiss = { onMenuChange(false) },
                onCopy = {
                    clipboardManager.setText(AnnotatedString(text))
                    onMenuChange(false)
                },
                onReply = {
                    onMenuChange(false)
                    onReply()
                },
            )
        }
    }
}

/**
 * The text is passed separately from the pending model, and the bubble always uses the outgoing
 * shape, colour and right edge.
 */
@Composable
fun ChatPendingMessageBubble(
    text: String,
    pending: ChatPendingMessage,
    modifier: Modifier = Modifier,
    referencedMessage: ChatMessage?,
    peerName: String,
    onRetry: () -> Unit,
    onEdit: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Both retry-waiting and permanent failure show the same failure actions. Any other state goes
    // to the else branch below and shows the sent label.
    val isSending = pending.state == ChatPendingState.Sending
    val isFailed = pending.state == ChatPendingState.WaitingToRetry ||
        pending.state == ChatPendingState.FailedPermanently
    val language = currentChatLanguage()

    // Pending messages are not swipeable for replies.
    ChatSwipeToReplyRow(
        physicalEdge = ChatBubblePhysicalEdge.Right,
        onReply = {},
        modifier = modifier,
        enabled = false,
    ) {
        // The minimum width of 92dp is larger than a sent bubble's 58dp, and the width is capped
        // at ChatPendingBubbleMaxWidth.
        Column(
            modifier = Modifier
                .defaultMinSize(minWidth = 92.dp)
                .widthIn(max = ChatPendingBubbleMaxWidth)
                .clip(chatBubbleShape(isMine = true))
                .background(pulsingChatColors.outgoingSurface)
                .padding(horizontal = 13.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.End,
        ) {
            // Unlike ChatMessageBubble, the reply context here is built from the full referenced
            // message, not from a reply preview.
            if (referencedMessage != null) {
                ChatComposerPendingReplySnapshot(
                    message = referencedMessage,
                    peerName = peerName,
                )
            }
            // Alignment is absolute: Right for Persian, Left otherwise. Start/End would depend on
            // layout direction instead.
            PulsingText(
                text = text,
                color = pulsingChatColors.outgoingText,
                style = PulsingChatTypography.message(currentChatLanguage()),
                textAlign = if (language == AppLanguage.Persian) TextAlign.Right else TextAlign.Left,
            )
            // Only one branch renders. Sending shows a spinner, a failure state shows retry, edit
            // and dismiss, and every remaining state shows the plain sent label.
            when {
                isSending -> ChatPendingSendingStatus()
                isFailed -> ChatPendingFailureActions(
                    onRetry = onRetry,
                    onEdit = onEdit,
                    onDismiss = onDismiss,
                )
                else -> {
                    PulsingText(
                        text = chatStringResource(ChatStringIds.messageSent),
                        color = pulsingChatColors.outgoingText,
                        style = PulsingChatTypography.micro(),
                        modifier = Modifier.padding(top = 3.dp),
                    )
                }
            }
        }
    }
}

/**
 * Maps message content to display text. Because the when is used as an expression, every content
 * subtype needs a branch here.
 */
@Composable
fun chatMessageText(content: ChatMessageContent): String = when (content) {
    is ChatMessageContent.Text -> content.text
    is ChatMessageContent.Unsupported -> chatStringResource(ChatStringIds.unsupported)
}

// Absolute corners keep the tail on the same physical side regardless of layout direction.
private fun chatBubbleShape(isMine: Boolean): AbsoluteRoundedCornerShape =
    if (isMine) {
        // Outgoing bubbles get the small 5dp "tail" corner at bottom-right, and incoming ones get
        // it at bottom-left. In RTL the tails therefore do not mirror.
        AbsoluteRoundedCornerShape(
            topLeft = 18.dp,
            topRight = 18.dp,
            bottomRight = 5.dp,
            bottomLeft = 18.dp,
        )
    } else {
        AbsoluteRoundedCornerShape(
            topLeft = 18.dp,
            topRight = 18.dp,
            bottomRight = 18.dp,
            bottomLeft = 5.dp,
        )
    }

/**
 * A tappable quote of the replied-to message. Tapping it calls onOpen, which ChatMessageBubble
 * wires to onOpenReferenced with the same preview.
 */
@Composable
private fun ChatReplySnapshot(
    preview: ChatReplyPreview,
    senderRole: String,
    referencedSenderRole: String?,
    peerName: String,
    onOpen: () -> Unit,
) {
    // Attribution decides the header. The two self cases use different localized labels, a peer
    // shows peerName, and Unknown falls back to a generic reply label.
    val senderLabel = when (ChatReplyAttribution.resolve(senderRole, referencedSenderRole)) {
        ChatReplyAttribution.Me -> chatStringResource(ChatStringIds.replyMe)
        ChatReplyAttribution.MyMessage -> chatStringResource(ChatStringIds.replyMyMessage)
        ChatReplyAttribution.Peer -> peerName
        ChatReplyAttribution.Unknown -> chatStringResource(ChatStringIds.replyLabel)
    }
    // Hidden and unsupported previews show localized placeholders in place of the snippet text.
    val snippet = when (preview) {
        is ChatReplyPreview.Text -> preview.textSnippet
        is ChatReplyPreview.Hidden -> chatStringResource(ChatStringIds.hiddenReply)
        is ChatReplyPreview.Unsupported -> chatStringResource(ChatStringIds.unsupported)
    }
    // Clipping happens before the background and the clickable, so both the fill and the press
    // feedback keep the 12dp rounded corners. The inner padding comes after, so the padding is
    // part of the tap area.
    Column(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(pulsingChatColors.replySurface)
            // Gives the snapshot its own semantics node.
            .semantics { }
            .pulsingPressClickable(
                role = Role.Button,
                onClick = onOpen,
            )
            .padding(horizontal = 10.dp, vertical = 8.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // A fixed 16dp box keeps the header row the same height and keeps the label aligned no
            // matter how big the icon is drawn.
            Box(
                modifier = Modifier.size(16.dp),
                contentAlignment = Alignment.Center,
            ) {
                ChatReplyIcon(color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Spacer(modifier = Modifier.width(5.dp))
            // Sender label and snippet are each kept to one line and ellipsized, so long names or
            // quotes never make the snapshot taller.
            PulsingText(
                text = senderLabel,
                style = PulsingChatTypography.callout().copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        PulsingText(
            text = snippet,
            style = PulsingChatTypography.callout(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

/**
 * The timestamp row under the message body. Delivery ticks are added only for outgoing messages.
 */
@Composable
private fun ChatMessageMetadata(
    message: ChatMessage,
    color: Color,
    outgoing: Boolean,
) {
    Row(
        modifier = Modifier.padding(top = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Incoming timestamps use the muted onSurfaceVariant colour, while outgoing ones use the
        // bubble's text colour.
        PulsingText(
            text = message.createdAt.chatMessageTime(),
            style = PulsingChatTypography.micro(),
            color = if (outgoing) color else MaterialTheme.colorScheme.onSurfaceVariant,
        )
        if (outgoing) {
            // The ticks are drawn, so the Box supplies a spoken description of the delivery state
            // for screen readers.
            val deliveryDescription = chatDeliveryDescription(message.deliveryState)
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.semantics {
                    contentDescription = deliveryDescription
                },
            ) {
                // Ticks take the bubble text colour normally, plus a separate seen colour for the
                // seen state.
                ChatDeliveryTicks(
                    state = message.deliveryState,
                    color = color,
                    seenColor = pulsingChatColors.seen,
                )
            }
        }
    }
}

/**
 * A flat dropdown with zero tonal and shadow elevation, on the chat strong surface. Only copy and
 * reply are offered.
 */
@Composable
private fun ChatMessageActionMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    onCopy: () -> Unit,
    onReply: () -> Unit,
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(14.dp),
        containerColor = pulsingChatColors.strongSurface,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        // Menu items are always laid out left to right.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // Each item resolves its own label in composition, independent of the labels
            // ChatMessageBubble builds for accessibility.
            DropdownMenuItem(
                text = { PulsingText(chatStringResource(ChatStringIds.copyAction)) },
                onClick = onCopy,
                leadingIcon = { ChatCopyIcon(MaterialTheme.colorScheme.onSurface) },
            )
            DropdownMenuItem(
                text = { PulsingText(chatStringResource(ChatStringIds.replyAction)) },
                onClick = onReply,
                leadingIcon = { ChatReplyIcon(color = MaterialTheme.colorScheme.onSurface) },
            )
        }
    }
}

/**
 * The label depends only on message.isMine, not on ChatReplyAttribution, so the "my message"
 * variant never appears here. This snapshot has no click handler.
 */
@Composable
private fun ChatComposerPendingReplySnapshot(
    message: ChatMessage,
    peerName: String,
) {
    val label = if (message.isMine) {
        chatStringResource(ChatStringIds.replyMe)
    } else {
        peerName
    }
    // The shape is given to background rather than through clip, which rounds the fill but does
    // not clip content.
    Column(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .background(
                pulsingChatColors.replySurface,
                RoundedCornerShape(12.dp),
            )
            .padding(horizontal = 10.dp, vertical = 8.dp),
    ) {
        PulsingText(
            text = label,
            style = PulsingChatTypography.callout().copy(fontWeight = FontWeight.SemiBold),
            color = pulsingChatColors.outgoingText,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The snippet uses the outgoing text colour at 78% alpha, so it reads as secondary to the
        // sender label.
        PulsingText(
            text = chatMessageText(message.content),
            style = PulsingChatTypography.callout(),
            color = pulsingChatColors.outgoingText.copy(alpha = 0.78f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * A 12dp spinner with a 1.5dp stroke beside the "sending" label, both in the outgoing text colour.
 */
@Composable
private fun ChatPendingSendingStatus() {
    Row(
        modifier = Modifier.padding(top = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(12.dp),
            color = pulsingChatColors.outgoingText,
            strokeWidth = 1.5.dp,
        )
        PulsingText(
            text = chatStringResource(ChatStringIds.messageSending),
            color = pulsingChatColors.outgoingText,
            style = PulsingChatTypography.micro(),
        )
    }
}

/**
 * Failure text and three pill buttons, all right-aligned in the column.
 */
@Composable
private fun ChatPendingFailureActions(
    onRetry: () -> Unit,
    onEdit: () -> Unit,
    onDismiss: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp),
        horizontalAlignment = Alignment.End,
    ) {
        // Full width, so the Persian Right or English Left alignment applies across the whole
        // bubble, not just the text's own width.
        PulsingText(
            text = chatStringResource(ChatStringIds.messageFailed),
            style = PulsingChatTypography.caption(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = if (currentChatLanguage() == AppLanguage.Persian) TextAlign.Right else TextAlign.Left,
            modifier = Modifier.fillMaxWidth(),
        )
        // Retry, edit and dismiss share the same primary styling and differ only in label and
        // callback.
        Row(
            modifier = Modifier.padding(top = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ChatPendingTextAction(
                labelRes = ChatStringIds.retry,
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
                onClick = onRetry,
            )
            ChatPendingTextAction(
                labelRes = ChatStringIds.edit,
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
                onClick = onEdit,
            )
            ChatPendingTextAction(
                labelRes = ChatStringIds.dismiss,
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
                onClick = onDismiss,
            )
        }
    }
}

/**
 * labelRes is a string id passed to chatStringResource.
 */
@Composable
private fun ChatPendingTextAction(
    labelRes: Int,
    containerColor: Color,
    contentColor: Color,
    onClick: () -> Unit,
) {
    // The outer box is 48dp tall and clickable across its full height. Vertical padding of 8dp
    // leaves 48 − 2×8 = 32dp, which matches the pill's minimum height, so the visible pill is
    // small while the tap target stays 48dp.
    Box(
        modifier = Modifier
            .height(48.dp)
            .pulsingPressClickable(onClick = onClick)
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The pill grows taller than 32dp only if its label needs more room, and 12dp of side
        // padding sets its width around the text.
        Box(
            modifier = Modifier
                .heightIn(min = 32.dp)
                .background(containerColor, CircleShape)
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            PulsingText(
                text = chatStringResource(labelRes),
                style = PulsingChatTypography.caption().copy(fontWeight = FontWeight.SemiBold),
                color = contentColor,
            )
        }
    }
}

/**
 * Persian, light theme: an incoming Sent message followed by an outgoing, highlighted Seen
 * message, to check RTL layout and the absolute tail corners.
 */
@ChatRtlPreviews
@Composable
private fun ChatBubblePersianPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .padding(4.dp),
        ) {
            ChatMessageBubble(
                message = ChatPreviewFactory.sampleMessage(
                    deliveryState = ChatDeliveryState.Sent,
                ),
                peerName = ChatPreviewFactory.CAT_PREVIEW_NAME,
                referencedMessage = ChatPreviewFactory.sampleMessage(senderRole = ChatPreviewFactory.CAT_PREVIEW_NAME),
                highlighted = false,
                menuExpanded = false,
                onMenuChange = {},
                onTap = {},
                onReply = {},
                onOpenReferenced = {},
            )
            ChatMessageBubble(
                message = ChatPreviewFactory.sampleMessage(
                    isMine = true,
                    deliveryState = ChatDeliveryState.Seen,
                ),
                peerName = ChatPreviewFactory.CAT_PREVIEW_NAME,
                referencedMessage = ChatPreviewFactory.outgoingMessage(),
                highlighted = true,
                menuExpanded = false,
                onMenuChange = {},
                onTap = {},
                onReply = {},
                onOpenReferenced = {},
            )
        }
    }
}

/**
 * The same two bubbles under the English, dark-theme setup.
 */
@ChatPreviews
@Composable
private fun ChatBubbleEnglishPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .padding(4.dp),
        ) {
            ChatMessageBubble(
                message = ChatPreviewFactory.sampleMessage(
                    deliveryState = ChatDeliveryState.Sent,
                ),
                peerName = ChatPreviewFactory.CAT_PREVIEW_NAME,
                referencedMessage = ChatPreviewFactory.sampleMessage(senderRole = ChatPreviewFactory.CAT_PREVIEW_NAME),
                highlighted = false,
                menuExpanded = false,
                onMenuChange = {},
                onTap = {},
                onReply = {},
                onOpenReferenced = {},
            )
            ChatMessageBubble(
                message = ChatPreviewFactory.sampleMessage(
                    isMine = true,
                    deliveryState = ChatDeliveryState.Seen,
                ),
                peerName = ChatPreviewFactory.CAT_PREVIEW_NAME,
                referencedMessage = ChatPreviewFactory.outgoingMessage(),
                highlighted = true,
                menuExpanded = false,
                onMenuChange = {},
                onTap = {},
                onReply = {},
                onOpenReferenced = {},
            )
        }
    }
}

/**
 * English, dark theme: a permanently failed pending message with a referenced outgoing message, so
 * the reply snapshot and failure actions render together.
 */
@Composable
private fun ChatPendingFailurePreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        ChatPendingMessageBubble(
            text = ChatPreviewFactory.PENDING_TEXT,
            pending = ChatPreviewFactory.pendingMessage(pendingState = ChatPendingState.FailedPermanently),
            referencedMessage = ChatPreviewFactory.outgoingMessage(),
            peerName = ChatPreviewFactory.CAT_PREVIEW_NAME,
            onRetry = {},
            onEdit = {},
            onDismiss = {},
        )
    }
}

/**
 * The same failed pending message in Persian with the light theme, to check right-aligned failure
 * text.
 */
@ChatRtlPreviews
@Composable
private fun ChatPendingFailurePersianPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        ChatPendingMessageBubble(
            text = ChatPreviewFactory.PENDING_TEXT,
            pending = ChatPreviewFactory.pendingMessage(pendingState = ChatPendingState.FailedPermanently),
            referencedMessage = ChatPreviewFactory.outgoingMessage(),
            peerName = ChatPreviewFactory.CAT_PREVIEW_NAME,
            onRetry = {},
            onEdit = {},
            onDismiss = {},
        )
    }
}
