/*
 * Shows a small icon fetched from a URL, with a spinner while it loads and nothing when the URL is
 * blank or the fetch fails. The public composable runs a produceState keyed on the URL. A blank
 * URL ends as Unavailable, a cached bitmap is used at once, and otherwise the bitmap is downloaded
 * off the main thread and stored in a process-wide map before being shown. CatalogImageContent
 * only draws whichever of the three states it receives, inside a fixed 28dp box.
 */
package com.app.pulsing.core.designsystem.component

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun PulsingCatalogImageIcon(
    url: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Boolean = true,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
    // The producer restarts whenever url changes, and the previous load is cancelled.
    val imageState = produceState<CatalogImageState>(initialValue = CatalogImageState.Loading, url) {
        // The state holder outlives key changes, so without this reset a new url would keep
        // showing the previous image until its own load finished.
        value = CatalogImageState.Loading
        if (url.isNullOrBlank()) {
            value = CatalogImageState.Unavailable
            return@produceState
        }

        val cached = catalogImageCache[url]
        if (cached != null) {
            value = CatalogImageState.Loaded(cached)
            return@produceState
        }

        val bitmap = loadCatalogBitmap(url)
        if (bitmap != null) {
            // Only successful decodes are cached, so a failed URL is fetched again the next time
            // the producer runs for it.
            catalogImageCache[url] = bitmap
            value = CatalogImageState.Loaded(bitmap)
        } else {
            value = CatalogImageState.Unavailable
        }
    }

    CatalogImageContent(
        state = imageState.value,
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint,
        color = color,
    )
}

@Composable
private fun CatalogImageContent(
    state: CatalogImageState,
    contentDescription: String?,
    modifier: Modifier,
    tint: Boolean,
    color: Color,
) {
    // The 28dp box is always laid out, so rows keep the same spacing whether the icon is loading,
    // shown or missing.
    Box(
        modifier = modifier.size(28.dp),
        contentAlignment = Alignment.Center,
    ) {
        when (state) {
            CatalogImageState.Loading -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = color,
                    strokeWidth = 1.5.dp,
                )
            }
            is CatalogImageState.Loaded -> {
                Image(
                    bitmap = state.image,
                    contentDescription = contentDescription,
                    modifier = Modifier.size(24.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = if (tint) ColorFilter.tint(color) else null,
                )
            }
            // Nothing is drawn here, but the empty box still takes its space.
            CatalogImageState.Unavailable -> Unit
        }
    }
}

// Downloads and decodes the image on the IO dispatcher; any failure yields null.
private suspend fun loadCatalogBitmap(url: String): ImageBitmap? = withContext(Dispatchers.IO) {
    runCatching {
        val connection = URL(url).openConnection() as HttpURLConnection
        // The same 8000 ms limit applies separately to connecting and to reading.
        connection.connectTimeout = IMAGE_TIMEOUT_MS
        connection.readTimeout = IMAGE_TIMEOUT_MS
        try {
            // decodeStream returns null for data it cannot decode, and that null becomes
            // Unavailable just as a thrown error does.
            connection.inputStream.use { input ->
                BitmapFactory.decodeStream(input)?.asImageBitmap()
            }
        } finally {
            // This runs even when reading throws, and runCatching then turns the exception into
            // null.
            connection.disconnect()
        }
    }.getOrNull()
}

private sealed interface CatalogImageState {
    data object Loading : CatalogImageState

    data class Loaded(val image: ImageBitmap) : CatalogImageState

    data object Unavailable : CatalogImageState
}

private const val IMAGE_TIMEOUT_MS = 8000

// Decoded images kept in memory, keyed by URL.
private val catalogImageCache = ConcurrentHashMap<String, ImageBitmap>()
