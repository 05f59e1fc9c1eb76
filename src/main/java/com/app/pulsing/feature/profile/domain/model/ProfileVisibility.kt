package com.app.pulsing.feature.profile.domain.model

/**
 * Domain models for the profile feature.
 */

enum class ProfileVisibility(val wireValue: String) {
    /**
     * Each wireValue is separate from the constant name, so a rename leaves the string unchanged.
     */
    Public("public"),
    Private("private"),
}
