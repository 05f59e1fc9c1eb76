/*
 * Draws goal icons that come from a URL. PulseGoalPngIcon passes the URL to the design-system
 * catalog icon and asks for tinting only in Template mode. PulseGoalPngIconContent instead draws a
 * PulseGoalIconState: the bitmap when Loaded, a spinner when Loading, and an empty slot when
 * Unavailable. loadBitmap downloads and decodes a bitmap on the IO dispatcher, giving the image a
 * Loaded state can hold.
 */
package com.app.pulsing.feature.pulse.presentation.create

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingCatalogImageIcon
import com.app.pulsing.feature.pulse.domain.model.PulseGoalIconRenderingMode
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Used for both the connect and the read timeout, so a slow server can hold a load for up to about
 * 8 seconds per phase.
 */
private const val IMAGE_TIMEOUT_MS = 8_000

/**
 * Process-wide map of bitmaps by string key; ConcurrentHashMap lets coroutines on different
 * threads use it without extra locking.
 */
internal val imageCache = ConcurrentHashMap<String, ImageBitmap>()

/**
 * A null contentDescription becomes an empty string, and the catalog icon gets a boolean that is
 * true only for Template mode.
 */
@Composable
internal fun PulseGoalPngIcon(
    url: String?,
    renderingMode: PulseGoalIconRenderingMode,
    contentDescription: String?,
    tint: Color,
    modifier: Modifier = Modifier,
) {
    // Template icons are tinted by the catalog icon component.
    PulsingCatalogImageIcon(
        url,
        contentDescription.orEmpty(),
        modifier,
        renderingMode == PulseGoalIconRenderingMode.Template,
        tint,
    )
}

@Composable
internal fun PulseGoalPngIconContent(
    state: PulseGoalIconState,
    renderingMode: PulseGoalIconRenderingMode,
    contentDescription: String?,
    tint: Color,
    modifier: Modifier = Modifier,
) {
    // The fixed 28dp box keeps the layout stable, so an Unavailable state leaves empty space of
    // the same size.
    Box(
        modifier = modifier.size(28.dp),
        contentAlignment = Alignment.Center,
    ) {
        if (state is PulseGoalIconState.Loaded) {
            Image(
                bitmap = state.image,
                contentDescription = contentDescription,
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Fit,
                colorFilter = renderingMode.toColorFilter(tint),
            )
        }

        if (state is PulseGoalIconState.Loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = tint,
                strokeWidth = 1.5.dp,
            )
        }
    }
}

// Returns null when the download or decoding fails.
internal suspend fun loadBitmap(url: String?): ImageBitmap? = withContext(Dispatchers.IO) {
    // A null or malformed url, a network failure, or a timeout throws inside runCatching and so
    // yields null; an undecodable stream yields null from decodeStream.
    runCatching {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = IMAGE_TIMEOUT_MS
        connection.readTimeout = IMAGE_TIMEOUT_MS
        try {
            connection.inputStream.use { stream ->
                BitmapFactory.decodeStream(stream)?.asImageBitmap()
            }
        } finally {
            // Runs even when reading or decoding throws, so the connection is released on every
            // path.
            connection.disconnect()
        }
    }.getOrNull()
}

/**
 * Template mode recolours the bitmap with tint; any other mode returns null, which keeps the
 * image's own colours.
 */
private fun PulseGoalIconRenderingMode.toColorFilter(tint: Color): ColorFilter? =
    if (this == PulseGoalIconRenderingMode.Template) ColorFilter.tint(tint) else null
