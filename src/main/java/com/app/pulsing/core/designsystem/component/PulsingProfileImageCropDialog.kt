/*
 * Shows a dialog where the user pans and zooms a picture from a content Uri inside a square frame,
 * then saves the visible square as a JPEG in the app cache and returns that file's Uri. The source
 * is decoded once into a software Bitmap. ProfileImageCropContent keeps zoom, offset and viewport
 * size as state, updates them from gestures and the zoom control, and passes each change through
 * clampCropOffset. CropCanvas draws with that state. On confirm, a CropSelection goes to
 * saveCroppedBitmap on the IO dispatcher. CropCanvas, clampCropOffset and saveCroppedBitmap all
 * use the same cover scale (the larger viewport-to-bitmap ratio, times zoom), centring and offset,
 * so the saved square matches what was on screen.
 */
package com.app.pulsing.core.designsystem.component

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Canvas
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hosts the crop content in a full-width dialog and turns a confirmed CropSelection into a saved
 * file Uri for onConfirm.
 */
@Composable
fun PulsingProfileImageCropDialog(
    sourceUri: Uri,
    title: String,
    subtitle: String,
    confirmLabel: String,
    cancelLabel: String,
    zoomLabel: String,
    onConfirm: (Uri) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sourceBitmap = remember(sourceUri) {
        // Decoding is keyed on sourceUri, so it runs once per Uri. Any decode failure becomes
        // null, which leaves the canvas empty and disables the confirm button.
        runCatching { decodeProfileImage(context, sourceUri) }.getOrNull()
    }

    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        PulsingDialogScrim(onClick = onDismiss) {
            ProfileImageCropContent(
                bitmap = sourceBitmap?.asImageBitmap(),
                title = title,
                subtitle = subtitle,
                confirmLabel = confirmLabel,
                cancelLabel = cancelLabel,
                zoomLabel = zoomLabel,
                onConfirm = { selection ->
                    val bitmap = sourceBitmap ?: return@ProfileImageCropContent
                    scope.launch {
                        // The work runs off the main thread. It gets the Android Bitmap rather
                        // than the ImageBitmap because cropping and compressing need the platform
                        // type.
                        val croppedUri = withContext(Dispatchers.IO) {
                            saveCroppedBitmap(context, bitmap, selection)
                        }
                        // This runs after withContext returns, on the remembered scope. That scope
                        // is cancelled when the dialog leaves composition, and then the callback
                        // is skipped.
                        onConfirm(croppedUri)
                    }
                },
                onDismiss = onDismiss,
            )
        }
    }
}

/**
 * The decode needs ImageDecoder, so it needs a platform version that provides it.
 */
private fun decodeProfileImage(
    context: Context,
    sourceUri: Uri,
): Bitmap {
    val source = android.graphics.ImageDecoder.createSource(context.contentResolver, sourceUri)
    // The software allocator keeps the pixels in ordinary memory, so the later createBitmap and
    // compress calls can read them.
    return android.graphics.ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
        decoder.allocator = android.graphics.ImageDecoder.ALLOCATOR_SOFTWARE
    }
}

/**
 * Owns the crop state and lays out the title, the square preview, the zoom control and the action
 * buttons. The current zoom, offset and measured viewport are sent out only through onConfirm.
 */
