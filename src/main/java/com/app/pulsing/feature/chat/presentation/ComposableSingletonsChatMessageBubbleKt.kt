/*
 * Holds reusable composable lambdas as fields of a singleton object, so each lambda is built once
 * and the same instance is handed to every caller. The Persian and English chat bubble and
 * pending-bubble samples each come with a provider lambda that runs them inside
 * ChatStringsProvider for one AppLanguage. The copy and reply label lambdas look up their text
 * through chatStringResource when they are composed, and their icon lambdas take the tint from the
 * current theme.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingChatTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.chat.domain.model.ChatPendingMessage
import com.app.pulsing.feature.chat.domain.model.ChatPendingState

// Shared composable content for the chat bubble action menu and the bubble previews.
internal object ComposableSingletonsChatMessageBubbleKt {
    /**
     * Passing the first preview message as previousMessage and the last as message renders this
     * bubble as a follow-up in a thread, with the incoming sender name shown. All callbacks are
     * no-ops because this is a static sample.
     */
    internal val persianBubbleContent: @Composable (() -> Unit) = {
        Box(
            Modifier.padding(16.dp),
        ) {
            ChatMessageBubble(
                message = chatPreviewMessages.last(),
                senderName = "\u0633\u0627\u0631\u0627 \u06a9\u0631\u06cc\u0645\u06cc",
                previousMessage = chatPreviewMessages.first(),
                showIncomingSenderName = true,
                isSelectionMode = false,
                onLongClick = {},
                onSelectToggle = {},
                onReply = {},
                onOpenLinkedMessage = {},
            )
        }
    }

    /**
     * The content field is read only when this lambda runs, so the provider does not depend on the
     * order in which fields are declared.
     */
    internal val persianProvider: @Composable (() -> Unit) = {
        ChatStringsProvider(AppLanguage.Persian, persianBubbleContent)
    }

    /**
     * chatPreviewMessage with isMine = false yields an incoming message. With a null
     * previousMessage and showIncomingSenderName off, this bubble shows no preceding-message
     * context and no sender label.
     */
    internal val englishBubbleContent: @Composable (() -> Unit) = {
        Box(
            Modifier.padding(16.dp),
        ) {
            ChatMessageBubble(
                message = chatPreviewMessage(isMine = false, text = "The initial product outline looks good to me."),
                senderName = "Sara Karimi",
                previousMessage = null,
                showIncomingSenderName = false,
                isSelectionMode = false,
                onLongClick = {},
                onSelectToggle = {},
                onReply = {},
                onOpenLinkedMessage = {},
            )
        }
    }

    internal val englishProvider: @Composable (() -> Unit) = {
        ChatStringsProvider(AppLanguage.English, englishBubbleContent)
    }

    /**
     * The state is WaitingToRetry, and onRetry, onDelete and onCancel are all passed as no-ops.
     * The id differs from the English sample's "pending-preview", so the two samples never share
     * an id.
     */
    internal val persianPendingContent: @Composable (() -> Unit) = {
        Box(
            Modifier.padding(16.dp),
        ) {
            val message = ChatPendingMessage(
                id = "pending-preview-fa",
                state = ChatPendingState.WaitingToRetry,
            )
            ChatPendingMessageBubble(
                text = "\u0639\u0632\u06cc\u0632\u0645\u06cc",
                message = message,
                contentDescription = null,
                senderName = "\u0633\u0627\u0631\u0627 \u06a9\u0631\u06cc\u0645\u06cc",
                onRetry = {},
                onDelete = {},
                onCancel = {},
            )
        }
    }

    internal val persianPendingProvider: @Composable (() -> Unit) = {
        ChatStringsProvider(AppLanguage.Persian, persianPendingContent)
    }

    /**
     * This is the English twin of the Persian pending sample: it uses the same state and callbacks
     * and differs only in its id, text and sender name.
     */
    internal val englishPendingContent: @Composable (() -> Unit) = {
        Box(
            Modifier.padding(16.dp),
        ) {
            val message = ChatPendingMessage(
                id = "pending-preview",
                state = ChatPendingState.WaitingToRetry,
            )
            ChatPendingMessageBubble(
                text = "Let\u2019s review the prototype tomorrow.",
                message = message,
                contentDescription = null,
                senderName = "Sara Karimi",
                onRetry = {},
                onDelete = {},
                onCancel = {},
            )
        }
    }

    internal val englishPendingProvider: @Composable (() -> Unit) = {
        ChatStringsProvider(AppLanguage.English, englishPendingContent)
    }

    /**
     * TextAlign.Left is absolute rather than start-relative, so the label stays left-aligned even
     * under the Persian provider. fillMaxWidth gives the text the full row, which the alignment
     * needs in order to take effect.
     */
    internal val copyActionText: @Composable (() -> Unit) = {
        PulsingText(
            text = chatStringResource(ChatStringIds.copyAction),
            modifier = Modifier.fillMaxWidth(),
            textStyle = PulsingChatTypography.callout(),
            textAlign = TextAlign.Left,
        )
    }

    /**
     * The onSurfaceVariant tint matches replyIcon, so both menu actions share one icon color from
     * the active color scheme.
     */
    internal val copyIcon: @Composable (() -> Unit) = {
        ChatCopyIcon(tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    /**
     * This label uses the same style, width and fixed left alignment as copyActionText and differs
     * only in the string id.
     */
    internal val replyActionText: @Composable (() -> Unit) = {
        PulsingText(
            text = chatStringResource(ChatStringIds.replyAction),
            modifier = Modifier.fillMaxWidth(),
            textStyle = PulsingChatTypography.callout(),
            textAlign = TextAlign.Left,
        )
    }

    internal val replyIcon: @Composable (() -> Unit) = {
        ChatReplyIcon(tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
