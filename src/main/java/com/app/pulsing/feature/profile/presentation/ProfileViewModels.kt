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
 * A blank image URL counts as no image, the same as null.
 */
private val OwnerProfileState.hasProfileImage: Boolean
    get() = summary?.profile?.imageUrl?.isNotBlank() == true

/**
 * Null for any non-Success result, and also when the count itself is null.
 */
private fun ProfileResult<OwnerProfileSummary>.connectionCountOrNull(): Int? =
    (this as? ProfileResult.Success)?.value?.profile?.connectionCount

// Private profiles hide their connection count unless the viewer is connected
private fun ProfileAccess.withRelationship(relationship: Relationship): ProfileAccess =
    when (this) {
        is ProfileAccess.Full -> copy(
            profile = if (profile.visibility == ProfileVisibility.Private && relationship.status != RelationshipStatus.Connected) {
                profile.copy(connectionCount = null)
            } else {
                profile
            },
            relationship = relationship
        )
        is ProfileAccess.PrivatePreview -> copy(relationship = relationship)
    }

/**
 * Default used when no relationship is known: only following is offered, and direct messaging
 * stays undecided as null.
 */
private fun noneRelationship(): Relationship = Relationship(
    status = RelationshipStatus.None,
    canMessageDirectly = null,
    draftText = null,
    actions = RelationshipActions(
        canFollow = true,
        canRequestConnection = false,
        canCancelRequest = false,
        canDisconnect = false
    )
)

/**
 * Ignores modelClass and always returns what create() builds. The cast is unchecked, so asking
 * this factory for another class fails only where the result is used.
 */
inline fun <reified T : ViewModel> profileViewModelFactory(
    crossinline create: () -> T
): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>): V =
            create() as V
    }
