/*
 * Names four fixed modal kinds, none of which carries data.
 */
package com.app.pulsing.navigation

internal enum class AuthenticatedGlobalModal {
    Activity,
    Chat,
    EditProfile,
    ProfileSettings,
}
