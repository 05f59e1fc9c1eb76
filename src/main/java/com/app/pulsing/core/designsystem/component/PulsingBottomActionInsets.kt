/*
 * Pads the bottom of a composable by the taller of the navigation-bar inset and the keyboard
 * inset, because union takes the larger value on each side. This keeps bottom actions above both.
 * The call to only(Bottom) drops the side and top insets, so the content's horizontal edges are
 * left untouched.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Modifier.pulsingBottomActionInsets(): Modifier =
    windowInsetsPadding(
        WindowInsets.navigationBars
            .union(WindowInsets.ime)
            .only(WindowInsetsSides.Bottom),
    )
