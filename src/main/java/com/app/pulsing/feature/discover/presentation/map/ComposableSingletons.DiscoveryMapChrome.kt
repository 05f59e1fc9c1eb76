/*
 * Holds one stored composable that shows the discover_map_retry string in the labelLarge style.
 * Because it runs in RowScope, it can only be passed where a RowScope content lambda is expected.
 */
package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource

@kotlin.jvm.JvmField
val `lambda-243680823`: @Composable RowScope.() -> Unit = @Composable {
  PulsingText(
    text = discoveryStringResource(R.string.discover_map_retry),
    style = MaterialTheme.typography.labelLarge,
  )
}
