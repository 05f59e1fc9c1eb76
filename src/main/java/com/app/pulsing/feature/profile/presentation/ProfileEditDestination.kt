/*
 * Enumerates the profile editing destinations, from the root screen to individual field screens.
 */
package com.app.pulsing.feature.profile.presentation

enum class ProfileEditDestination {
    Root,
    Identity,
    Gender,
    BirthDate,
    Bio,
    Links,
}
