/*
 * Checks on a 1000x500 bitmap and a 900x900 viewport that panning is clamped to the scaled image's
 * overhang and that the saved crop is the square shown. Native graphics mode gives the bitmaps
 * real pixels, so the saved file can be decoded and measured.
 */
package com.app.pulsing.core.designsystem.component

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PulsingProfileImageCropTest {
    /**
     * Wider than tall, so filling the square viewport is limited by height.
     */
    private val wide = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)
    private val viewport = IntSize(900, 900)

    @Test
    fun panStaysWithinTheImageOverhang() {
        // Filling 900x900 scales the 1000x500 image to 1800x900: 450 of horizontal slack each way;
        // at zoom 2 it is 3600x1800, so 1350 and 450.
        assertEquals(Offset(450f, 0f), clampCropOffset(wide.asImageBitmap(), viewport, 1f, Offset(800f, 300f)))
        assertEquals(Offset(-1350f, -450f), clampCropOffset(wide.asImageBitmap(), viewport, 2f, Offset(-2000f, -2000f)))
        // Without an image there is nothing to pan, and the offset is always zero.
        assertEquals(Offset.Zero, clampCropOffset(null, viewport, 2f, Offset(10f, 10f)))
    }

    @Test
    fun savedCropIsTheSquareShownInTheViewport() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // At zoom 1 the scale is 900 / 500 = 1.8, and the viewport covers 900 / 1.8 = 500 source
        // pixels.
        val saved = decode(saveCroppedBitmap(context, wide, CropSelection(viewport, 1f, Offset.Zero)))
        assertEquals(500, saved.width)
        assertEquals(500, saved.height)
        // Zoomed in 2x (scale 3.6) the square shrinks to 900 / 3.6 = 250 px.
        val zoomed = decode(saveCroppedBitmap(context, wide, CropSelection(viewport, 2f, Offset(900f, 450f))))
        assertEquals(250, zoomed.width)
    }

    /**
     * Reads the returned URI's path as a file, so the saved crop must be written to a local file.
     */
    private fun decode(uri: android.net.Uri): Bitmap =
        File(requireNotNull(uri.path)).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
}
