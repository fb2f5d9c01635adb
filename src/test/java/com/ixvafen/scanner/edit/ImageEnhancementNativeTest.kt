package com.ixvafen.scanner.edit

import android.graphics.Bitmap
import android.graphics.Color
import com.ixvafen.scan.opencv.ImageEnhancementNative
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageEnhancementNativeTest {
    private val native = ImageEnhancementNative.getInstance()

    /** Left half dark red text (60,20,20), right half light paper (230,230,220). */
    private fun page(): Bitmap {
        val bmp = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888)
        for (y in 0 until 4) for (x in 0 until 8) bmp.setPixel(x, y, if (x < 4) Color.rgb(60, 20, 20) else Color.rgb(230, 230, 220))
        return bmp
    }

    @Test
    fun grayIsLuminanceInPlace() {
        val bmp = page()
        native.toGray(bmp, bmp)
        assertEquals(Color.rgb(31, 31, 31), bmp.getPixel(0, 0)) // (299*60 + 587*20 + 114*20) / 1000
        assertEquals(Color.rgb(228, 228, 228), bmp.getPixel(7, 3))
    }

    @Test
    fun blackWhiteSplitsAtOtsu() {
        val src = page()
        val dst = Bitmap.createBitmap(8, 4, src.config)
        native.toBlackWhite(src, dst)
        assertEquals(Color.BLACK, dst.getPixel(1, 1))
        assertEquals(Color.WHITE, dst.getPixel(6, 2))
        assertEquals(Color.rgb(60, 20, 20), src.getPixel(1, 1))
    }

    @Test
    fun documentPageIsMostlyPaper() {
        assertTrue(native.isDocImage(page().also { it.setPixel(3, 0, Color.WHITE); for (y in 0 until 4) it.setPixel(3, y, Color.WHITE) }))
        val photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(30, 120, 40)) }
        assertFalse(native.isDocImage(photo))
    }

    @Test
    fun zeroAdjustmentKeepsPixels() {
        val bmp = page()
        assertEquals(Color.rgb(60, 20, 20), native.adjustBrightnessContrast(bmp, bmp, 0, 0).getPixel(0, 0))
        assertEquals(Color.rgb(60, 20, 20), native.sharpen(bmp, bmp, 0f).getPixel(0, 0))
    }
}
