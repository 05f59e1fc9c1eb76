/*
 * Holds composable lambdas as fixed values for the chat thread header. One draws the report icon,
 * and the others build header previews. Two wrappers pass an inner lambda as content to
 * ChatStringsProvider, pairing each preview with a fixed language.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

import com.app.pulsing.core.common.AppLanguage

// Shared composable content used by the chat thread header and its previews.
@Suppress("PropertyName")
internal object ComposableSingletonsChatThreadHeaderKt {

    /**
     * The tint is read from MaterialTheme during composition, so it follows whichever theme
     * surrounds the call.
     */
    internal val `lambda$-1557913323`: @Composable () -> Unit = {
        ChatReportIcon(MaterialTheme.colorScheme.onSurfaceVariant)
    }

    // Header with the full peer stacked above the topic rail.
    internal val `lambda$-1161232735`: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Callbacks are empty, so back and profile taps do nothing here.
            ChatThreadHeader(
                peer = chatPreviewFullPeer,
                onBack = {},
                onProfile = {},
                actions = null,
            )
            // The rail sits below the header and uses the shared preview context rather than the
            // peer.
            ChatTopicRail(context = chatPreviewContext)
        }
    }

    /**
     * The content lambda is declared above because object properties initialize in order; declared
     * later, it would still be uninitialized here.
     */
    internal val `lambda$2068544914`: @Composable () -> Unit = {
        ChatStringsProvider(
            language = AppLanguage.Persian,
            content = `lambda$-1161232735`,
        )
    }

    /**
     * Shows the private peer alone, without a topic rail.
     */
    internal val `lambda$-1345017032`: @Composable () -> Unit = {
        ChatThreadHeader(
            peer = chatPreviewPrivatePeer,
            onBack = {},
            onProfile = {},
            actions = null,
        )
    }

    /**
     * Same wrapping as the Persian preview, but with English strings.
     */
    internal val `lambda$1478732583`: @Composable () -> Unit = {
        ChatStringsProvider(
            language = AppLanguage.English,
            content = `lambda$-1345017032`,
        )
    }
}
