/*
 * Renders the conversations nested under one chat goal, with every lookup keyed by the goal's
 * source pulse id. While that id is loading, only a centred indicator shows. Otherwise one row is
 * drawn per stored conversation, followed by a load-more control whenever a next-page cursor is
 * recorded. Which row's menu is open is held by the caller through menuId and onMenuChange.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator

import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatGoal

/**
 * Only one menu can be open at a time. A row's menu toggle reports its own id when expanding and
 * null when collapsing, so opening another row's menu replaces the current one.
 */
@Composable
internal fun AnimatedVisibilityScope.ChatGoalChildrenContent(
    state: ChatListUiState,
    goal: ChatGoal,
    onLoadMoreGoalChildren: (String) -> Unit,
    menuId: String?,
    onOpen: (String) -> Unit,
    onMenuChange: (String?) -> Unit,
    onBlock: (ChatConversation) -> Unit,
    onReport: (String) -> Unit,
    onHide: (ChatConversation) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // During loading, the rows already fetched for this goal are hidden, not shown alongside
        // the indicator.
        if (state.loadingGoalIds.contains(goal.sourcePulseId)) {
            Box(modifier = Modifier.fillMaxWidth().height(64.dp), contentAlignment = Alignment.Center) {
                PulsingContentLoadingIndicator()
            }
        } else {
            // A goal with no entry in the map draws no rows, but the cursor check below still
            // runs.
            state.goalConversations[goal.sourcePulseId].orEmpty().forEach { conversation ->
                ChatConversationRow(
                    conversation = conversation,
                    isMenuOpen = menuId == conversation.id,
                    isGoalChild = true,
                    displayReferenceAt = state.displayReferenceAt,
                    openAction = { onOpen(conversation.id) },
                    menuAction = { expanded -> onMenuChange(if (expanded) conversation.id else null) },
                    // Each menu entry closes the menu before or after running its action
                    blockAction = {
                        onMenuChange(null)
                        onBlock(conversation)
                    },
                    reportAction = {
                        onReport(conversation.peer.userId)
                        onMenuChange(null)
                    },
                    hideAction = {
                        onHide(conversation)
                        onMenuChange(null)
                    },
                    isMuted = state.pendingPolicyUserIds.contains(conversation.peer.userId),
                )
            }
            // Both a missing key and a null cursor hide the control, so the last page ends paging.
            if (state.goalConversationNextCursors[goal.sourcePulseId] != null) {
                ChatLoadMore({ onLoadMoreGoalChildren(goal.sourcePulseId) })
            }
        }
    }
}
