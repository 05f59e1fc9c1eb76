/*
 * Lists the ways a user profile screen can be entered.
 */
package com.app.pulsing.feature.profile.presentation

enum class UserProfileEntryMode {
    Standard,
    Activity,
    ActivityConnectionRequest
}
