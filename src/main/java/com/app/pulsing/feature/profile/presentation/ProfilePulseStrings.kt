package com.app.pulsing.feature.profile.presentation

/**
 * Resolves a resource id to text, filling in any format args.
 */
internal interface ProfilePulseStrings {
    operator fun get(resource: Int, vararg args: Any?): String
}
