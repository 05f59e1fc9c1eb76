/*
 * Holds two shared spacing values, 5dp and 4dp, for status gaps.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object PulsingProfileIdentityDefaults {
    val StatusTopGap: Dp = 5.dp
    val StatusActionGap: Dp = 4.dp
}
