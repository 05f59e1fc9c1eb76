/*
 * Adapts loadReferencedMessage into a callback that takes a reply preview and hands it to the view
 * model.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatReplyPreview

private class ChatThreadLoadReferencedMessage(private val viewModel: ChatThreadViewModel) : (ChatReplyPreview) -> Unit {
    override fun invoke(preview: ChatReplyPreview) {
        viewModel.loadReferencedMessage(preview)
    }
}
