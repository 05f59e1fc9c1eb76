/*
 * Holds the dialogs' vector icons, each built once when the object is first used and then reused.
 * Most properties hand a name, an optional stroke width and a block of path commands to the icon
 * or icon22 helper. Shapes drawn with icon are laid out around x = 12, and most drawn with icon22
 * are laid out around x = 11. A path moved between the two helpers therefore needs its points
 * shifted. ActionAlert and Offline come from their own factory functions, with no inline path
 * here.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.ui.graphics.vector.ImageVector

internal object PulsingDialogIcons {
    /**
     * Two separate strokes: the moveTo between them lifts the pen, so the diagonals cross at 12,12
     * instead of joining into one zigzag.
     */
    val Close: ImageVector = icon("Close") {
        moveTo(5f, 5f)
        lineTo(19f, 19f)
        moveTo(19f, 5f)
        lineTo(5f, 19f)
    }

    /**
     * The four curves trace a circle of radius 7.5 about 11,11. Each control point sits 4.14 from
     * its end point, about 0.552 of the radius, the usual quarter-circle Bézier factor. The slash
     * from 7.2,7.2 to 14.8,14.8 is symmetric about the same centre.
     */
    val Suspend: ImageVector = icon22("Suspend", strokeWidth = 1.4f) {
        moveTo(11f, 3.5f)
        curveTo(15.14f, 3.5f, 18.5f, 6.86f, 18.5f, 11f)
        curveTo(18.5f, 15.14f, 15.14f, 18.5f, 11f, 18.5f)
        curveTo(6.86f, 18.5f, 3.5f, 15.14f, 3.5f, 11f)
        curveTo(3.5f, 6.86f, 6.86f, 3.5f, 11f, 3.5f)
        close()
        moveTo(7.2f, 7.2f)
        lineTo(14.8f, 14.8f)
    }

    val Update: ImageVector = icon("Update") {
        moveTo(12f, 3f)
        verticalLineTo(15f)
        moveTo(8f, 11f)
        lineTo(12f, 15f)
        lineTo(16f, 11f)
        moveTo(5f, 20f)
        horizontalLineTo(19f)
    }

    /**
     * The closed shield outline comes first. Then an open arrow runs down from 12,8 to 12,16, with
     * its head reaching 3 units to each side.
     */
    val ShieldUpdate: ImageVector = icon("ShieldUpdate") {
        moveTo(12f, 3f)
        lineTo(19f, 6f)
        verticalLineTo(12f)
        curveTo(19f, 16f, 16.4f, 19f, 12f, 21f)
        curveTo(7.6f, 19f, 5f, 16f, 5f, 12f)
        verticalLineTo(6f)
        close()
        moveTo(12f, 8f)
        verticalLineTo(16f)
        moveTo(9f, 13f)
        lineTo(12f, 16f)
        lineTo(15f, 13f)
    }

    val Gift: ImageVector = icon22("Gift", strokeWidth = 1.4f) {
        moveTo(4f, 9f)
        curveTo(4f, 7.9f, 4.9f, 7f, 6f, 7f)
        horizontalLineTo(16f)
        curveTo(17.1f, 7f, 18f, 7.9f, 18f, 9f)
        verticalLineTo(19f)
        horizontalLineTo(4f)
        close()
        moveTo(3f, 6f)
        horizontalLineTo(19f)
        verticalLineTo(10f)
        horizontalLineTo(3f)
        close()
        // Three strokes start at 11,6, the knot: the vertical ribbon, then each bow loop. Each
        // loop's last curve ends back at 11,6, so the loop meets the knot without a close().
        moveTo(11f, 6f)
        verticalLineTo(19f)
        moveTo(11f, 6f)
        horizontalLineTo(7.7f)
        curveTo(5.5f, 6f, 5.5f, 3.8f, 7.7f, 3.8f)
        curveTo(9.9f, 3.8f, 11f, 6f, 11f, 6f)
        moveTo(11f, 6f)
        horizontalLineTo(14.3f)
        curveTo(16.5f, 6f, 16.5f, 3.8f, 14.3f, 3.8f)
        curveTo(12.1f, 3.8f, 11f, 6f, 11f, 6f)
    }

    val Error: ImageVector = icon("Error") {
        moveTo(12f, 3f)
        lineTo(21f, 20f)
        horizontalLineTo(3f)
        close()
        moveTo(12f, 9f)
        verticalLineTo(14f)
        // The dot is a segment only 0.01 long, so the stroke leaves a dot-sized mark below the bar
        // that ends at 14.
        moveTo(12f, 17f)
        lineTo(12.01f, 17f)
    }

    /**
     * These two are built by their own functions rather than an inline path block, so their
     * geometry lives there.
     */
    val ActionAlert: ImageVector = actionAlertIcon()

    val Offline: ImageVector = offlineIcon()

    val Logout: ImageVector = icon22("Logout", strokeWidth = 1.4f) {
        moveTo(9f, 4f)
        horizontalLineTo(5.5f)
        curveTo(4.67f, 4f, 4f, 4.67f, 4f, 5.5f)
        verticalLineTo(16.5f)
        curveTo(4f, 17.33f, 4.67f, 18f, 5.5f, 18f)
        horizontalLineTo(9f)
        // The bracket on the left is an open stroke ending at x = 9. The arrow head and its shaft
        // are separate strokes that meet at 17,12, and the shaft runs back to 8.
        moveTo(13.5f, 15.5f)
        lineTo(17f, 12f)
        lineTo(13.5f, 8.5f)
        moveTo(17f, 12f)
        horizontalLineTo(8f)
    }

    val Devices: ImageVector = icon22("Devices", strokeWidth = 1.4f) {
        moveTo(5f, 4f)
        horizontalLineTo(13f)
        curveTo(14.1f, 4f, 15f, 4.9f, 15f, 6f)
        verticalLineTo(16f)
        curveTo(15f, 17.1f, 14.1f, 18f, 13f, 18f)
        horizontalLineTo(5f)
        curveTo(3.9f, 18f, 3f, 17.1f, 3f, 16f)
        verticalLineTo(6f)
        curveTo(3f, 4.9f, 3.9f, 4f, 5f, 4f)
        close()
        moveTo(7f, 7f)
        horizontalLineTo(11f)
        moveTo(7f, 10f)
        horizontalLineTo(11f)
        moveTo(7f, 15f)
        horizontalLineTo(11f)
        // The second device is an open path starting at x = 17, two units right of the first
        // outline's edge at 15, so it reads as sitting behind it.
        moveTo(17f, 8.5f)
        horizontalLineTo(18.5f)
        curveTo(19.33f, 8.5f, 20f, 9.17f, 20f, 10f)
        verticalLineTo(17f)
        curveTo(20f, 17.83f, 19.33f, 18.5f, 18.5f, 18.5f)
        horizontalLineTo(16f)
    }

    val Trash: ImageVector = icon22("Trash", strokeWidth = 1.4f) {
        moveTo(4f, 6f)
        horizontalLineTo(18f)
        moveTo(8f, 6f)
        verticalLineTo(4.5f)
        curveTo(8f, 3.67f, 8.67f, 3f, 9.5f, 3f)
        horizontalLineTo(12.5f)
        curveTo(13.33f, 3f, 14f, 3.67f, 14f, 4.5f)
        verticalLineTo(6f)
        moveTo(6f, 6f)
        lineTo(7f, 18f)
        horizontalLineTo(15f)
        lineTo(16f, 6f)
        moveTo(9f, 9f)
        verticalLineTo(15f)
        moveTo(13f, 9f)
        verticalLineTo(15f)
    }

    /**
     * A single closed polygon of eight points. It is the only icon-built shape here that passes
     * its own stroke width.
     */
    val Telegram: ImageVector = icon("Telegram", strokeWidth = 1.45f) {
        moveTo(20.5f, 4.5f)
        lineTo(17.3f, 19.5f)
        lineTo(11.9f, 15.4f)
        lineTo(8.8f, 18.3f)
        lineTo(9.5f, 13.5f)
        lineTo(18.7f, 7f)
        lineTo(8.2f, 11.1f)
        lineTo(3.9f, 9.7f)
        close()
    }

    val Camera: ImageVector = icon("Camera") {
        moveTo(4f, 8f)
        curveTo(4f, 6.9f, 4.9f, 6f, 6f, 6f)
        horizontalLineTo(8f)
        lineTo(9.2f, 4f)
        horizontalLineTo(14.8f)
        lineTo(16f, 6f)
        horizontalLineTo(18f)
        curveTo(19.1f, 6f, 20f, 6.9f, 20f, 8f)
        verticalLineTo(18f)
        curveTo(20f, 19.1f, 19.1f, 20f, 18f, 20f)
        horizontalLineTo(6f)
        curveTo(4.9f, 20f, 4f, 19.1f, 4f, 18f)
        close()
        // The lens is a circle of radius 3 about 12,13. Its control offset of 1.7 is close to the
        // exact quarter-circle value of about 1.66.
        moveTo(12f, 10f)
        curveTo(10.3f, 10f, 9f, 11.3f, 9f, 13f)
        curveTo(9f, 14.7f, 10.3f, 16f, 12f, 16f)
        curveTo(13.7f, 16f, 15f, 14.7f, 15f, 13f)
        curveTo(15f, 11.3f, 13.7f, 10f, 12f, 10f)
    }

    val Gallery: ImageVector = icon("Gallery") {
        moveTo(7f, 4f)
        horizontalLineTo(18f)
        curveTo(19.1f, 4f, 20f, 4.9f, 20f, 6f)
        verticalLineTo(15f)
        curveTo(20f, 16.1f, 19.1f, 17f, 18f, 17f)
        // The back photo above stays open, with only its top and right edges drawn. The front
        // photo starts here and is drawn over it.
        moveTo(5f, 7f)
        horizontalLineTo(16f)
        curveTo(17.1f, 7f, 18f, 7.9f, 18f, 9f)
        verticalLineTo(18f)
        curveTo(18f, 19.1f, 17.1f, 20f, 16f, 20f)
        horizontalLineTo(5f)
        curveTo(3.9f, 20f, 3f, 19.1f, 3f, 18f)
        verticalLineTo(9f)
        curveTo(3f, 7.9f, 3.9f, 7f, 5f, 7f)
        // The sun is a circle of radius 1.5 about 8,10.5, with control offset 0.8.
        moveTo(8f, 12f)
        curveTo(8.8f, 12f, 9.5f, 11.3f, 9.5f, 10.5f)
        curveTo(9.5f, 9.7f, 8.8f, 9f, 8f, 9f)
        curveTo(7.2f, 9f, 6.5f, 9.7f, 6.5f, 10.5f)
        curveTo(6.5f, 11.3f, 7.2f, 12f, 8f, 12f)
        moveTo(4f, 18f)
        lineTo(8.5f, 13.5f)
        lineTo(11.5f, 16.5f)
        lineTo(13.5f, 14.5f)
        lineTo(17f, 18f)
    }

    /**
     * One polyline: a short diagonal down to 10,17, then a longer one up to 20,7.
     */
    val Check: ImageVector = icon("Check") {
        moveTo(5f, 12f)
        lineTo(10f, 17f)
        lineTo(20f, 7f)
    }
}
