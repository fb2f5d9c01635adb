package com.ixvafen.scanner.crop

import com.ixvafen.scanner.Host
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import app.scanner.ui.BitmapUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.imageprocessing.activity.ImageCropActivity
import com.ixvafen.scanner.imageprocessing.activity.ImageEditActivity
import com.ixvafen.scanner.imageprocessing.activity.SimpleImageCropActivity
import com.ixvafen.scanner.router.interfaces.IImageProcessingService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropEditTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service get() =
        ARouter.getInstance().build("/image_processing/ImageProcessingService").navigation() as IImageProcessingService

    /** Two photos of a white page (160x220 at 40,50) on a dark table, 240x320. */
    private fun pages(): ArrayList<String> {
        val dir = File(app.filesDir, "capture").apply { mkdirs() }
        return arrayListOf("p1.jpg", "p2.jpg").mapTo(ArrayList()) { name ->
            val bmp = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888)
            Canvas(bmp).apply { drawColor(Color.rgb(30, 30, 30)); drawRect(40f, 50f, 200f, 270f, Paint().apply { color = Color.WHITE }) }
            File(dir, name).also { BitmapUtils.save(bmp, it.path) }.path
        }
    }


    private fun size(path: String) = BitmapUtils.getImageSize(path).toList()

    @Test
    fun crop_fromService_autoCornersCropPages_thenOpensEdit() {
        val images = pages()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        service.startImageCropActivity(caller, images, "", app.getString(R.string.file_scan), false)
        val started = shadowOf(caller).nextStartedActivity
        val crop = Robolectric.buildActivity(ImageCropActivity::class.java, started).setup().get()
        Host.waitFor(6_000) { File(File(images[1]).parent, "origin/p2.jpg").exists() }
        crop.findViewById<View>(R.id.btn_done).performClick()
        var next: Intent? = null
        Host.waitFor(6_000) { next = shadowOf(crop).nextStartedActivity; next != null }
        assertEquals(ImageEditActivity::class.java.name, next!!.component!!.className)
        assertEquals(images, next!!.getStringArrayListExtra("image_list"))
        // the pages are cut to the white sheet; the photos stay under origin/
        images.forEach { assertTrue(size(it).toString(), size(it)[0] in 150..175 && size(it)[1] in 205..235) }
        assertEquals(listOf(240, 320), size(File(File(images[0]).parent, "origin/p1.jpg").path))
    }

    @Test
    fun simpleCrop_forResult_savesCropAttrsAndRotatedOrigin() {
        val images = pages()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        service.startSimpleImageCropActivityForResult(caller, images, app.getString(R.string.file_scan), 7)
        val request = shadowOf(caller).nextStartedActivityForResult
        assertEquals(200, request.requestCode)
        val crop = Robolectric.buildActivity(SimpleImageCropActivity::class.java, request.intent).setup().get()
        Host.waitFor(6_000) { File(File(images[1]).parent, "origin/p2.jpg").exists() }
        crop.findViewById<View>(R.id.iv_processing_rotation).performClick()
        crop.findViewById<View>(R.id.confirm).performClick()
        Host.waitFor(6_000) { crop.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        val dir = File(images[0]).parent
        val attrs = JSONObject(JSONObject(File(dir, "attribute").readText()).getString("image_crop_attr"))
        assertTrue(images.all { attrs.has(it) })
        // the first page was turned once: its origin is now landscape, and its crop too
        Host.waitFor(6_000) { size(File(dir, "origin/p1.jpg").path) == listOf(320, 240) }
        assertTrue(size(images[0]).toString(), size(images[0])[0] > size(images[0])[1])
    }
}
