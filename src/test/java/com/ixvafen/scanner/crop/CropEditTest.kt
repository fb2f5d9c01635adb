package com.ixvafen.scanner.crop

import com.ixvafen.scanner.Host
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.scanner.ui.BitmapUtils
import app.scanner.ui.ImageFileHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.imageprocessing.activity.ImageCropActivity
import com.ixvafen.scanner.imageprocessing.activity.ImageEditActivity
import com.ixvafen.scanner.imageprocessing.activity.SimpleImageCropActivity
import com.ixvafen.scanner.router.interfaces.IImageProcessingService
import com.ixvafen.scanner.ui.FilterRecyclerView
import org.json.JSONArray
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

    /**
     * Two photos of a white page (160x220 at 40,50) with lines of dark red print, on a light grey desk, 240x320; with
     * [offCorner] the second page runs off the photo at its bottom right.
     */
    private fun pages(offCorner: Boolean = false): ArrayList<String> {
        val dir = File(app.filesDir, "capture").apply { mkdirs() }
        return arrayListOf("p1.jpg", "p2.jpg").mapTo(ArrayList()) { name ->
            val bmp = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888)
            val off = offCorner && name == "p2.jpg"
            Canvas(bmp).apply {
                drawColor(Color.rgb(190, 190, 190))
                drawRect(40f, 50f, if (off) 240f else 200f, if (off) 320f else 270f, Paint().apply { color = Color.WHITE })
                val print = Paint().apply { color = Color.rgb(150, 10, 10) }
                for (y in 80..230 step 30) drawRect(60f, y.toFloat(), 180f, y + 10f, print)
            }
            File(dir, name).also { BitmapUtils.save(bmp, it.path) }.path
        }
    }

    private fun size(path: String) = BitmapUtils.getImageSize(path).toList()

    private fun next(from: Activity): Intent {
        var next: Intent? = null
        Host.waitFor(20_000) { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun cropThenEdit_grayFilterAndDone_saveTheDocument() {
        val images = pages()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        service.startImageCropActivity(caller, images, "", app.getString(R.string.file_scan), true)
        val crop = Host.start(shadowOf(caller).nextStartedActivity)
        Host.waitFor(20_000) { File(File(images[1]).parent, "origin/p2.jpg").exists() }
        // "All" then "Auto" on the first page, "All" on the second
        val pager = crop.findViewById<androidx.viewpager.widget.ViewPager>(R.id.corp_view_pager)
        repeat(2) { crop.findViewById<View>(R.id.iv_rec).performClick(); Host.settle(200) }
        pager.currentItem = 1
        Host.waitFor(20_000) { pager.findViewWithTag<ImageView>(1)?.drawable != null }
        crop.findViewById<View>(R.id.iv_rec).performClick()
        Host.settle(200)
        crop.findViewById<View>(R.id.btn_done).performClick()
        val toEdit = next(crop)
        assertEquals(ImageEditActivity::class.java.name, toEdit.component!!.className)
        assertEquals(images, toEdit.getStringArrayListExtra("image_list"))
        // the first page is cut to the white sheet, not to its print, the second is the whole photo; the photos stay
        // under origin/, the corners in attribute
        assertTrue(size(images[0]).toString(), size(images[0])[0] in 155..175 && size(images[0])[1] in 215..235)
        assertEquals(listOf(240, 320), size(images[1]))
        assertEquals(listOf(240, 320), size(File(File(images[0]).parent, "origin/p1.jpg").path))
        val corners = JSONObject(JSONObject(File(File(images[0]).parent, "attribute").readText()).getString("image_crop_attr"))
        assertTrue(images.all { corners.has(it) })

        // Two pages shot in one go: the editor offers Add. Gray for all pages from the filter tray, then Done.
        val edit = Host.start(toEdit)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.btn_add).visibility)
        edit.findViewById<View>(R.id.btn_apply_to_all_pages).performClick()
        pickFilter(edit.findViewById(R.id.filterContainer), 4)
        edit.findViewById<View>(R.id.btn_done).performClick()
        next(edit)

        val doc = File(ImageFileHelper.documentsDir).listFiles()!!.single()
        assertEquals(setOf("p1.jpg", "p2.jpg"), doc.list()!!.filter { it.endsWith(".jpg") }.toSet())
        val page = BitmapFactory.decodeFile(File(doc, "p1.jpg").path)
        assertEquals(size(images[0]), listOf(page.width, page.height))
        // the paper stays white; the dark red print is the grey of its luminance (0.299·150 + 0.587·10 + 0.114·10 ≈ 52)
        val paper = page.getPixel(page.width / 2, 10)
        assertTrue(Integer.toHexString(paper), listOf(Color.red(paper), Color.green(paper), Color.blue(paper)).all { it > 220 })
        val print = page.getPixel(page.width / 2, 80 - 50 + 5)
        assertTrue(Integer.toHexString(print), Math.abs(Color.red(print) - 52) < 20 &&
            listOf(Color.green(print), Color.blue(print)).all { Math.abs(it - Color.red(print)) < 12 })
    }

    @Test
    fun simpleCrop_forResult_usesSavedCorners_keepsTheFolderName_andTurnsTheOrigin() {
        val images = pages()
        val dir = File(images[0]).parent
        // corners saved for the second page (its left half), beside the folder's name
        val half = """[{"x":0,"y":0},{"x":120,"y":0},{"x":120,"y":320},{"x":0,"y":320}]"""
        File(dir, "attribute").writeText(JSONObject().put("attr_name", "Scan").put("image_crop_attr", JSONObject().put(images[1], half).toString()).toString())
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        service.startSimpleImageCropActivityForResult(caller, images, app.getString(R.string.file_scan), 7)
        val request = shadowOf(caller).nextStartedActivityForResult
        assertEquals(7, request.requestCode)
        val crop = Robolectric.buildActivity(SimpleImageCropActivity::class.java, request.intent).setup().get()
        Host.waitFor(20_000) { File(dir, "origin/p2.jpg").exists() }
        crop.findViewById<View>(R.id.iv_processing_rotation).performClick()
        // the second page is turned too: its saved corners turn with it
        crop.findViewById<androidx.viewpager.widget.ViewPager>(R.id.corp_view_pager).currentItem = 1
        Host.waitFor(20_000) { crop.findViewById<ViewGroup>(R.id.corp_view_pager).findViewWithTag<ImageView>(1)?.drawable != null }
        crop.findViewById<View>(R.id.iv_processing_rotation).performClick()
        crop.findViewById<View>(R.id.confirm).performClick()
        Host.waitFor(20_000) { crop.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        val attribute = { JSONObject(File(dir, "attribute").readText()) }
        Host.waitFor(20_000) { JSONObject(attribute().getString("image_crop_attr")).has(images[0]) }
        assertEquals("Scan", attribute().getString("attr_name"))
        assertEquals(listOf(320, 120), size(images[1]))
        // the first page was turned once: its origin is now landscape, and its crop too
        Host.waitFor(20_000) { size(File(dir, "origin/p1.jpg").path) == listOf(320, 240) }
        assertTrue(size(images[0]).toString(), size(images[0])[0] > size(images[0])[1])
    }

    /** Share of a picture's pixels that are the grey desk rather than the sheet or its print. */
    private fun desk(path: String): Double {
        val bmp = BitmapFactory.decodeFile(path)
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        return px.count { c -> listOf(Color.red(c), Color.green(c), Color.blue(c)).all { it in 170..210 } } / px.size.toDouble()
    }

    /** The editor's Crop tool on its current page, then Confirm; the editor gets the result. */
    private fun cropAgain(edit: Activity, page: String) {
        edit.findViewById<View>(R.id.iv_crop).performClick()
        val request = shadowOf(edit).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(SimpleImageCropActivity::class.java, request.intent).setup().get()
        crop.findViewById<View>(R.id.confirm).performClick()
        Host.waitFor(20_000) { crop.isFinishing }
        shadowOf(edit).receiveResult(request.intent, shadowOf(crop).resultCode, null)
        shown(edit, page)
    }

    /** Waits until the editor shows [page] as it is on file. */
    private fun shown(edit: Activity, page: String) = Host.waitFor(20_000) {
        val pager = edit.findViewById<ViewGroup>(R.id.corp_view_pager)
        val view = (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.contentDescription == page }
        val bmp = (view?.findViewById<ImageView>(R.id.image_item)?.drawable as? BitmapDrawable)?.bitmap
        bmp != null && listOf(bmp.width, bmp.height) == size(page)
    }

    @Test
    fun turnedOnCropAndInEditor_croppedAgain_keepsTheTurnAndTheSheet_andDoneKeepsTheCorners() {
        val images = pages(offCorner = true)
        val origin = File(File(images[0]).parent, "origin/p1.jpg").path
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        service.startImageCropActivity(caller, images, "", app.getString(R.string.file_scan), true)
        val crop = Host.start(shadowOf(caller).nextStartedActivity)
        Host.waitFor(20_000) { File(File(images[1]).parent, "origin/p2.jpg").exists() &&
            crop.findViewById<ViewGroup>(R.id.corp_view_pager).findViewWithTag<ImageView>(0)?.drawable != null }
        crop.findViewById<View>(R.id.iv_processing_rotation).performClick()
        crop.findViewById<View>(R.id.btn_done).performClick()
        val edit = Host.start(next(crop))
        shown(edit, images[0])
        // the editor's Apply to all pages and Add stand apart
        val apply = edit.findViewById<TextView>(R.id.btn_apply_to_all_pages)
        val add = edit.findViewById<TextView>(R.id.btn_add)
        assertTrue(apply.isShown && add.isShown && add.left + add.totalPaddingLeft - (apply.right - apply.totalPaddingRight) >= 16)

        // turned on the crop screen: cropped again, the page is still the sheet, on its side
        cropAgain(edit, images[0])
        assertTrue(size(images[0]).toString(), size(images[0])[0] > size(images[0])[1] && desk(images[0]) < 0.05)
        // turned in the editor: cropped again, it stays turned
        edit.findViewById<View>(R.id.iv_rotate).performClick()
        Host.waitFor(20_000) { size(origin) == listOf(240, 320) }
        cropAgain(edit, images[0])
        assertTrue(size(images[0]).toString(), size(images[0])[0] < size(images[0])[1] && desk(images[0]) < 0.05)

        // Done: each page of the document has its corners under its path there, beside the folder's scene
        edit.findViewById<View>(R.id.btn_done).performClick()
        Host.waitFor(20_000) { edit.isFinishing }
        val doc = File(ImageFileHelper.documentsDir).listFiles()!!.single()
        assertEquals(size(images[0]), size(File(doc, "p1.jpg").path))
        // the sheet running off the photo shows two sides only: the page is the whole photo, not a warped triangle
        assertEquals(listOf(240, 320), size(File(doc, "p2.jpg").path))
        val attribute = JSONObject(File(doc, "attribute").readText())
        assertEquals(app.getString(R.string.file_scan), attribute.getString("attr_name"))
        val corners = JSONObject(attribute.getString("image_crop_attr"))
        assertEquals(setOf(File(doc, "p1.jpg").path, File(doc, "p2.jpg").path), corners.keys().asSequence().toSet())
        // the first page's corners are the sheet's on its origin there, turned twice (40,50 - 200,270)
        val p1 = JSONArray(corners.getString(File(doc, "p1.jpg").path))
        val xs = (0 until 4).map { p1.getJSONObject(it).getInt("x") }
        val ys = (0 until 4).map { p1.getJSONObject(it).getInt("y") }
        assertTrue("$xs $ys", Math.abs(xs.min() - 40) < 8 && Math.abs(xs.max() - 200) < 8 && Math.abs(ys.min() - 50) < 8 && Math.abs(ys.max() - 270) < 8)
        assertEquals(listOf(240, 320), size(File(doc, "origin/p1.jpg").path))
    }

    companion object {
        /** Taps filter [mode]'s thumbnail in a filter tray, once the tray has its thumbnails. */
        fun pickFilter(tray: FilterRecyclerView, mode: Int) {
            Host.settle(1000)
            Host.waitFor(20_000) { tray.adapter != null }
            tray.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            tray.layout(0, 0, 3000, 300)
            (tray.findViewHolderForAdapterPosition(mode) as FilterRecyclerView.FilterViewHolder).filterItemView.performClick()
        }
    }
}
