/*
 * Gathers the Material rounded icons used by the navigation bars under app-level names, so the
 * bars refer to PulsingIcons rather than to the icon library.
 */
package com.app.pulsing.core.designsystem.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Icons of the navigation bars; Back and Next mirror in right-to-left layouts.
 */
object PulsingIcons {
    /**
     * Back and Next need the AutoMirrored variants; the plain Rounded arrows would not flip in
     * right-to-left layouts.
     */
    val Back: ImageVector = Icons.AutoMirrored.Rounded.ArrowBack
    val Next: ImageVector = Icons.AutoMirrored.Rounded.ArrowForward
    val Close: ImageVector = Icons.Rounded.Close
    val Menu: ImageVector = Icons.Rounded.Menu
    val Search: ImageVector = Icons.Rounded.Search
    val Settings: ImageVector = Icons.Rounded.Settings
    val Notifications: ImageVector = Icons.Rounded.Notifications
    /**
     * Help is drawn with the Info glyph; no separate help icon is defined.
     */
    val Help: ImageVector = Icons.Rounded.Info
}
