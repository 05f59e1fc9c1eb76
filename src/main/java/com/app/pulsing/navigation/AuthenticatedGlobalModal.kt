package com.app.pulsing.navigation

private enum class AuthenticatedGlobalModal {
    Activity,
    Chat,
    EditProfile,
    ProfileSettings,
}
