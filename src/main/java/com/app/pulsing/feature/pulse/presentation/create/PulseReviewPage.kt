package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.theme.PulsingColors

/**
 * contentDescription is null, so accessibility services skip this icon and treat it as decorative.
 */
private val pulseSmallIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = PulseCreateIcons.PulseSmall,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = PulsingColors.pulseGoldText,
    )
}
