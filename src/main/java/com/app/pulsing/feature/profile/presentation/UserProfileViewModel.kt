/*
 * Backs another user's profile screen. refresh loads the profile into a StateFlow. request,
 * accept, reject and disconnect all run through one launcher, which writes the returned
 * relationship into the loaded profile and reports it to a callback that can be replaced. A
 * relationship that arrives from outside before any profile has loaded is held back and merged
 * into the next successful load.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Another user's profile. Relationship actions are guarded against concurrent taps: while one is running,
 * further actions are ignored. On a `Conflict`/`NotFound` failure the local state is treated as stale and
 * the profile is reloaded.
 */
class UserProfileViewModel(
    private val userId: String,
    private val language: AppLanguage,
    private val profiles: ProfileRepository,
    private val connections: ConnectionsRepository,
    onRelationshipChanged: (Relationship) -> Unit = {},
) : ViewModel() {
    private val mutableState = MutableStateFlow(UserProfileState())
    private var relationshipChanged: (Relationship) -> Unit = onRelationshipChanged
    // The first onVisible call only sets this flag, because init has already started a load; every
    // later call reloads.
    private var hasBeenVisible = false
    // Consumed and cleared by the next successful load, which applies it over the relationship the
    // repository returned.
    private var pendingExternalRelationship: Relationship? = null
    val state: StateFlow<UserProfileState> = mutableState.asStateFlow()

    init {
        refresh()
    }

    fun onVisible() {
        if (hasBeenVisible) refresh() else hasBeenVisible = true
    }

    fun updateRelationshipChanged(callback: (Relationship) -> Unit) {
        relationshipChanged = callback
    }

    // Each call launches its own coroutine and none is cancelled, so with overlapping refreshes
    // the last one to finish sets the state.
    fun refresh(): Job = viewModelScope.launch {
        mutableState.update { it.copy(isLoading = true, message = null) }
        when (val result = profiles.profile(userId, language)) {
            is ProfileResult.Success -> {
                val mergedProfile = pendingExternalRelationship
                    ?.let { result.value.withRelationship(it) }
                pendingExternalRelationship = null
                mutableState.update {
                    // Builds a fresh state instead of copying, so message and any other fields go
                    // back to defaults. relationshipLoading is carried over so an action still in
                    // flight keeps its guard.
                    UserProfileState(
                        isLoading = false,
                        profile = mergedProfile ?: result.value,
                        relationshipLoading = it.relationshipLoading,
                    )
                }
            }
            is ProfileResult.Failure -> mutableState.update {
                // On failure the previous profile stays shown, and a null message becomes an empty
                // string.
                it.copy(isLoading = false, message = result.message.orEmpty())
            }
        }
    }

    fun request() = relationshipAction { connections.sendRequest(language, userId) }

    fun accept() {
        // Does nothing when no profile is loaded or the relationship has no request id.
        val requestId = mutableState.value.profile?.relationship?.requestId ?: return
        // By the time onSuccess runs, the launcher has already written the accepted relationship
        // into the profile. Holding it back makes the reload below keep that value.
        relationshipAction(onSuccess = {
            pendingExternalRelationship = mutableState.value.profile?.relationship
            refresh()
        }) { connections.acceptRequest(language, requestId) }
    }

    fun reject() {
        val requestId = mutableState.value.profile?.relationship?.requestId ?: return
        relationshipAction { connections.rejectRequest(language, requestId) }
    }

    fun reconcileExternalRelationship(relationship: Relationship) {
        // Held back only when nothing is loaded; otherwise it is applied directly below, and any
        // value held earlier is cleared.
        pendingExternalRelationship = relationship.takeIf { mutableState.value.profile == null }
        mutableState.update { state ->
            state.copy(profile = state.profile?.withRelationship(relationship))
        }
    }

    fun disconnect(onDisconnected: () -> Unit) {
        val id = mutableState.value.profile?.relationship?.connectionId ?: return
        relationshipAction(onDisconnected) {
            // A successful disconnect is turned into noneRelationship(), while failures pass
            // through unchanged.
            when (val result = connections.disconnect(language, id)) {
                is ProfileResult.Success -> ProfileResult.Success(noneRelationship())
                is ProfileResult.Failure -> result
            }
        }
    }

    private fun relationshipAction(
        onSuccess: () -> Unit = {},
        block: suspend () -> ProfileResult<Relationship>,
    ): Job = viewModelScope.launch {
        // The check runs inside the launched coroutine, so a second tap starts a job that returns
        // here while the first one is suspended in block.
        if (mutableState.value.relationshipLoading) return@launch
        mutableState.update { it.copy(relationshipLoading = true) }
        when (val result = block()) {
            is ProfileResult.Success -> {
                mutableState.update { state ->
                    state.copy(
                        profile = state.profile?.withRelationship(result.value),
                        relationshipLoading = false,
                    )
                }
                // The callback and onSuccess run only on success, after the state already holds
                // the new relationship.
                relationshipChanged(result.value)
                onSuccess()
            }
            is ProfileResult.Failure -> {
                mutableState.update { it.copy(relationshipLoading = false) }
                // Matched on the kind's name. Any other failure only clears the loading flag and
                // leaves the profile as it was.
                if (result.kind.name in setOf("Conflict", "NotFound")) refresh()
            }
        }
    }

}
