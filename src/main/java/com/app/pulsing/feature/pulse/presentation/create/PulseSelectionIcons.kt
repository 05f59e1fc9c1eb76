/*
 * Defines public stroked vector icons, all built together when the object is first accessed.
 * sourceIcon sizes each image at 22dp over a 24-unit viewport unless given other values, then
 * applies the builder block. stroke parses one path string per call and adds it as a black line
 * with round caps and joins.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

object PulseSelectionIcons {
    val genderMan: ImageVector =
        sourceIcon("PulseGenderMan") {
            stroke("M15 13A5 5 0 1 1 5 13A5 5 0 1 1 15 13")
            stroke("M13.5 9.5L20 3M15.5 3H20V7.5")
        }

    val genderWoman: ImageVector =
        sourceIcon("PulseGenderWoman") {
            stroke("M17 8A5 5 0 1 1 7 8A5 5 0 1 1 17 8")
            stroke("M12 13V21M8.5 17.5H15.5")
        }

    val genderCouple: ImageVector =
        sourceIcon("PulseGenderCouple") {
            stroke("M10.5 8A2.5 2.5 0 1 1 5.5 8A2.5 2.5 0 1 1 10.5 8")
            stroke("M18.5 8A2.5 2.5 0 1 1 13.5 8A2.5 2.5 0 1 1 18.5 8")
            stroke("M3.5 18C3.5 15.5 5.5 14 8 14S12.5 15.5 12.5 18")
            stroke("M11.5 18C11.5 15.5 13.5 14 16 14S20.5 15.5 20.5 18")
        }

    val genderAny: ImageVector =
        sourceIcon("PulseGenderAny") {
            stroke("M14 10A4 4 0 1 1 6 10A4 4 0 1 1 14 10")
            stroke("M12.8 7.2L19 1M15 1H19V5")
            stroke("M10 14V22M6.5 18.5H13.5")
        }

    val audienceAge: ImageVector =
        sourceIcon("PulseAudienceAge") {
            stroke("M6 5H18A2 2 0 0 1 20 7V18A2 2 0 0 1 18 20H6A2 2 0 0 1 4 18V7A2 2 0 0 1 6 5Z")
            // Each M starts a separate subpath, so this one string yields several disconnected
            // strokes that share one width.
            stroke("M8 3V7M16 3V7M4 10H20M8 14H11M13 14H16M8 17H10")
        }

    /**
     * These are the same four path strings as genderCouple, kept as separate literals, so changing
     * one icon leaves the other as it is.
     */
    val audienceCount: ImageVector =
        sourceIcon("PulseAudienceCount") {
            stroke("M10.5 8A2.5 2.5 0 1 1 5.5 8A2.5 2.5 0 1 1 10.5 8")
            stroke("M18.5 8A2.5 2.5 0 1 1 13.5 8A2.5 2.5 0 1 1 18.5 8")
            stroke("M3.5 18C3.5 15.5 5.5 14 8 14S12.5 15.5 12.5 18")
            stroke("M11.5 18C11.5 15.5 13.5 14 16 14S20.5 15.5 20.5 18")
        }

    val audienceSolo: ImageVector =
        sourceIcon("PulseAudienceSolo") {
            stroke("M15 8A3 3 0 1 1 9 8A3 3 0 1 1 15 8")
            stroke("M5.5 19C5.5 15.7 8.2 13.5 12 13.5S18.5 15.7 18.5 19")
        }

    val skill: ImageVector =
        sourceIcon("PulseSkill") {
            stroke("M12 3L14.1 8.2L19 10L14.1 11.8L12 17L9.9 11.8L5 10L9.9 8.2L12 3Z")
            stroke("M19 16L19.8 18.2L22 19L19.8 19.8L19 22L18.2 19.8L16 19L18.2 18.2L19 16Z")
        }

    val timing: ImageVector =
        sourceIcon("PulseTiming") {
            stroke("M6 5H18A2 2 0 0 1 20 7V18A2 2 0 0 1 18 20H6A2 2 0 0 1 4 18V7A2 2 0 0 1 6 5Z")
            // Each 0.01-unit segment such as H8.01 gets round caps, so it renders as a dot about
            // 1.5 units across rather than a visible line.
            stroke("M8 3V7M16 3V7M4 10H20M8 14H8.01M12 14H12.01M16 14H16.01")
        }

    val expiration: ImageVector =
        sourceIcon("PulseExpiration") {
            stroke("M20 12A8 8 0 1 1 4 12A8 8 0 1 1 20 12")
            stroke("M12 7V12L15 14")
        }

    val locationAnywhere: ImageVector =
        sourceIcon("PulseLocationAnywhere") {
            stroke("M20 12A8 8 0 1 1 4 12A8 8 0 1 1 20 12")
            stroke("M4 12H20")
            stroke("M12 4C14 6.2 15 8.9 15 12S14 17.8 12 20C10 17.8 9 15.1 9 12S10 6.2 12 4Z")
        }

    val professionExperience: ImageVector =
        sourceIcon("PulseProfessionExperience") {
            stroke("M20 12A8 8 0 1 1 4 12A8 8 0 1 1 20 12")
            stroke("M12 7V12L15 14M9 3H15")
        }

    /**
     * The positional arguments give a 19dp image over a 20-unit viewport, a scale of 0.95, so its
     * 1.35-unit strokes draw about 1.28dp wide.
     */
    val intentFocus: ImageVector =
        sourceIcon("PulseIntentFocus", 19, 20f) {
            stroke("M13.1 10A3.1 3.1 0 1 1 6.9 10A3.1 3.1 0 1 1 13.1 10", strokeWidth = 1.35f)
            stroke("M10 2.5V4.6M10 15.4V17.5M2.5 10H4.6M15.4 10H17.5", strokeWidth = 1.35f)
        }
}

private fun sourceIcon(
    name: String,
    defaultSize: Int = 22,
    viewportSize: Float = 24f,
    content: ImageVector.Builder.() -> Unit,
): ImageVector {
    // apply runs content with the new builder as receiver before build, so every stroke call in
    // the block lands in this image; width and height share one size, which keeps the icons
    // square.
    return ImageVector.Builder(
        name = name,
        defaultWidth = defaultSize.dp,
        defaultHeight = defaultSize.dp,
        viewportWidth = viewportSize,
        viewportHeight = viewportSize,
    ).apply(content).build()
}

/**
 * Black is fixed here, so any other color has to come from a tint applied where the icon is drawn;
 * the path string is reparsed on each call, which happens only while the object is being set up.
 */
private fun ImageVector.Builder.stroke(pathData: String, strokeWidth: Float = 1.5f) {
    addPath(
        pathData = PathParser().parsePathString(pathData).toNodes(),
        stroke = SolidColor(Color.Black),
        strokeLineWidth = strokeWidth,
        strokeLineCap = StrokeCap.Round,
        strokeLineJoin = StrokeJoin.Round,
    )
}
