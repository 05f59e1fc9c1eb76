/*
 * Shows a remote profile image full screen in an edge-to-edge dialog, with a fade, scale and slide
 * entrance, pinch zoom, pan, double-tap zoom, a close button and a backdrop that dismisses on tap.
 * The public entry point returns early for a null or blank path and otherwise hosts the content
 * composable. The content keeps one ProfileImageTransform in state, and every gesture replaces it
 * with the result of applyGesture. The graphics layer then reads that state. The image's measured
 * size after padding is the viewport that applyGesture uses to clamp panning.
 */
package com.app.pulsing.core.designsystem.component

import android.provider.Settings
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons

@Composable
fun PulsingProfileImageViewer(
    imagePath: String?,
    contentDescription: String?,
    backContentDescription: String,
    onDismiss: () -> Unit
) {
    // For a null or blank path nothing is composed, so no dialog opens and onDismiss is not called
    // from here.
    if (imagePath.isNullOrBlank()) return
    // With decorFitsSystemWindows off, the dialog can draw under the system bars, which is why the
    // close button adds statusBarsPadding.
    PulsingDialog(
        onDismiss,
        DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        PulsingProfileImageViewerContent(
            imagePath = imagePath,
            contentDescription = contentDescription,
            backContentDescription = backContentDescription,
            onDismiss = onDismiss
        )
    }
}

@Composable
fun PulsingProfileImageViewerContent(
    imagePath: String?,
    contentDescription: String?,
    backContentDescription: String,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // With system animations disabled the viewer starts fully presented.
    val reduceMotion = remember(context) {
        // A missing setting reads as 1f, so only a scale of exactly 0 counts as reduced motion.
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f
        ) == 0f
    }
    // animateFloatAsState starts at its first target. When presented starts true, entrance is 1 at
    // once; otherwise the effect flips it and entrance animates from 0 to 1.
    var presented by remember { mutableStateOf(reduceMotion) }
    LaunchedEffect(reduceMotion) {
        presented = true
    }
    // Entrance drives the backdrop alpha (up to 0.84), the image alpha, scale and slide, and the
    // close button alpha.
    val entrance by animateFloatAsState(
        targetValue = if (presented) 1f else 0f,
        animationSpec = tween(
            durationMillis = ProfileImageEntranceDurationMillis,
            easing = FastOutSlowInEasing
        ),
        label = "Profile image entrance"
    )
    val density = LocalDensity.current
    val entranceOffsetPx = with(density) { 16.dp.toPx() }
    // Keyed on imagePath, so a new image resets zoom and pan.
    var transform by remember(imagePath) { mutableStateOf(ProfileImageTransform()) }
    // Stays zero until the image is measured, and applyGesture ignores gestures while it is zero.
    var viewport by remember { mutableStateOf(IntSize.Zero) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = entrance * 0.84f)),
        contentAlignment = Alignment.TopStart
    ) {
        // Tapping the backdrop dismisses the viewer.
        Box(
            modifier = Modifier
                .matchParentSize()
                .pointerInput(Unit) { detectTapGestures { onDismiss() } }
        )
        PulsingRemoteImage(
            imagePath,
            contentDescription,
            Modifier
                .align(Alignment.Center)
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 88.dp)
                .onSizeChanged { viewport = it }
                .graphicsLayer {
                    alpha = entrance
                    // Maps entrance 0 to 0.975 and 1 to 1, multiplied onto the gesture scale.
                    val scaledEntrance = 0.975f + entrance * 0.025f
                    scaleX = transform.scale * scaledEntrance
                    scaleY = transform.scale * scaledEntrance
                    translationX = transform.offset.x
                    // At entrance 0 the image sits 16dp lower and slides up as entrance reaches 1.
                    translationY = transform.offset.y +
                        entranceOffsetPx * (1f - entrance)
                }
                .pointerInput(viewport) {
                    detectTapGestures(
                        onDoubleTap = { tap ->
                            transform = if (transform.scale > 1f) {
                                ProfileImageTransform()
                            } else {
                                transform.applyGesture(
                                    centroid = tap,
                                    panChange = Offset.Zero,
                                    zoomChange = DoubleTapImageScale,
                                    viewport = viewport
                                )
                            }
                        }
                    )
                }
                .pointerInput(viewport) {
                    // Rotation is ignored, and pan and zoom arrive as per-event deltas.
                    detectTransformGestures { centroid, pan, zoom, _ ->
                        transform = transform.applyGesture(
                            centroid = centroid,
                            panChange = pan,
                            zoomChange = zoom,
                            viewport = viewport
                        )
                    }
                },
            ContentScale.Fit,
            72.dp
        )
        // AbsoluteAlignment keeps the button top right in both layout directions.
        Box(
            modifier = Modifier
                .align(AbsoluteAlignment.TopRight)
                .statusBarsPadding()
                .absolutePadding(top = 8.dp, right = 20.dp)
                .size(48.dp)
                .graphicsLayer { alpha = entrance }
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.32f))
                .pulsingPressClickable(
                    role = Role.Button,
                    onClick = onDismiss
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = PulsingDialogIcons.Close,
                contentDescription = backContentDescription,
                modifier = Modifier.size(24.dp),
                tint = Color.White
            )
        }
    }
}

/**
 * Scale multiplies the layer around its center, and offset is a pixel translation; the defaults
 * are the identity.
 */
data class ProfileImageTransform(
    val scale: Float = MinimumImageScale,
    val offset: Offset = Offset.Zero
)

fun ProfileImageTransform.applyGesture(
    centroid: Offset,
    panChange: Offset,
    zoomChange: Float,
    viewport: IntSize
): ProfileImageTransform {
    if (viewport.width <= 0 || viewport.height <= 0) return this
    /**
     * Example: scale 3 with a zoom of 2 clamps to 4.
     */
    val nextScale = (scale * zoomChange).coerceIn(MinimumImageScale, MaximumImageScale)
    /**
     * Reaching the minimum drops any pan, so at scale 1 the image is always centered.
     */
    if (nextScale == MinimumImageScale) return ProfileImageTransform()
    /**
     * The scale is always at least 1, so this division is defined.
     */
    val zoomDelta = nextScale / scale
    val center = Offset(viewport.width / 2f, viewport.height / 2f)
    /**
     * Because scaling pivots on the layer center plus offset, a point d from that pivot moves to d
     * times zoomDelta. Shifting by d times (1 minus zoomDelta) keeps the point under the centroid
     * still.
     */
    val zoomedOffset = (centroid - center - offset) * (1f - zoomDelta)
    val nextOffset = offset + panChange + zoomedOffset
    /**
     * Half the extra scaled width. For example, width 400 at scale 2 allows plus or minus 200, so
     * the image edges never pull inside the viewport.
     */
    val xLimit = viewport.width * (nextScale - 1f) / 2f
    val yLimit = viewport.height * (nextScale - 1f) / 2f
    return ProfileImageTransform(
        scale = nextScale,
        offset = Offset(
            x = nextOffset.x.coerceIn(-xLimit, xLimit),
            y = nextOffset.y.coerceIn(-yLimit, yLimit)
        )
    )
}

private const val MinimumImageScale = 1f
private const val MaximumImageScale = 4f
/**
 * From scale 1 this gives 2.5, below the maximum of 4.
 */
private const val DoubleTapImageScale = 2.5f
/**
 * Length of the entrance tween, in milliseconds.
 */
private const val ProfileImageEntranceDurationMillis = 300
