@file:JvmName("PulsingHelpHintsKt")

package com.app.pulsing.core.designsystem.navigation

import androidx.compose.runtime.compositionLocalOf

/**
 * Without a provider, readers get an empty set and a markSeen that does nothing.
 */
val LocalPulsingHelpHintState = compositionLocalOf { PulsingHelpHintState() }
