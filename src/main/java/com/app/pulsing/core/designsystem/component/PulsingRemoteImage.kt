/*
 * Shows a remote image in a centered box, with a tinted placeholder as fallback. The bitmap sits
 * in state keyed on the url: it starts from PulsingRemoteImageCache.get, then the producer calls
 * getOrLoad, and the box picks placeholder or bitmap from that state.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.R

@Composable
fun PulsingRemoteImage(
    url: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    size: Dp = 28.dp,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    placeholder: Painter? = null,
    imageModifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null,
) {
    // Keying on url cancels the running producer and starts a new one when the url changes;
    // initialValue is read only on first composition.
    val bitmapState = produceState<ImageBitmap?>(
        initialValue = url?.let { PulsingRemoteImageCache.get(it) },
        key1 = url,
    ) {
        // A missing or blank url resets the image to the placeholder, and a new url shows it until
        // its image is loaded.
        value = null
        // Blank urls such as "  " become null, so getOrLoad never sees them.
        val normalizedUrl = url?.takeIf { it.isNotBlank() }
        value = normalizedUrl?.let { PulsingRemoteImageCache.getOrLoad(it) }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        val bitmap = bitmapState.value
        // Null covers a missing or blank url, a load still running, and a null result from
        // getOrLoad.
        if (bitmap == null) {
            // The placeholder keeps the fixed size and is always tinted, even a custom painter;
            // colorFilter is not used here.
            Image(
                painter = placeholder ?: painterResource(R.drawable.ic_profile_placeholder),
                contentDescription = contentDescription,
                modifier = Modifier.size(size),
                contentScale = ContentScale.Inside,
                colorFilter = ColorFilter.tint(tint),
            )
        } else {
            // imageModifier is chained after fillMaxSize, so its rules apply on top; size and tint
            // are ignored here.
            Image(
                bitmap = bitmap,
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxSize()
                    .then(imageModifier),
                contentScale = contentScale,
                colorFilter = colorFilter,
            )
        }
    }
}
