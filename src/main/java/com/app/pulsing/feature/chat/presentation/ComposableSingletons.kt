/*
 * Holds preview content for the chat composer and the chat restriction bar. Each body lambda
 * renders one of them with fixed sample data, and the lambda after it passes that body as content
 * to ChatStringsProvider in Persian or English. Object properties initialize in declaration order,
 * so each body must stay above the wrapper that reads it.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.chat.domain.model.ChatPermissions
import com.app.pulsing.feature.chat.domain.model.ChatSendRestriction

// Shared composable lambdas used by the ChatComposer previews.
internal object ComposableSingletons {
    /**
     * A long right-to-left sample with a reply target shows wrapped input under a reply preview,
     * with recording turned off. first() needs chatPreviewMessages to be non-empty or the preview
     * throws.
     */
    internal val lambda778460133 = @Composable {
        Box(Modifier.background(MaterialTheme.colorScheme.background), contentAlignment = Alignment.TopStart) {
            ChatComposer(
                text = "این پیام نمونه برای بررسی حالت چندخطی نوشته شده است و باید دکمهٔ ارسال را پایین نگه دارد.",
                onTextChange = {},
                mediaAttachment = null,
                isRecordingAllowed = false,
                isSendingAllowed = true,
                replyToMessage = chatPreviewMessages.first(),
                replyToSenderName = "سارا احمدی",
                onPickMedia = {},
            )
        }
    }

    internal val lambda_491920618 = @Composable {
        ChatStringsProvider(language = AppLanguage.Persian, content = lambda778460133)
    }

    /**
     * A short one-line message with recording allowed and no reply gives the plain composer for
     * comparison.
     */
    internal val lambda130096821 = @Composable {
        Box(Modifier.background(MaterialTheme.colorScheme.background), contentAlignment = Alignment.TopStart) {
            ChatComposer(
                text = "A concise message",
                onTextChange = {},
                mediaAttachment = null,
                isRecordingAllowed = true,
                isSendingAllowed = true,
                onPickMedia = {},
            )
        }
    }

    internal val lambda_1140283930 = @Composable {
        ChatStringsProvider(language = AppLanguage.English, content = lambda130096821)
    }

    /**
     * The conversation is blocked by the current user while media stays viewable, so the bar shows
     * the send restriction.
     */
    internal val lambda285031747 = @Composable {
        val conversation = chatPreviewConversation(
            permissions = ChatPermissions(canViewMedia = true, sendRestriction = ChatSendRestriction.BlockedByMe),
        )
        // With onClosed false this is the first of two states; the body below repeats the same
        // permissions with onClosed true.
        ChatRestrictionBar(conversation = conversation, onClosed = false, onOpenClosedStatusClick = {})
    }

    internal val lambda1623891058 = @Composable {
        ChatStringsProvider(language = AppLanguage.Persian, content = lambda285031747)
    }

    internal val lambda607898461 = @Composable {
        val conversation = chatPreviewConversation(
            permissions = ChatPermissions(canViewMedia = true, sendRestriction = ChatSendRestriction.BlockedByMe),
        )
        ChatRestrictionBar(conversation = conversation, onOpenClosedStatusClick = {}, onClosed = true)
    }

    internal val lambda_2050176690 = @Composable {
        ChatStringsProvider(language = AppLanguage.English, content = lambda607898461)
    }
}
