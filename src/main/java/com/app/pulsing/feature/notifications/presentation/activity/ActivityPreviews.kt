/*
 * Draws the activity screen in preview composables marked with CorePreviews, in both languages and
 * several feed shapes. Each preview wraps its content in ActivityPreviewTheme, which supplies
 * theme and strings for one language. It then draws ActivityContent from the fixed state built by
 * previewState, sometimes trimmed by withoutRequests or withoutSystemAnnouncements so that one
 * section is empty.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.notifications.domain.model.ActivityFeed
import com.app.pulsing.feature.notifications.domain.model.ActivityProfile
import com.app.pulsing.feature.notifications.domain.model.ActivityProfileTier
import com.app.pulsing.feature.notifications.domain.model.ActivityProfileVisibility
import com.app.pulsing.feature.notifications.domain.model.ActivityReadWatermarks
import com.app.pulsing.feature.notifications.domain.model.ActivityUnreadCounts
import com.app.pulsing.feature.notifications.domain.model.ActivityVerificationBadge
import com.app.pulsing.feature.notifications.domain.model.ConnectionRequestActivity
import com.app.pulsing.feature.notifications.domain.model.SystemAnnouncementActivity
import com.app.pulsing.feature.notifications.presentation.ActivityStringsProvider

/**
 * Persian previews always come out light and English ones dark, because ActivityPreviewTheme picks
 * the theme mode from the language.
 */
@CorePreviews
@Composable
private fun ActivityPersianLightPreview() {
    ActivityPreviewTheme(AppLanguage.Persian) { ActivityContent(state = previewState()) }
}

@CorePreviews
@Composable
private fun ActivityEnglishDarkPreview() {
    ActivityPreviewTheme(AppLanguage.English) { ActivityContent(state = previewState()) }
}

@CorePreviews
@Composable
private fun ActivityNoRequestsPersianPreview() {
    ActivityPreviewTheme(AppLanguage.Persian) {
        ActivityContent(state = previewState().withoutRequests())
    }
}

@CorePreviews
@Composable
private fun ActivityNoRequestsEnglishPreview() {
    ActivityPreviewTheme(AppLanguage.English) {
        ActivityContent(state = previewState().withoutRequests())
    }
}

@CorePreviews
@Composable
private fun ActivityNoSystemItemsPersianPreview() {
    ActivityPreviewTheme(AppLanguage.Persian) {
        ActivityContent(state = previewState().withoutSystemAnnouncements())
    }
}

@CorePreviews
@Composable
private fun ActivityNoSystemItemsEnglishPreview() {
    ActivityPreviewTheme(AppLanguage.English) {
        ActivityContent(state = previewState().withoutSystemAnnouncements())
    }
}

/**
 * The help previews skip previewState and only exercise the theme and string wrapping.
 */
@CorePreviews
@Composable
private fun ActivityHelpPersianPreview() {
    ActivityPreviewTheme(AppLanguage.Persian) { PreviewHelpScreen() }
}

@CorePreviews
@Composable
private fun ActivityHelpEnglishPreview() {
    ActivityPreviewTheme(AppLanguage.English) { PreviewHelpScreen() }
}

/**
 * Any language other than Persian falls to the dark theme, so adding a language here also settles
 * its theme mode.
 */
@Composable
private fun ActivityPreviewTheme(language: AppLanguage, content: @Composable () -> Unit) {
    PulsingTheme(
        language = language,
        themeMode = if (language == AppLanguage.Persian) ThemeMode.Light else ThemeMode.Dark
    ) {
        // The strings provider sits inside PulsingTheme, so the content gets both the theme and
        // the language's strings. Surface then fills the preview area with the scheme's background
        // color.
        ActivityStringsProvider(language) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
                content = content
            )
        }
    }
}

/**
 * The three requests cover a gold public sender, a featured public sender with zero pulses and a
 * gold private sender, alongside one unread announcement. The unread counts of 3 and 1 add up to
 * the total of 4, and both next cursors are null.
 */
private fun previewState(): ActivityUiState = ActivityUiState(
    false,
    feed = ActivityFeed(
        requests = listOf(
            previewRequest("request-1", ActivityProfileTier.Gold, isPrivate = false),
            previewRequest(
                "request-2",
                ActivityProfileTier.Featured,
                isPrivate = false,
                pulseCount = 0
            ),
            previewRequest("request-3", ActivityProfileTier.Gold, isPrivate = true),
        ),
        nextCursor = null,
        systemAnnouncements = listOf(
            SystemAnnouncementActivity(
                id = "announcement-1",
                title = "A fresh Pulsing feature is ready",
                body = "You can now follow pulses close to your goals more precisely.",
                createdAt = "2026-08-16T12:00:00.000Z",
                isRead = false
            )
        ),
        systemNextCursor = null,
        unreadCounts = ActivityUnreadCounts(3, 1, 4),
        readWatermarks = ActivityReadWatermarks("requests", "announcements"),
        generation = 1
    )
)

/**
 * Returns the state unchanged when feed is null. Otherwise it clears the requests, zeroes their
 * unread count and drops their watermark. The total is fixed at 1, the single announcement in
 * previewState, rather than recomputed.
 */
private fun ActivityUiState.withoutRequests(): ActivityUiState {
    val source = feed ?: return this
    return copy(
        feed = source.copy(
            requests = emptyList(),
            unreadCounts = source.unreadCounts.copy(requests = 0, total = 1),
            readWatermarks = source.readWatermarks.copy(
                requests = null
            )
        )
    )
}

/**
 * Mirrors withoutRequests: the system count becomes 0 and the total 3, the requests left from
 * previewState's 3 + 1 = 4.
 */
private fun ActivityUiState.withoutSystemAnnouncements(): ActivityUiState {
    val source = feed ?: return this
    return copy(
        feed = source.copy(
            systemAnnouncements = emptyList(),
            unreadCounts = source.unreadCounts.copy(systemTotal = 0, total = 3),
            readWatermarks = source.readWatermarks.copy(
                systemAnnouncements = null
            )
        )
    )
}

/**
 * Private senders get a null display name, bio and pulse count, so pulseCount is ignored for them;
 * only the Featured tier gets the blue badge. The sender id prefixes the request id, so request-1
 * gives user-request-1.
 */
private fun previewRequest(
    id: String,
    tier: ActivityProfileTier,
    isPrivate: Boolean,
    pulseCount: Int = 5
): ConnectionRequestActivity = ConnectionRequestActivity(
    id = id,
    createdAt = "2026-08-16T12:00:00.000Z",
    isRead = false,
    sender = ActivityProfile(
        id = "user-$id",
        username = if (isPrivate) "kiana.m" else "negar.m",
        profileVisibility = if (isPrivate) ActivityProfileVisibility.Private else ActivityProfileVisibility.Public,
        verificationBadge = if (tier == ActivityProfileTier.Featured) ActivityVerificationBadge.Blue else ActivityVerificationBadge.None,
        profileTier = tier,
        displayName = if (isPrivate) null else "Negar Mohammadi",
        avatarUrl = null,
        bio = if (isPrivate) null else "Interested in design and creative ideas",
        visiblePulseCount = if (isPrivate) null else pulseCount
    )
)
