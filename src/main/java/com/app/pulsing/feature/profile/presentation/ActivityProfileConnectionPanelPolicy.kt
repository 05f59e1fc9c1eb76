/*
 * Decides from a relationship status alone whether the profile's connection panel shows and
 * whether it shows its action section.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.feature.profile.domain.model.RelationshipStatus

object ActivityProfileConnectionPanelPolicy {
    /**
     * The exhaustive when forces any new status to be placed here before it compiles; connected
     * and self profiles hide the panel.
     */
    fun isVisible(relationshipStatus: RelationshipStatus): Boolean {
        return when (relationshipStatus) {
            RelationshipStatus.None,
            RelationshipStatus.OutgoingPending,
            RelationshipStatus.IncomingPending -> true

            RelationshipStatus.Connected,
            RelationshipStatus.Self -> false
        }
    }

    /**
     * Only an incoming pending request shows the action section, and that status is also one for
     * which the panel is visible.
     */
    fun showsRelationshipActionSection(relationshipStatus: RelationshipStatus): Boolean {
        return relationshipStatus == RelationshipStatus.IncomingPending
    }
}
