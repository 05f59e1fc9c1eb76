/*
 * Hands a profile-settings callback down the composition through a static composition local.
 * ProfileSettingsNavigationProvider wraps the callback and installs it around its content.
 */
@file:JvmName("ProfileSettingsNavigationKt")

package com.app.pulsing.core.designsystem.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The default throws when invoked, so calling it outside a provider fails at call time.
 */
val LocalProfileSettingsNavigation = staticCompositionLocalOf<ProfileSettingsNavigation> {
    ProfileSettingsNavigation {
        error("Profile settings navigation was not provided.")
    }
}

@Composable
fun ProfileSettingsNavigationProvider(
    onOpenProfileSettings: () -> Unit,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalProfileSettingsNavigation provides ProfileSettingsNavigation(onOpenProfileSettings),
        content = content,
    )
}
