/*
 * Maps each PulseReach value to a stroked vector icon drawn on a 24-unit viewport at 22dp. The
 * four icons are built together, once, when the private object is first touched through
 * selectionIcon. reachIcon sets the size and runs a builder block, and stroke parses one path
 * string and adds it as a black line with round caps.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.pulse.domain.model.PulseReach

private object PulseReachSelectionIcons {
    val everyone: ImageVector =
        reachIcon("PulseReachEveryone") {
            stroke("M10.4 8A2.4 2.4 0 1 1 5.6 8A2.4 2.4 0 1 1 10.4 8")
            stroke("M18.4 8A2.4 2.4 0 1 1 13.6 8A2.4 2.4 0 1 1 18.4 8")
            stroke("M3.5 18C3.8 15.3 5.4 13.7 8 13.7S12.2 15.3 12.5 18")
            stroke("M11.5 18C11.8 15.3 13.4 13.7 16 13.7S20.2 15.3 20.5 18")
        }

    val featuredAndGold: ImageVector =
        reachIcon("PulseReachFeaturedAndGold") {
            // The M moves split this string into separate subpaths, but they share one stroke
            // width of 1.35 units, about 1.24dp at the 22/24 scale.
            stroke("M3.5 8L6.1 10.5L10 5.8L13.9 10.5L16.5 8L15.7 15.5H4.3L3.5 8Z", strokeWidth = 1.35f)
            stroke("M4.5 13.5H13.4M17.2 11.2V17.2M14.2 14.2H20.2", strokeWidth = 1.35f)
        }

    val featuredOnly: ImageVector =
        reachIcon("PulseReachFeaturedOnly") {
            stroke("M11.6 8A2.6 2.6 0 1 1 6.4 8A2.6 2.6 0 1 1 11.6 8", strokeWidth = 1.45f)
            stroke("M3.8 18C4.15 15.2 5.8 13.5 9 13.5S13.85 15.2 14.2 18", strokeWidth = 1.45f)
            stroke("M16 7.2C18.6 8 18.6 10.8 16 11.6", strokeWidth = 1.45f)
            stroke("M16 14C18.2 14.3 19.45 15.7 19.8 18", strokeWidth = 1.45f)
        }

    val goldOnly: ImageVector =
        reachIcon("PulseReachGoldOnly") {
            stroke("M4 8L7 11L12 5L17 11L20 8L19 18H5L4 8Z", strokeWidth = 1.45f)
            stroke("M5 15H19", strokeWidth = 1.45f)
        }
}

/**
 * The when lists each PulseReach case with no else, so adding a reach value fails to compile until
 * it gets an icon here; every call returns the same cached instance.
 */
fun PulseReach.selectionIcon(): ImageVector =
    when (this) {
        PulseReach.Everyone -> PulseReachSelectionIcons.everyone
        PulseReach.FeaturedAndGold -> PulseReachSelectionIcons.featuredAndGold
        PulseReach.FeaturedOnly -> PulseReachSelectionIcons.featuredOnly
        PulseReach.GoldOnly -> PulseReachSelectionIcons.goldOnly
    }

private fun reachIcon(
    name: String,
    content: ImageVector.Builder.() -> Unit,
): ImageVector {
    // A 22dp image over a 24-unit viewport scales path units by 22/24, so the default 1.5-unit
    // stroke draws about 1.375dp wide.
    val builder = ImageVector.Builder(name = name, defaultWidth = 22.dp, defaultHeight = 22.dp, viewportWidth = 24f, viewportHeight = 24f)
    builder.content()
    return builder.build()
}

private fun ImageVector.Builder.stroke(
    pathData: String,
    strokeWidth: Float = 1.5f,
) {
    addPath(
        pathData = PathParser().parsePathString(pathData).toNodes(),
        stroke = SolidColor(Color.Black),
        strokeLineWidth = strokeWidth,
        strokeLineCap = StrokeCap.Round,
        strokeLineJoin = StrokeJoin.Round,
    )
}
