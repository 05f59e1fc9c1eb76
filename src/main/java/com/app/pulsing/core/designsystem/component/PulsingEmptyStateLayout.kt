package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Parent fills width; child fills width but width is capped to [PulsingEmptyStateDefaults.textMaxWidth]
 * and centered horizontally.
 */
fun Modifier.pulsingEmptyStateTextWidth(): Modifier = this
    .fillMaxWidth()
    .wrapContentWidth(Alignment.CenterHorizontally)
    .widthIn(max = PulsingEmptyStateDefaults.textMaxWidth)
    .fillMaxWidth()
