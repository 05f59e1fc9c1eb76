/*
 * Builds composable lambdas that render the chat list and chat thread screens with fixed sample
 * data and empty callbacks. Two wrappers pass those same lambdas to ChatStringsProvider with
 * Persian and English, so each screen can be rendered under a chosen language.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.chat.domain.model.ChatViewerState

/**
 * The two sample conversations differ in id, peer and unread count (22 and 0), so rows with and
 * without unread messages both appear.
 */
internal val chatListScreenPreview: @Composable () -> Unit = {
    ChatListScreen(
        ChatListUiState(
            false,
            conversations = listOf(
                previewConversation(unreadCount = 22),
                previewConversation(id = "conversation-private", peer = previewPrivatePeer, unreadCount = 0),
            ),
        ),
        {},
        {},
        {},
        {},
        {},
        {},
        { _ -> },
        {},
        {},
        {},
    )
}

/**
 * Reuses chatListScreenPreview as its content, so any change to the list sample shows here too.
 */
internal val persianChatStringsPreview: @Composable () -> Unit = {
    ChatStringsProvider(AppLanguage.Persian, chatListScreenPreview)
}

/**
 * The callbacks are passed by position, so their number and order must match ChatThreadScreen's
 * parameters.
 */
internal val chatThreadScreenPreview: @Composable () -> Unit = {
    ChatThreadScreen(
        ChatThreadUiState(
            false,
            conversation = previewConversation(viewerState = ChatViewerState.PendingReply),
            messages = previewMessages,
        ),
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
    )
}

internal val englishChatThreadPreview: @Composable () -> Unit = {
    ChatStringsProvider(AppLanguage.English, chatThreadScreenPreview)
}
