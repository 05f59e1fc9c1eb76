/*
 * Builds the design system's backdrop surfaces in two ways. The pulsingBackdropMaterial modifiers
 * paint a five-colour diagonal gradient, taking the colours from an explicit style or from the
 * Material colour scheme through rememberPulsingBackdropMaterialStyle. PulsingBackdropMaterial
 * draws a caller-supplied GraphicsLayer, shifted to this component's root position and blurred,
 * under a tint. It falls back to a flat colour when there is no layer or blur is unavailable. The
 * previews pass no layer, so they only show the flat-colour path.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.R

/**
 * Five gradient stops that backgroundFromStyle uses in list order. The corner names do not place
 * them, because all five lie on a single line from top-left to bottom-right.
 */
@Immutable
data class PulsingBackdropMaterialStyle(
    val topLeftColor: Color,
    val topRightColor: Color,
    val midColor: Color,
    val bottomRightColor: Color,
    val bottomLeftColor: Color,
)

/**
 * composed is needed because the style lookup reads MaterialTheme and calls remember, and both
 * work only inside composition.
 */
fun Modifier.pulsingBackdropMaterial(
    shape: Shape = RectangleShape,
    isDark: Boolean = true,
): Modifier =
    composed {
        val style = rememberPulsingBackdropMaterialStyle(isDark = isDark)
        backgroundFromStyle(style = style, shape = shape)
    }

fun Modifier.pulsingBackdropMaterial(
    style: PulsingBackdropMaterialStyle,
    shape: Shape = RectangleShape,
): Modifier =
    composed {
        backgroundFromStyle(style = style, shape = shape)
    }

/**
 * Maps the current colour scheme to a style and caches it until the scheme or isDark changes. The
 * two branches differ only in midColor: surfaceVariant when dark, surface when light.
 */
@Composable
fun rememberPulsingBackdropMaterialStyle(
    isDark: Boolean = true,
): PulsingBackdropMaterialStyle {
    val colors = MaterialTheme.colorScheme

    return remember(colors, isDark) {
        if (isDark) {
            PulsingBackdropMaterialStyle(
                topLeftColor = colors.background,
                topRightColor = colors.surface,
                midColor = colors.surfaceVariant,
                bottomRightColor = colors.background,
                bottomLeftColor = colors.surfaceVariant,
            )
        } else {
            PulsingBackdropMaterialStyle(
                topLeftColor = colors.background,
                topRightColor = colors.surface,
                midColor = colors.surface,
                bottomRightColor = colors.background,
                bottomLeftColor = colors.surfaceVariant,
            )
        }
    }
}

/**
 * Offset.Infinite as the end makes the gradient run from the top-left to the bottom-right of the
 * drawn area, with the five colours evenly spaced. As a result, bottomLeftColor lands at the
 * bottom-right corner.
 */
private fun Modifier.backgroundFromStyle(
    style: PulsingBackdropMaterialStyle,
    shape: Shape,
): Modifier =
    background(
        brush = Brush.linearGradient(
            colors = listOf(
                style.topLeftColor,
                style.topRightColor,
                style.midColor,
                style.bottomRightColor,
                style.bottomLeftColor,
            ),
            start = Offset(0f, 0f),
            end = Offset.Infinite,
        ),
        shape = shape,
    )

private val backdropSurfacePreview: @Composable () -> Unit =
    @Composable {
        PulsingBackdropMaterialPreviewContent(
            label = "سطح نیمه‌شفاف نمونه",
        )
    }

private val materialSurfacePreview: @Composable () -> Unit =
    @Composable {
        PulsingBackdropMaterialPreviewContent(
            label = "Sample material surface",
        )
    }

/**
 * Delegates to pulsingNativeBlurSupported. PulsingBackdropMaterial also requires the BlurEffect
 * itself to report support before it blurs.
 */
@Composable
fun pulsingBackdropMaterialSupported(): Boolean = pulsingNativeBlurSupported(32)

