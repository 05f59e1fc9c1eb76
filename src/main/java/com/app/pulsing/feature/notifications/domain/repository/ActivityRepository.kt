/*
 * Contract for the activity feed. The feed and unread count are exposed as nullable state flows
 * that observers can read at any time. Suspend calls refresh the feed, page it, and mark items
 * read, and each wraps its outcome in an ActivityResult.
 */
package com.app.pulsing.feature.notifications.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.notifications.domain.model.ActivityFeed
import com.app.pulsing.feature.notifications.domain.model.ActivityReadReceipt
import com.app.pulsing.feature.notifications.domain.model.ActivityReadWatermarks
import kotlinx.coroutines.flow.StateFlow

interface ActivityRepository {
    val feed: StateFlow<ActivityFeed?>
    val unreadCount: StateFlow<Int?>

    suspend fun refresh(language: AppLanguage): ActivityResult<ActivityFeed>
    /**
     * Requests and announcements page separately, and each call returns the whole feed.
     */
    suspend fun loadMoreRequests(language: AppLanguage): ActivityResult<ActivityFeed>
    suspend fun loadMoreAnnouncements(language: AppLanguage): ActivityResult<ActivityFeed>
    suspend fun markRead(
        language: AppLanguage,
        watermarks: ActivityReadWatermarks,
    ): ActivityResult<ActivityReadReceipt>

    /**
     * Not a suspend function, so the session reset can run without a coroutine.
     */
    fun clearSessionState()
}
