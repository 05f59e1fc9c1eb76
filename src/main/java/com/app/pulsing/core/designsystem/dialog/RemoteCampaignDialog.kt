/*
 * Shows a campaign dialog whose body is an artwork area above a message, using PulsingDialogFrame
 * for the frame and buttons. The artwork area downloads the model's image URL on the IO dispatcher
 * and tracks the result as a CampaignImageState. A loaded bitmap is shown cropped. A missing or
 * blank URL falls back to a drawn vector artwork, and both loading and failure show a tinted
 * placeholder box. The drawn artwork maps points from a fixed 220 by 100 dp design into whatever
 * size the caller gives it.
 */
package com.app.pulsing.core.designsystem.dialog

import android.graphics.BitmapFactory
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun RemoteCampaignDialog(
    model: RemoteCampaignDialogModel,
    onPrimaryAction: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    PulsingDialogFrame(
        title = model.title,
        subtitle = model.subtitle,
        icon = PulsingDialogIcons.Gift,
        primaryText = model.primaryActionLabel,
        onPrimary = onPrimaryAction,
        primaryIcon = PulsingDialogIcons.ActionAlert,
        primaryIconSize = 16.dp,
        onDismissRequest = onDismiss,
    ) {
        // Every image state receives this same modifier, so the area stays 112 dp tall and the
        // message below does not move when the image finishes loading or fails.
        CampaignArtworkContainer(
            imageUrl = model.imageUrl,
            imageDescription = model.imageDescription,
            modifier = Modifier
                .fillMaxWidth()
                .height(112.dp),
        )
        PulsingText(
            text = model.message,
            modifier = Modifier.padding(top = 14.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingDialogTypography.body(),
        )
    }
}

@Composable
private fun CampaignArtworkContainer(
    imageUrl: String?,
    imageDescription: String?,
    modifier: Modifier = Modifier,
) {
    // The initial value is computed in the same pass, so a blank URL shows the drawn artwork
    // straight away instead of first showing the loading placeholder. Keying on imageUrl restarts
    // the producer whenever the URL changes.
    val imageState by produceState<CampaignImageState>(
        initialValue = if (imageUrl.isNullOrBlank()) CampaignImageState.Unavailable else CampaignImageState.Loading,
        key1 = imageUrl,
    ) {
        // The initial value is only used on the first composition. After a key change, the
        // previous state stays until this assignment runs, so the blank check is repeated here.
        val normalizedUrl = imageUrl?.takeUnless(String::isBlank)
        value = if (normalizedUrl == null) {
            CampaignImageState.Unavailable
        } else {
            // A null from the loader becomes Failed, not Unavailable, so a broken URL shows the
            // placeholder rather than the drawn artwork.
            loadCampaignImage(normalizedUrl)?.let(CampaignImageState::Loaded)
                ?: CampaignImageState.Failed
        }
    }

    // Binding to a local val allows the smart cast to Loaded, which the delegated property alone
    // does not permit.
    when (val state = imageState) {
        is CampaignImageState.Loaded -> Image(
            bitmap = state.value,
            contentDescription = imageDescription,
            contentScale = ContentScale.Crop,
            modifier = modifier.clip(RoundedCornerShape(20.dp)),
        )
        CampaignImageState.Unavailable -> CampaignArtwork(imageDescription, modifier)
        CampaignImageState.Failed, CampaignImageState.Loading -> CampaignImagePlaceholder(
            modifier = modifier,
        )
    }
}

/**
 * Returns null for any exception inside runCatching, such as a malformed URL, a non-HTTP scheme
 * that fails the cast, or a timeout. It also returns null when BitmapFactory cannot decode the
 * bytes.
 */
private suspend fun loadCampaignImage(value: String): ImageBitmap? =
    withContext(Dispatchers.IO) {
        runCatching {
            // Trimming lets URLs with surrounding whitespace still parse. The cast throws for
            // schemes whose connection is not an HttpURLConnection.
            val connection = URL(value.trim()).openConnection() as HttpURLConnection
            connection.connectTimeout = IMAGE_TIMEOUT_MS
            connection.readTimeout = IMAGE_TIMEOUT_MS
            connection.inputStream.use { input ->
                BitmapFactory.decodeStream(input)?.asImageBitmap()
            }
        }.getOrNull()
    }

@Composable
private fun CampaignImagePlaceholder(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(PulsingColors.campaignContainer.copy(alpha = 0.35f)),
    )
}

