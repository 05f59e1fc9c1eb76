/*
 * Drives the activity screen by mirroring the repository's feed flow into one ActivityUiState and
 * by sending refresh, paging, mark-read and accept/reject calls to the repository and connection
 * actions. Every operation runs in viewModelScope and writes back through mutableState.update, so
 * the screen only observes state. Request outcomes recorded here live in requestPresentation,
 * keyed by request id, and are cleared when the feed's generation changes. A successful mark-read,
 * accept or reject calls onBadgeMutationCompleted, and some failures start a refresh to resync.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.notifications.domain.model.ActivityReadWatermarks
import com.app.pulsing.feature.notifications.domain.repository.ActivityActionResult
import com.app.pulsing.feature.notifications.domain.repository.ActivityConnectionActions
import com.app.pulsing.feature.notifications.domain.repository.ActivityFailureKind
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityRequestResolution
import com.app.pulsing.feature.notifications.domain.repository.ActivityResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The when has no else branch, so adding a resolution value requires a matching branch here.
 */
private fun ActivityRequestResolution.presentation(): ActivityRequestPresentation =
    when (this) {
        ActivityRequestResolution.Accepted -> ActivityRequestPresentation.Accepted
        ActivityRequestResolution.Rejected -> ActivityRequestPresentation.Rejected
    }

/**
 * The factory ignores modelClass and always builds an ActivityViewModel, so the unchecked cast is
 * only valid when it is asked for that type.
 */
fun activityViewModelFactory(
    language: AppLanguage,
    repository: ActivityRepository,
    connectionActions: ActivityConnectionActions,
    onBadgeMutationCompleted: () -> Unit = {},
): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ActivityViewModel(language, repository, connectionActions, onBadgeMutationCompleted) as T
    }