/**
 * 軽量な backdrop blur。[layer] の内容をこのコンポーネントのルート座標に合わせてぼかして描き、
 * その上に [tint] を重ねる。[layer] が null かブラー非対応なら [color] のベタ地にする。
 */
@Composable
fun PulsingBackdropMaterial(
    layer: GraphicsLayer?,
    shape: Shape,
    color: Color,
    modifier: Modifier = Modifier,
    tint: Color = color.copy(alpha = 0.82f),
    blurRadius: Dp = 24.dp,
    content: @Composable BoxScope.() -> Unit,
) {
    val densityValue = LocalDensity.current
    // Example: 24.dp at density 2.0 gives 48 px. The effect is keyed on this pixel value, so a
    // density change rebuilds it.
    val blurRadiusPx = with(densityValue) { blurRadius.toPx() }
    val backdropBlur = remember(blurRadiusPx) {
        // Clamp extends edge pixels outward while blurring, so the blurred image does not fade
        // toward transparent at its borders.
        BlurEffect(
            radiusX = blurRadiusPx,
            radiusY = blurRadiusPx,
            edgeTreatment = TileMode.Clamp,
        )
    }
    val nativeBlurSupported = pulsingBackdropMaterialSupported() && backdropBlur.isSupported()
    val hasBackdropLayer = layer != null && nativeBlurSupported
    // With a blurred backdrop, the tint (by default color at 0.82 alpha) lets the blur show
    // through. Otherwise color is used as is.
    val fallbackBackgroundColor = if (hasBackdropLayer) {
        tint
    } else {
        color
    }
    val blurTargetLayer = rememberGraphicsLayer()
    // Stays null until the first layout pass. Until then, the draw step skips the blur and draws
    // only the background and content.
    val rootPosition = remember { mutableStateOf<Offset?>(null) }
    val blurModifier = if (layer != null && nativeBlurSupported) {
        Modifier
            .onGloballyPositioned { coordinates ->
                rootPosition.value = coordinates.positionInRoot()
            }
            .drawWithContent {
                // Because this state is read in the draw phase, a new root position triggers a
                // redraw.
                val origin = rootPosition.value
                if (origin != null) {
                    blurTargetLayer.record {
                        // Shifts the layer back by this component's root offset, so the part of
                        // the backdrop behind it lands at its top-left. The finally block restores
                        // the transform even if drawing throws.
                        drawContext.transform.translate(-origin.x, -origin.y)
                        try {
                            drawLayer(layer)
                        } finally {
                            drawContext.transform.translate(origin.x, origin.y)
                        }
                    }
                    // Set after recording, so the blur applies to the whole recorded backdrop when
                    // the layer is drawn.
                    blurTargetLayer.renderEffect = backdropBlur
                    drawLayer(blurTargetLayer)
                }
                // Drawn after the blurred layer, so the tint background and children sit on top of
                // it.
                drawContent()
            }
    } else {
        Modifier
    }
    // Clipping comes first, so both the blurred layer and the tint are cut to the shape.
    Box(
        modifier = modifier
            .clip(shape)
            .then(blurModifier)
            .background(fallbackBackgroundColor),
        content = content,
    )
}

@Preview
@Composable
private fun PulsingBackdropMaterialPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        PulsingBackdropMaterialPreviewContent(stringResource(R.string.backdrop_blur_preview_label))
    }
}

@Preview
@Composable
private fun PulsingBackdropMaterialEnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PulsingBackdropMaterialPreviewContent(stringResource(R.string.backdrop_blur_preview_label))
    }
}

@Composable
private fun PulsingBackdropMaterialPreviewContent(label: String) {
    // layer = null takes the flat surfaceVariant path.
    PulsingBackdropMaterial(
        layer = null,
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        modifier = Modifier,
    ) {
        PulsingText(
            text = label,
            modifier = Modifier
                .background(Color.Transparent),
        )
    }
}
