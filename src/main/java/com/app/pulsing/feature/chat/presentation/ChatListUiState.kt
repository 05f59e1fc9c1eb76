/*
 * Holds one immutable snapshot of the chat list screen. It includes the loaded summary, the
 * conversations, the goals with each goal's conversations keyed by string id, the search queries,
 * the paging cursors, the expanded and loading goal sets, and the revision counters.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatGoal
import com.app.pulsing.feature.chat.domain.model.ChatSummary

/**
 * Every field has a default, so ChatListUiState() is the initial state: loading is true, the
 * summary counts are zero, and every list, map, set and cursor starts empty or null.
 */
data class ChatListUiState(
    val loading: Boolean = true,
    val summary: ChatSummary = ChatSummary(0, 0, 0, 0, "", false),
    val conversations: List<ChatConversation> = emptyList(),
    val goals: List<ChatGoal> = emptyList(),
    val goalConversations: Map<String, List<ChatConversation>> = emptyMap(),
    val query: String = "",
    val conversationQuery: String? = null,
    val goalQuery: String? = null,
    val displayReferenceAt: String = "",
    val grouped: Boolean = false,
    val conversationNextCursor: String? = null,
    val goalNextCursor: String? = null,
    val goalConversationNextCursors: Map<String, String?> = emptyMap(),
    val expandedGoalIds: Set<String> = emptySet(),
    val loadingGoalIds: Set<String> = emptySet(),
    val pendingPolicyUserIds: Set<String> = emptySet(),
    val rowEntranceRevision: Long = 0L,
    val localMutationRevision: Long = 0L,
    val errorMessage: String? = null,
)
