/*
 * Describes one tab destination as a route string plus optional payloads for three discovery
 * screens and a chat handoff.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.chat.presentation.ChatConversationHandoff
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryRootDestination

/**
 * Every field except route has a default, so a bare route is valid: entryId starts at 0 and each
 * payload starts as null.
 */
data class MainTabDestination(
    val route: String,
    val entryId: Long = 0L,
    val discoveryRoot: DiscoveryRootDestination? = null,
    val discoveryGoalPath: DiscoveryGoalPathDestination? = null,
    val discoveryMap: DiscoveryMapDestination? = null,
    val chatHandoff: ChatConversationHandoff? = null,
)
