/*
 * Holds reusable composable lambdas: three lazy-list items (a loading placeholder, a spacer and
 * the list heading), the label for a retry button row, and previews of the chat initiation screen.
 * Each preview pairs a wrapper with a content lambda. The wrapper fixes the language through
 * ChatStringsProvider. The content lambda builds a ChatInitiationUiState and renders it with
 * ChatInitiationPreviewContent. The pairs are Persian with a new initiation, English with a failed
 * pending message, Persian with an existing initiation, and English with an existing initiation
 * while sending.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.chat.domain.model.ChatPendingMessage
import com.app.pulsing.feature.chat.domain.model.ChatPendingState

// Shared composable lambdas for the chat list items, the retry button and the initiation previews.
internal object `ComposableSingletons$ChatScreenKt` {
    /**
     * The loading indicator sits in a full-width box of fixed 220dp height, centered both ways, so
     * the placeholder item keeps that height whatever the indicator's own size.
     */
    internal val `lambda$-699277508`: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp),
            contentAlignment = Alignment.Center,
        ) {
            PulsingContentLoadingIndicator()
        }
    }

    /**
     * Row content for the retry button: a single text from chatStringResource under the
     * ChatStringIds.retry key.
     */
    internal val `lambda$1272576585`: @Composable RowScope.() -> Unit = {
        PulsingText(chatStringResource(ChatStringIds.retry))
    }

    /**
     * A list item that only adds 6dp of vertical space.
     */
    internal val `lambda$1371576123`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(6.dp))
    }

    /**
     * The two padding calls stack, giving 24dp on the left and right and 6dp below the heading.
     */
    internal val `lambda$761370948`: @Composable LazyItemScope.() -> Unit = {
        ChatListHeading(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(bottom = 6.dp),
        )
    }

    /**
     * The content lambda is declared further down. It is read only when this lambda runs, after
     * the object's properties are initialized, so the declaration order does not matter here.
     */
    internal val `lambda$411449966`: @Composable () -> Unit = {
        ChatStringsProvider(
            language = AppLanguage.Persian,
            content = `lambda$1681830717`,
        )
    }

    internal val `lambda$1681830717`: @Composable () -> Unit = {
        ChatInitiationPreviewContent(
            state = ChatInitiationUiState(
                false,
                initiation = chatPreviewInitiation(),
            ),
        )
    }

    internal val `lambda$-1686268197`: @Composable () -> Unit = {
        ChatStringsProvider(
            language = AppLanguage.English,
            content = `lambda$-282724246`,
        )
    }

    internal val `lambda$1732126954`: @Composable () -> Unit = {
        ChatStringsProvider(
            language = AppLanguage.Persian,
            content = `lambda$1918132921`,
        )
    }

    /**
     * This preview shows a pending message in ChatPendingState.FailedPermanently alongside
     * non-empty draft text.
     */
    internal val `lambda$-282724246`: @Composable () -> Unit = {
        ChatInitiationPreviewContent(
            state = ChatInitiationUiState(
                false,
                initiation = chatPreviewInitiation(),
                pending = ChatPendingMessage(
                    clientMessageId = "initial-pending-preview",
                    state = ChatPendingState.FailedPermanently,
                ),
                draft = "Would you like to review the prototype together?",
            ),
        )
    }

    /**
     * Uses the existing-initiation fixture with sending set to true.
     */
    internal val `lambda$1535187686`: @Composable () -> Unit = {
        ChatInitiationPreviewContent(
            state = ChatInitiationUiState(
                false,
                initiation = chatPreviewExistingInitiation(),
                sending = true,
            ),
        )
    }

    internal val `lambda$1871689815`: @Composable () -> Unit = {
        ChatStringsProvider(
            language = AppLanguage.English,
            content = `lambda$1535187686`,
        )
    }

    /**
     * This preview uses the existing-initiation fixture with no pending message, draft or sending
     * flag.
     */
    internal val `lambda$1918132921`: @Composable () -> Unit = {
        ChatInitiationPreviewContent(
            state = ChatInitiationUiState(
                false,
                initiation = chatPreviewExistingInitiation(),
            ),
        )
    }
}