@Composable
fun CampaignArtwork(
    imageDescription: String?,
    modifier: Modifier = Modifier,
) {
    Canvas(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(PulsingColors.campaignContainer)
            .semantics {
                // When imageDescription is null, no description is set, so the canvas carries no
                // content description.
                imageDescription?.let { contentDescription = it }
            },
    ) {
        // Fits the 220 x 100 dp design into the canvas, centered.
        val sourceWidth = 220.dp.toPx()
        val sourceHeight = 100.dp.toPx()
        // The smaller ratio keeps the whole design visible. Example: a 300 x 112 dp canvas gives
        // min(1.364, 1.12) = 1.12, so the design is drawn at 246.4 x 112 dp with offsetX = 26.8 dp
        // and offsetY = 0.
        val scale = minOf(size.width / sourceWidth, size.height / sourceHeight)
        val offsetX = (size.width - sourceWidth * scale) / 2f
        val offsetY = (size.height - sourceHeight * scale) / 2f

        // Takes coordinates in design dp, converts them to px, scales them and shifts them by the
        // centering offset. Every shape must go through this helper, or it would drift away from
        // the others at non-default sizes.
        fun point(x: Float, y: Float): Offset =
            Offset(offsetX + x.dp.toPx() * scale, offsetY + y.dp.toPx() * scale)

        drawCircle(
            color = Color.White.copy(alpha = 0.86f),
            radius = 31.dp.toPx() * scale,
            center = point(110f, 50f),
        )
        drawCircle(
            color = PulsingColors.brandGold.copy(alpha = 0.7f),
            radius = 5.dp.toPx() * scale,
            center = point(39f, 24f),
        )
        drawCircle(
            color = PulsingColors.brandGold.copy(alpha = 0.45f),
            radius = 7.dp.toPx() * scale,
            center = point(180f, 29f),
        )

        // A polyline runs along the baseline at y 51, with one spike up to y 31, one down to y 71
        // and one up to y 40 before returning. The stroke width scales with the design.
        drawPath(
            path = Path().apply {
                moveTo(point(57f, 51f).x, point(57f, 51f).y)
                lineTo(point(82f, 51f).x, point(82f, 51f).y)
                lineTo(point(90f, 31f).x, point(90f, 31f).y)
                lineTo(point(105f, 71f).x, point(105f, 71f).y)
                lineTo(point(117f, 40f).x, point(117f, 40f).y)
                lineTo(point(126f, 51f).x, point(126f, 51f).y)
                lineTo(point(162f, 51f).x, point(162f, 51f).y)
            },
            color = PulsingColors.campaignArtworkLine,
            style = Stroke(
                width = 3.dp.toPx() * scale,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
            ),
        )

        // This stroke is shared by two identical check-mark shapes, one on the left and one
        // shifted 127 dp to the right.
        val miniStyle = Stroke(
            width = 2.dp.toPx() * scale,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round,
        )
        drawPath(
            path = Path().apply {
                moveTo(point(43f, 72f).x, point(43f, 72f).y)
                lineTo(point(48f, 77f).x, point(48f, 77f).y)
                lineTo(point(56f, 66f).x, point(56f, 66f).y)
            },
            color = PulsingColors.campaignArtworkLine.copy(alpha = 0.7f),
            style = miniStyle,
        )
        drawPath(
            path = Path().apply {
                moveTo(point(170f, 72f).x, point(170f, 72f).y)
                lineTo(point(175f, 77f).x, point(175f, 77f).y)
                lineTo(point(183f, 66f).x, point(183f, 66f).y)
            },
            color = PulsingColors.campaignArtworkLine.copy(alpha = 0.7f),
            style = miniStyle,
        )
    }
}

/**
 * The same value is used for both the connect and read timeouts. The read timeout applies to each
 * blocking read, so it does not cap the total download time.
 */
private const val IMAGE_TIMEOUT_MS = 8_000
