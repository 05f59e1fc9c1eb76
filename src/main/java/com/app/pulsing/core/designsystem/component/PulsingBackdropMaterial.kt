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

/**
 * Fields are listed in gradient order. The five colors become evenly spaced stops at 0, 0.25, 0.5,
 * 0.75 and 1 along the diagonal.
 */
@Immutable
data class PulsingBackdropMaterialStyle(
    val topLeftColor: Color,
    val topRightColor: Color,
    val midColor: Color,
    val bottomRightColor: Color,
    val bottomLeftColor: Color,
)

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

@Composable
fun rememberPulsingBackdropMaterialStyle(
    isDark: Boolean = true,
): PulsingBackdropMaterialStyle {
    val colors = PulsingTheme.colors

    // Keyed on both inputs so that a theme or dark/light change rebuilds the style instead of
    // keeping stale colors.
    return remember(colors, isDark) {
        // The dark and light styles differ only in midColor.
        if (isDark) {
            PulsingBackdropMaterialStyle(
                topLeftColor = colors.background,
                topRightColor = colors.surface,
                midColor = colors.tabBarBackground,
                bottomRightColor = colors.background,
                bottomLeftColor = colors.elevated,
            )
        } else {
            PulsingBackdropMaterialStyle(
                topLeftColor = colors.background,
                topRightColor = colors.surface,
                midColor = colors.cardBackground,
                bottomRightColor = colors.background,
                bottomLeftColor = colors.elevated,
            )
        }
    }
}

/**
 * An end of Offset.Infinite resolves to the drawn size. The gradient therefore runs from the
 * top-left corner to the bottom-right corner at any size.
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
