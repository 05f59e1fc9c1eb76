/*
 * Presentation helpers for profile screens: a derived image flag on OwnerProfileState,
 * connection-count extraction from a ProfileResult, merging a Relationship into a ProfileAccess, a
 * default relationship, and a generic ViewModel factory. withRelationship keeps the access variant
 * and only replaces the relationship, plus the count rule for full profiles.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.feature.profile.domain.model.OwnerProfileSummary
import com.app.pulsing.feature.profile.domain.model.ProfileAccess
import com.app.pulsing.feature.profile.domain.model.ProfileVisibility
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.model.RelationshipActions
import com.app.pulsing.feature.profile.domain.model.RelationshipStatus
import com.app.pulsing.feature.profile.domain.repository.ProfileResult

/**
 * True only when summary, profile and imageUrl are all non-null and the URL has a non-space
 * character; any null gives false.
 */
internal val OwnerProfileState.hasProfileImage: Boolean
    get() = summary?.profile?.imageUrl?.isNotBlank() == true

/**
 * Any result other than Success, such as a failed load, yields null rather than a count.
 */
internal fun ProfileResult<OwnerProfileSummary>.connectionCountOrNull(): Int? =
    (this as? ProfileResult.Success)?.value?.profile?.connectionCount

// Private profiles hide their connection count unless the viewer is connected
internal fun ProfileAccess.withRelationship(relationship: Relationship): ProfileAccess =
    when (this) {
        is ProfileAccess.Full -> copy(
            profile = if (profile.visibility == ProfileVisibility.Private && relationship.status != RelationshipStatus.Connected) {
                // A private profile with 42 connections seen by a non-connected viewer shows 0; a
                // Connected viewer or a non-private profile keeps 42.
                profile.copy(connectionCount = 0)
            } else {
                profile
            },
            relationship = relationship
        )
        is ProfileAccess.PrivatePreview -> copy(relationship = relationship)
    }

/**
 * Default used when no relationship is known: only sending a request is offered, with no request
 * or connection id.
 */
internal fun noneRelationship(): Relationship = Relationship(
    status = RelationshipStatus.None,
    requestId = null,
    connectionId = null,
    allowedActions = RelationshipActions(
        sendRequest = true,
        acceptRequest = false,
        rejectRequest = false,
        disconnect = false
    )
)

/**
 * The returned factory never compares modelClass with T; it always returns create() through an
 * unchecked cast.
 */
inline fun <reified T : ViewModel> profileViewModelFactory(
    crossinline create: () -> T
): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>): V =
            create() as V
    }
