/*
 * Defines two icon lambdas for the goal suggestion dialog, one vector icon and one drawable image.
 * Both take their color from goalSuggestionTextColor(), which is called each time the lambda
 * composes, so they match the dialog text.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons

/**
 * Vector icon sized 25dp, colored through Icon's own tint parameter.
 */
internal val goalSuggestionTelegramIcon: @Composable () -> Unit = {
    Icon(
        imageVector = PulsingDialogIcons.Telegram,
        contentDescription = null,
        Modifier.size(25.dp),
        goalSuggestionTextColor()
    )
}

/**
 * Image does not tint by itself, so ColorFilter.tint with BlendMode.SrcIn paints the text color
 * only where the drawable has alpha, keeping its shape; sized 27dp, 2dp larger than the vector
 * icon.
 */
internal val goalSuggestionBaleIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.bale_logo),
        contentDescription = null,
        Modifier.size(27.dp),
        colorFilter = ColorFilter.tint(goalSuggestionTextColor(), BlendMode.SrcIn)
    )
}
