/*
 * Holds composable lambdas as single shared values: two retry labels for button rows, three
 * chat-thread preview screens, a language wrapper for each preview, and a one-dp spacer for lazy
 * list items. Each preview lambda builds a ChatThreadUiState with isSending false and the shared
 * chatPreviewMessages, varying only the conversation or the blocking failure. Each wrapper passes
 * one preview lambda as content to ChatStringsProvider with a fixed AppLanguage, so
 * chatStringResource lookups inside it resolve in that language.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingChatTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.chat.domain.model.ChatPermissions
import com.app.pulsing.feature.chat.domain.model.ChatViewerState

internal object `ComposableSingletons$ChatThreadScreenKt` {
    // Retry label shown inside the text button of the inline load-failure row.
    internal val `lambda$50036048`: @Composable RowScope.() -> Unit = {
        PulsingText(
            text = chatStringResource(
                ChatStringIds.retry,
            ),
            color = MaterialTheme.colorScheme.primary,
            style = PulsingChatTypography.callout().copy(
                fontWeight = FontWeight.SemiBold,
            ),
        )
    }
    /**
     * Plain retry label using the same ChatStringIds.retry string, but with no color or style
     * given, so PulsingText's own defaults apply instead of the primary, semibold look above.
     */
    internal val `lambda$1518408609`: @Composable RowScope.() -> Unit = {
        PulsingText(
            text = chatStringResource(
                ChatStringIds.retry,
            ),
        )
    }
    /**
     * Default preview: chatPreviewConversation is called with no arguments and blockingLoadFailure
     * is left unset.
     */
    internal val `lambda$-1632545083`: @Composable () -> Unit = {
        ChatThreadPreviewContent(
            ChatThreadUiState(
                isSending = false,
                conversation = chatPreviewConversation(),
                messages = chatPreviewMessages,
            ),
        )
    }
    /**
     * Persian wrapper for the default preview. Object properties initialize in textual order, so
     * the content lambda it references must stay declared above it, or the reference would still
     * be null when read here.
     */
    internal val `lambda$1597232566`: @Composable () -> Unit = {
        ChatStringsProvider(
            language = AppLanguage.Persian,
            content = `lambda$-1632545083`,
        )
    }
    /**
     * Private-peer preview whose viewer state is PendingReply while the permissions still allow
     * text, media and reactions.
     */
    internal val `lambda$-1778994890`: @Composable () -> Unit = {
        ChatThreadPreviewContent(
            ChatThreadUiState(
                isSending = false,
                conversation = chatPreviewConversation(
                    peer = chatPreviewPrivatePeer,
                    viewerState = ChatViewerState.PendingReply,
                    permissions = ChatPermissions(
                        canSendText = true,
                        canSendMedia = true,
                        canReact = true,
                    ),
                ),
                messages = chatPreviewMessages,
            ),
        )
    }
    /**
     * English wrapper for the pending-reply preview above.
     */
    internal val `lambda$1044754725`: @Composable () -> Unit = {
        ChatStringsProvider(
            language = AppLanguage.English,
            content = `lambda$-1778994890`,
        )
    }
    /**
     * Same default conversation as the Persian preview, but with blockingLoadFailure set to
     * HistoryVisibilityMismatch, so the screen renders with a blocking load failure.
     */
    internal val `lambda$2058443545`: @Composable () -> Unit = {
        ChatThreadPreviewContent(
            ChatThreadUiState(
                isSending = false,
                conversation = chatPreviewConversation(),
                messages = chatPreviewMessages,
                blockingLoadFailure = ChatThreadLoadFailure.HistoryVisibilityMismatch,
            ),
        )
    }
    /**
     * English wrapper for the failure preview; like the other wrappers, it must stay below the
     * lambda it passes as content.
     */
    internal val `lambda$587225864`: @Composable () -> Unit = {
        ChatStringsProvider(
            language = AppLanguage.English,
            content = `lambda$2058443545`,
        )
    }
    /**
     * Spacer one dp tall; its LazyItemScope receiver means it can only be used as a lazy list
     * item.
     */
    internal val `lambda$692435211`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(
                1.dp,
            ),
        )
    }
}
