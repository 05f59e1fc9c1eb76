/*
 * Shows the bundled logo drawable scaled to fit the caller's bounds, keeping its aspect ratio
 * without cropping.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.app.pulsing.core.designsystem.R

@Composable
fun PulsingLogo(
    contentDescription: String,
    modifier: Modifier = Modifier,
) {
    Image(
        painter = painterResource(R.drawable.pulsing_logo),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Fit,
    )
}