class ActivityViewModel(
    private val language: AppLanguage,
    private val repository: ActivityRepository,
    private val connectionActions: ActivityConnectionActions,
    private val onBadgeMutationCompleted: () -> Unit = {}
) : ViewModel() {
    // Becomes true on the first onVisible call; together with startedWithCachedFeed it decides
    // whether that call refreshes.
    private var hasBeenVisible = false
    // Captured once at construction: with a cached feed, init skips its refresh, so the first
    // onVisible has to fetch instead.
    private val startedWithCachedFeed = repository.feed.value != null
    private val mutableState = MutableStateFlow(
        ActivityUiState(loading = repository.feed.value == null, feed = repository.feed.value)
    )
    // Generations already sent to markRead, so repeated display callbacks for one generation send
    // one request; a failed call removes its generation so it can be retried.
    private val markedGenerations = mutableSetOf<Long>()
    val state: StateFlow<ActivityUiState> = mutableState.asStateFlow()

    init {
        viewModelScope.launch {
            // Null emissions are skipped and the current state is kept; a newer emission cancels
            // handling of an older one.
            repository.feed.collectLatest { feed ->
                if (feed == null) return@collectLatest
                // A new feed generation invalidates the locally resolved request presentations
                val previousGeneration = mutableState.value.feed?.generation
                mutableState.update { current ->
                    val generationChanged = previousGeneration != null && previousGeneration != feed.generation
                    current.copy(
                        loading = false,
                        refreshing = false,
                        feed = feed,
                        requestPresentation = if (generationChanged) emptyMap() else current.requestPresentation
                    )
                }
            }
        }
        // Only fetches when nothing is cached; a cached feed waits for onVisible to refresh.
        if (repository.feed.value == null) refresh()
    }

    // Without a cache, init already refreshed, so the first call only records visibility and later
    // calls refresh. With a cached feed, even the first call refreshes.
    fun onVisible() {
        val shouldRefresh = hasBeenVisible || startedWithCachedFeed
        hasBeenVisible = true
        if (shouldRefresh) refresh()
    }

    // Shows the full-screen loader only when there is no feed yet, otherwise the refresh
    // indicator. Success does nothing here because the new feed arrives through the collector in
    // init, which clears both flags.
    fun refresh(): Job = viewModelScope.launch {
        mutableState.update {
            it.copy(
                loading = it.feed == null,
                refreshing = it.feed != null,
                error = null
            )
        }
        when (val result = repository.refresh(language)) {
            is ActivityResult.Success -> Unit
            is ActivityResult.Failure -> mutableState.update {
                it.copy(loading = false, refreshing = false, error = result.message)
            }
        }
    }

    fun loadMoreRequests(): Job = loadMore(requests = true)
    fun loadMoreAnnouncements(): Job = loadMore(requests = false)

    // Marks the displayed sections read up to the feed's watermarks, once per generation. A
    // section's watermark is sent only if that section is shown, and matchedPulses is never sent
    // from here. Returns early when there is no feed, no unread items, or nothing to send.
    fun contentDisplayed(generation: Long, showsRequests: Boolean, showsAnnouncements: Boolean) {
        val feed = mutableState.value.feed ?: return
        if (generation in markedGenerations || feed.unreadCounts.total == 0) return
        val watermarks = ActivityReadWatermarks(
            connectionRequests = feed.readWatermarks.connectionRequests.takeIf { showsRequests },
            systemAnnouncements = feed.readWatermarks.systemAnnouncements.takeIf { showsAnnouncements },
            matchedPulses = null
        )
        if (watermarks.connectionRequests == null && watermarks.systemAnnouncements == null) return
        // Recorded before the launch so calls made while the request runs do not send duplicates.
        markedGenerations += generation
        viewModelScope.launch {
            when (val result = repository.markRead(language, watermarks)) {
                is ActivityResult.Success -> onBadgeMutationCompleted()
                is ActivityResult.Failure -> {
                    markedGenerations -= generation
                    // An invalid watermark refetches the feed so later calls use current
                    // watermarks.
                    if (result.kind == ActivityFailureKind.InvalidWatermark) refresh()
                }
            }
        }
    }

    // Ids missing from the current feed are silently ignored; the profile id comes from the
    // matching request. reject follows the same rule.
    fun accept(requestId: String) {
        val profileId = mutableState.value.feed?.connectionRequests
            ?.firstOrNull { it.requestId == requestId }
            ?.profile
            ?.id
            ?: return
        act(requestId) { connectionActions.accept.accept(language, requestId, profileId) }
    }

    fun reject(requestId: String) {
        val profileId = mutableState.value.feed?.connectionRequests
            ?.firstOrNull { it.requestId == requestId }
            ?.profile
            ?.id
            ?: return
        act(requestId) { connectionActions.reject.reject(language, requestId, profileId) }
    }

    // Applies resolutions made elsewhere, only for requests in the current feed, and overwrites
    // existing entries for the same id. For example, {a: Accepted, z: Rejected} with requests a
    // and b adds only a as Accepted.
    fun reconcileExternalResolutions(resolutions: Map<String, ActivityRequestResolution>) {
        val presentation = mutableState.value.feed?.connectionRequests.orEmpty()
            .mapNotNull { request -> resolutions[request.requestId]?.let { request.requestId to it.presentation() } }
            .toMap()
        if (presentation.isNotEmpty()) mutableState.update { it.copy(requestPresentation = it.requestPresentation + presentation) }
    }

    // Clears the one-shot message once the screen has shown it.
    fun consumeFeedback() = mutableState.update { it.copy(feedback = null) }

    // Does nothing when that list is already paging or has no next cursor. Loaded items are not
    // read from the result here; only the feed collector updates feed.
    private fun loadMore(requests: Boolean): Job = viewModelScope.launch {
        val current = mutableState.value
        if (requests && (current.loadingMoreRequests || current.feed?.requestNextCursor == null)) return@launch
        if (!requests && (current.loadingMoreAnnouncements || current.feed?.systemNextCursor == null)) return@launch
        mutableState.update {
            if (requests) it.copy(loadingMoreRequests = true)
            else it.copy(loadingMoreAnnouncements = true)
        }
        val result = if (requests) repository.loadMoreRequests(language) else repository.loadMoreAnnouncements(language)
        // Only the chosen list's flag is reset, so paging on the other list continues. Success
        // clears feedback; a failure with a null message sets it to an empty string.
        mutableState.update {
            val message = (result as? ActivityResult.Failure)?.message ?: ""
            it.copy(
                loadingMoreRequests = if (requests) false else it.loadingMoreRequests,
                loadingMoreAnnouncements = if (requests) it.loadingMoreAnnouncements else false,
                feedback = if (result is ActivityResult.Failure) message else null
            )
        }
    }

    // Allows one accept or reject in flight per request id. Both outcomes release the id; success
    // records the presentation, and failure shows the message or an empty string.
    private fun act(requestId: String, operation: suspend () -> ActivityActionResult): Job = viewModelScope.launch {
        if (requestId in mutableState.value.requestsInFlight) return@launch
        mutableState.update { it.copy(requestsInFlight = it.requestsInFlight + requestId) }
        when (val result = operation()) {
            is ActivityActionResult.Success -> {
                mutableState.update {
                    it.copy(
                        requestsInFlight = it.requestsInFlight - requestId,
                        requestPresentation = it.requestPresentation + (requestId to result.resolution.presentation())
                    )
                }
                onBadgeMutationCompleted()
            }
            is ActivityActionResult.Failure -> {
                mutableState.update {
                    it.copy(
                        requestsInFlight = it.requestsInFlight - requestId,
                        feedback = result.message ?: ""
                    )
                }
                // A 404 or 409 refetches the feed; any other status only shows the message.
                if (result.statusCode in setOf(404, 409)) refresh()
            }
        }
    }
}