@Composable
fun ProfileImageCropContent(
    bitmap: ImageBitmap?,
    title: String,
    subtitle: String,
    confirmLabel: String,
    cancelLabel: String,
    zoomLabel: String,
    onConfirm: (CropSelection) -> Unit,
    onDismiss: () -> Unit,
) {
    // Zoom stays within 1 to 5. Offset is in pixels from the centred position. Viewport stays
    // IntSize.Zero until the box is first measured.
    var zoom by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    var viewport by remember { mutableStateOf(IntSize.Zero) }

    Surface(
        modifier = Modifier.fillMaxWidth(0.92f),
        shape = RoundedCornerShape(28.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PulsingText(
                text = title,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(modifier = Modifier.height(4.dp))
            PulsingText(
                text = subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Box(
                modifier = Modifier
                    .size(300.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .onSizeChanged { viewport = it }
                    .pointerInput(bitmap) {
                        detectTransformGestures { _, pan, gestureZoom, _ ->
                            val nextZoom = (zoom * gestureZoom).coerceIn(1f, 5f)
                            zoom = nextZoom
                            // The pan is added first and then clamped against the new zoom.
                            // Zooming out therefore also pulls the image back so it still covers
                            // the frame.
                            offset = clampCropOffset(bitmap, viewport, nextZoom, offset + pan)
                        }
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                CropCanvas(
                    bitmap = bitmap,
                    zoom = zoom,
                    offset = offset,
                    viewport = viewport,
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Changes from the slider and the buttons clamp the offset again, because a lower zoom
            // narrows the allowed pan range.
            CropZoomControl(
                label = zoomLabel,
                zoom = zoom,
                onZoomChange = { nextZoom ->
                    zoom = nextZoom
                    offset = clampCropOffset(bitmap, viewport, zoom, offset)
                },
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(
                    onClick = onDismiss,
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                ) {
                    PulsingText(
                        text = cancelLabel,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                Button(
                    enabled = bitmap != null,
                    onClick = {
                        if (bitmap != null && viewport != IntSize.Zero) {
                            onConfirm(CropSelection(zoom = zoom, offset = offset, viewport = viewport))
                        }
                    },
                ) {
                    PulsingText(
                        text = confirmLabel,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                }
            }
        }
    }
}

/**
 * Shows the zoom label above a row of minus button, slider and plus button. Every change is
 * reported through onZoomChange and none is stored here.
 */
@Composable
private fun CropZoomControl(
    label: String,
    zoom: Float,
    onZoomChange: (Float) -> Unit,
) {
    PulsingText(
        text = label,
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(
            onClick = { onZoomChange((zoom - 0.25f).coerceAtLeast(1f)) },
            enabled = zoom > 1f,
        ) {
            ZoomOutIcon()
        }
        // The slider reports any value in 1 to 5, not only the 0.25 steps the buttons use.
        Slider(
            value = zoom,
            onValueChange = onZoomChange,
            valueRange = 1f..5f,
            modifier = Modifier.weight(1f),
        )
        IconButton(
            onClick = { onZoomChange((zoom + 0.25f).coerceAtMost(5f)) },
            enabled = zoom < 5f,
        ) {
            ZoomInIcon()
        }
    }
}

/**
 * Draws the bitmap scaled and shifted to match the crop state. The canvas fills the 300dp box, so
 * its size matches the measured viewport.
 */
@Composable
private fun CropCanvas(
    bitmap: ImageBitmap?,
    zoom: Float,
    offset: Offset,
    viewport: IntSize,
) {
    Canvas(modifier = Modifier.fillMaxWidth().height(300.dp)) {
        if (bitmap != null && viewport != IntSize.Zero) {
            // Cover scaling makes the image fill the frame on both axes. For example, a 900×900
            // frame and a 3000×2000 bitmap give ratios 0.3 and 0.45, so the scale is 0.45. At zoom
            // 1 the image is drawn 1350×900.
            val scale = maxOf(
                size.width / bitmap.width,
                size.height / bitmap.height,
            ) * zoom
            val drawWidth = bitmap.width * scale
            val drawHeight = bitmap.height * scale
            // The image is centred first and then shifted by offset. In the example, left = (900 −
            // 1350) / 2 + offset.x = −225 + offset.x.
            val left = (size.width - drawWidth) / 2f + offset.x
            val top = (size.height - drawHeight) / 2f + offset.y
            drawImage(
                image = bitmap,
                dstOffset = androidx.compose.ui.unit.IntOffset(left.roundToInt(), top.roundToInt()),
                dstSize = androidx.compose.ui.unit.IntSize(drawWidth.roundToInt(), drawHeight.roundToInt()),
            )
        }
    }
}

/**
 * Limits the offset so the scaled image always covers the viewport. It returns Offset.Zero
 * (centred) when there is no bitmap or no measured viewport yet.
 */
internal fun clampCropOffset(
    bitmap: ImageBitmap?,
    viewport: IntSize,
    zoom: Float,
    offset: Offset,
): Offset {
    if (bitmap == null || viewport == IntSize.Zero) return Offset.Zero
    val scale = maxOf(
        viewport.width.toFloat() / bitmap.width,
        viewport.height.toFloat() / bitmap.height,
    ) * zoom
    // The limit is half the overflow on each axis. In the example, maxX = (1350 − 900) / 2 = 225
    // and maxY = 0, so only horizontal panning is possible. coerceAtLeast keeps the range valid
    // for coerceIn, which throws if the lower bound is greater than the upper bound.
    val maxX = ((bitmap.width * scale - viewport.width) / 2f).coerceAtLeast(0f)
    val maxY = ((bitmap.height * scale - viewport.height) / 2f).coerceAtLeast(0f)
    return Offset(
        x = offset.x.coerceIn(-maxX, maxX),
        y = offset.y.coerceIn(-maxY, maxY),
    )
}

/**
 * Maps the viewport back into bitmap pixels, copies that square and writes it as JPEG. It must run
 * off the main thread.
 */
internal fun saveCroppedBitmap(
    context: Context,
    bitmap: Bitmap,
    selection: CropSelection,
): Uri {
    // Repeats the canvas geometry using the stored viewport, so the crop matches the preview.
    val scale = maxOf(
        selection.viewport.width.toFloat() / bitmap.width,
        selection.viewport.height.toFloat() / bitmap.height,
    ) * selection.zoom
    val drawWidth = bitmap.width * scale
    val drawHeight = bitmap.height * scale
    val left = (selection.viewport.width - drawWidth) / 2f + selection.offset.x
    val top = (selection.viewport.height - drawHeight) / 2f + selection.offset.y
    // Dividing the negated draw position by scale gives the bitmap pixel at the viewport's
    // top-left. In the example at offset zero, x = 225 / 0.45 = 500 and y = 0.
    val x = (-left / scale).roundToInt().coerceIn(0, bitmap.width - 1)
    val y = (-top / scale).roundToInt().coerceIn(0, bitmap.height - 1)
    // The side length comes from the smaller viewport edge, is limited to the bitmap space left
    // past x and y, and is at least 1 because createBitmap rejects empty sizes. In the example,
    // min(900 / 0.45 = 2000, min(2500, 2000)) = 2000.
    val cropSize = min(
        (min(
            selection.viewport.width / scale,
            selection.viewport.height / scale,
        ).roundToInt()),
        min(bitmap.width - x, bitmap.height - y),
    ).coerceAtLeast(1)
    val croppedBitmap = Bitmap.createBitmap(bitmap, x, y, cropSize, cropSize)
    // A timestamped name gives each save its own file under the profile_images folder in the cache
    // directory.
    val outputFile = File(
        context.cacheDir,
        "profile_images/cropped-${System.currentTimeMillis()}.jpg",
    )
    // The folder must exist before FileOutputStream opens the file.
    outputFile.parentFile?.mkdirs()
    // The use block closes the stream even if compression throws.
    FileOutputStream(outputFile).use { outputStream ->
        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)
    }
    // createBitmap may return the source itself when the region is the whole bitmap. The identity
    // check keeps the caller's bitmap from being recycled.
    if (croppedBitmap !== bitmap) croppedBitmap.recycle()
    return Uri.fromFile(outputFile)
}

@Composable
private fun ZoomOutIcon() {
    // The zoom-out glyph is text in the title style, matching ZoomInIcon.
    PulsingText("\u2212", style = MaterialTheme.typography.titleLarge)
}

@Composable
private fun ZoomInIcon() {
    PulsingText("+", style = MaterialTheme.typography.titleLarge)
}
