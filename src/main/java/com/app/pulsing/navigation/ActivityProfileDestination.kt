/*
 * Pairs a user id with the mode in which that user's profile is opened.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.profile.presentation.UserProfileEntryMode

internal data class ActivityProfileDestination(
    val userId: String,
    val entryMode: UserProfileEntryMode,
)
