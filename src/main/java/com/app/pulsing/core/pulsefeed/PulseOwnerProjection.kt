/*
 * Describes a pulse owner in one of two forms that share id, username, visibility, verification
 * and vibe: Full adds a display name and image URL, while PrivatePreview leaves these out.
 */
package com.app.pulsing.core.pulsefeed

import com.app.pulsing.core.common.ProfileVibe

sealed interface PulseOwnerProjection {
    val id: String
    val username: String?
    val visibility: PulseOwnerVisibility
    val verification: PulseOwnerVerification
    val vibe: ProfileVibe?

    data class Full(
        override val id: String,
        override val username: String?,
        override val visibility: PulseOwnerVisibility,
        override val verification: PulseOwnerVerification,
        val displayName: String?,
        val imageUrl: String?,
        override val vibe: ProfileVibe? = null
    ) : PulseOwnerProjection

    data class PrivatePreview(
        override val id: String,
        override val username: String?,
        override val visibility: PulseOwnerVisibility,
        override val verification: PulseOwnerVerification
    ) : PulseOwnerProjection {
        /**
         * Fixed to null and kept out of the constructor, so neither construction nor copy() can
         * give a preview a vibe.
         */
        override val vibe: ProfileVibe? = null
    }
}
