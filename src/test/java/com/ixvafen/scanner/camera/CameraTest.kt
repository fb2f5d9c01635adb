/*
 * Runs CameraCaptureActivity under Robolectric with native graphics. openCamera starts it through
 * the ICameraService that ARouter resolves and, when needed, taps a scene tab. deskPhoto draws a
 * JPEG, and shoot hands it to the activity's PictureTakenCallback, then waits for the work that
 * launches. Tests then check the page list, saved files, toasts and the next started intent, which
 * Robolectric records on the application's or the activity's shadow. setUp grants permissions
 * before each test, and shoot is only called once a camera screen is open, since it reads the
 * camera from CameraUtils.getCamera().
 */
package com.ixvafen.scanner.camera

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.scanner.ui.BitmapUtils
import app.scanner.ui.CameraScanFragment
import app.scanner.ui.CameraUtils
import app.scanner.ui.ClickUtils
import app.scanner.ui.FileUtils
import app.scanner.ui.OcrFragment
import app.scanner.ui.ScanFragment
import app.scanner.ui.TableGuideFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.camera.activity.CameraCaptureActivity
import com.ixvafen.scanner.camera.activity.CameraCaptureGuideActivity
import com.ixvafen.scanner.camera.activity.TableExampleActivity
import com.ixvafen.scanner.camera.ui.view.ScenesSelectRecyclerView
import com.ixvafen.scanner.excel.activity.TableIdentityRecordActivity
import com.ixvafen.scanner.imageprocessing.activity.ImageCropActivity
import com.ixvafen.scanner.router.interfaces.ICameraService
import com.ixvafen.scanner.scene.activity.ScenePreviewActivity
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The camera screen from the scan tab's cards, through the real camera, crop and scene-preview services; each shot
 * or album import goes on to the next screen with its pages.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraTest {
    /**
     * A getter, so each use asks RuntimeEnvironment for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Resolved through ARouter's path on each access and cast to ICameraService; the cast throws
     * if another type is registered there.
     */
    private val service get() = ARouter.getInstance().build("/camera/CameraService").navigation() as ICameraService

    @Before
    fun setUp() {
        // Granting these up front makes the screen's permission checks report granted, so the
        // camera and album flows do not stop on a request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * The fragment hosted in R.id.fragment_scene shows which scene the screen set up; !! throws if
     * nothing is hosted there.
     */
    private fun scene(activity: CameraCaptureActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_scene)!!

    /** The camera screen as the scan card opens it (file scan, through the camera service), then [scene]'s tab tapped. */
    private fun openCamera(scene: Int): CameraCaptureActivity {
        // A plain activity is the caller; the intent it starts is read from the application's
        // shadow, where Robolectric records started activities.
        service.startCameraActivity(Robolectric.buildActivity(Activity::class.java).setup().get(), app.getString(R.string.file_scan), "")
        val activity = Host.start(shadowOf(app).nextStartedActivity).also { Host.settle(1000) } as CameraCaptureActivity
        // The service already opened the file scan scene, so only other scenes need a tab tap.
        if (scene != R.string.file_scan) {
            val strip = activity.findViewById<ScenesSelectRecyclerView>(R.id.mScenesRecyclerView)
            // The tab's adapter position is the scene's index in R.array.scenes plus
            // childViewHalfCount; with the scene at index 2 and a half count of 2, the tab is at
            // 4.
            val tab = activity.resources.getStringArray(R.array.scenes).indexOf(app.getString(scene)) + strip.childViewHalfCount
            // Scrolling first brings the tab's view holder into being; without it
            // findViewHolderForAdapterPosition returns null and !! throws.
            strip.scrollToPosition(tab)
            Host.settle(500)
            strip.findViewHolderForAdapterPosition(tab)!!.itemView.performClick()
            Host.settle(1000)
        }
        return activity
    }

    /** The camera's picture: a white page with lines of dark print on a darker desk, landscape as a sensor gives it. */
    private fun deskPhoto(desk: Int = Color.rgb(120, 100, 80)): ByteArray {
        // 400 x 300 is landscape; the saved page is expected upright at 300 x 400.
        val photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply {
            drawColor(desk)
            // The white sheet spans 60,40 to 340,260, so the desk shows as a 60 px band at the
            // left and right and a 40 px band at the top and bottom.
            drawRect(60f, 40f, 340f, 260f, Paint().apply { color = Color.WHITE })
            val print = Paint().apply { color = Color.rgb(30, 30, 30) }
            // Seven 8 px lines of print, at y = 70, 95, ..., 220.
            for (y in 70..220 step 25) drawRect(90f, y.toFloat(), 300f, y + 8f, print)
        }
        // Compressed to JPEG at quality 90, the byte form onPictureTaken takes.
        return ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /** Where [v] is drawn on the screen. */
    private fun onScreen(v: View): Rect = IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /**
     * Calls the activity's callback directly with the photo bytes, as a real shot would;
     * getCamera()!! throws if no camera is open.
     */
    private fun shoot(activity: CameraCaptureActivity, photo: ByteArray = deskPhoto()) {
        CameraCaptureActivity.PictureTakenCallback(activity, System.currentTimeMillis()).onPictureTaken(photo, CameraUtils.getCamera()!!)
        // the shot is worked off the main thread
        Host.waitFor(20_000) { activity.lifecycleScope.coroutineContext[Job]!!.children.none() }
        Host.settle(1000)
    }

    @Test
    fun scanCards_openTheCameraOnTheirScene() {
        // The tab ignores a tap within 500 ms of the last one; the last one may be another test's, on its own clock.
        ClickUtils::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
        // A bare FragmentActivity hosts ScanFragment, and commitNow attaches it before the cards
        // are looked up.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ScanFragment()).commitNow()
        Host.settle(1000)
        // mapOf keeps insertion order, so the intents collected below line up with these scenes in
        // zip.
        val scenes = mapOf(R.id.file_scan to R.string.file_scan, R.id.ocr to R.string.ocr, R.id.card to R.string.papers,
            R.id.excel to R.string.form_recognition, R.id.translation to R.string.take_photo_and_translation)
        val started = scenes.keys.map { card ->
            host.findViewById<View>(card).performClick()
            Host.settle(1000)
            // Each read removes the intent from Robolectric's queue, so every card yields the
            // intent its own click started.
            shadowOf(app).nextStartedActivity
        }
        started.zip(scenes.values).forEach { (intent, scene) ->
            assertEquals(CameraCaptureActivity::class.java.name, intent.component!!.className)
            // The extra carries the scene's string as shown, not a number.
            assertEquals(app.getString(scene), intent.getStringExtra("select_scene_index"))
        }
        // started[0] and started[1] are the file scan and OCR cards, by the map's order.
        assertTrue(scene(Host.start(started[0]) as CameraCaptureActivity) is CameraScanFragment)
        assertTrue(scene(Host.start(started[1]) as CameraCaptureActivity) is OcrFragment)
    }

    @Test
    fun fileScan_shotGoesOnToCropWithThePage() {
        val activity = openCamera(R.string.file_scan)
        // a picture that doesn't decode adds no page; the camera waits for the next shot
        CameraCaptureActivity.PictureTakenCallback(activity, 0).onPictureTaken(byteArrayOf(1, 2, 3), CameraUtils.getCamera()!!)
        Host.settle(1000)
        // The list is still empty, so the bad bytes added no page.
        assertTrue(activity.imageList.isEmpty())
        // the multi-page switch is turned on and off (a toast says which); its label claims neither
        val multi = activity.findViewById<TextView>(R.id.iv_take_multi)
        val label = multi.text.toString()
        repeat(2) { multi.performClick() }
        // Two taps turn the switch on and then off, so the latest toast is the closing message.
        assertEquals(app.getString(R.string.close_multi_pic), ShadowToast.getTextOfLatestToast())
        assertEquals(label, multi.text.toString())
        assertFalse(label == app.getString(R.string.open_multi_pic) || label == app.getString(R.string.close_multi_pic))
        shoot(activity)
        // with a page taken, Next shows beside Back, not over it
        val nextButton = activity.findViewById<View>(R.id.iv_jump_next)
        // Next must be drawn and its on-screen rectangle must not overlap Back's.
        assertTrue(nextButton.isShown && !Rect.intersects(onScreen(nextButton), onScreen(activity.findViewById(R.id.iv_back))))

        // single() throws unless exactly one page was saved.
        val saved = File(activity.imageList.single())
        assertEquals(FileUtils.getCaptureDir(activity), saved.parent)
        // The saved name is made of digits only, plus .jpg.
        assertTrue(saved.name.matches(Regex("\\d+\\.jpg")))
        assertEquals(listOf(300, 400), BitmapUtils.getImageSize(saved.path).toList()) // turned upright
        assertEquals("1", activity.findViewById<android.widget.TextView>(R.id.tv_thumbnail_num).text.toString())

        activity.findViewById<View>(R.id.iv_jump_next).performClick()
        val crop = Host.start(shadowOf(app).nextStartedActivity)
        assertTrue(crop is ImageCropActivity)
        assertEquals(listOf(saved.path), crop.intent.getStringArrayListExtra("image_list"))
        assertFalse(crop.isFinishing)
        // The editor's Add comes back to the camera with the pages: they stay, for the next shots to join.
        val again = Host.start(CameraCaptureActivity.newIntent(app, app.getString(R.string.file_scan), arrayListOf(saved.path), ""))
        // Reopening the camera with the list keeps the file on disk.
        assertTrue(saved.exists())
        assertEquals(listOf(saved.path), (again as CameraCaptureActivity).imageList)
        // Multi-page, two more shots, the last on a blue desk: the thumbnail shows that page, under a count that reads
        // on the dark bar.
        again.findViewById<View>(R.id.iv_take_multi).performClick()
        shoot(again)
        shoot(again, deskPhoto(Color.BLUE))
        val count = again.findViewById<TextView>(R.id.tv_thumbnail_num)
        // 3 is the page saved before plus the two new shots; luminance above 0.8 means light text
        // on the dark bar.
        assertTrue(count.text.toString() == "3" && Color.luminance(count.currentTextColor) > 0.8f)
        val thumb = again.findViewById<ImageView>(R.id.iv_thumbnail)
        Host.waitFor(20_000) {
            thumb.drawable?.let { d ->
                val shown = Bitmap.createBitmap(d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888).also { d.draw(Canvas(it)) }
                // The pixel sampled sits at 5% of the width and mid-height. On the 300 x 400
                // upright page that is x = 15, inside the desk band beside the sheet, so blue
                // above 200 holds only for the blue desk (255); the default desk's blue is 80.
                Color.blue(shown.getPixel(shown.width / 20, shown.height / 2)) > 200
            } == true
        }
    }

    @Test
    fun idCard_twoSidesFromTheAlbum_goOnToThePreview() {
        val activity = openCamera(R.string.id_card)
        // Two files written straight into the capture directory stand in for the pages the album
        // returns.
        val sides = arrayListOf(0, 1).mapTo(ArrayList()) { i ->
            File(FileUtils.getCaptureDir(app), "side$i.jpg").apply { writeBytes(deskPhoto()) }.path
        }
        // the card scene's album and back can be seen
        val album = activity.findViewById<TextView>(R.id.iv_album)
        assertTrue(album.isShown && album.width > 0 && album.text.isNotBlank())
        assertTrue(activity.findViewById<ImageView>(R.id.iv_back).let { it.isShown && it.drawable != null })
        album.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The album's answer is delivered under the "result" key as if the picker had returned
        // both sides.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", sides))
        Host.settle(1000)

        val preview = shadowOf(app).nextStartedActivity
        assertEquals(ScenePreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(sides, preview.getStringArrayListExtra("image_list"))
        // The imported sides go on to the preview without joining the camera's own page list.
        assertTrue(activity.imageList.isEmpty())
    }

    @Test
    fun bankCard_afterTheShot_goesOnToThePreview() {
        val activity = openCamera(R.string.bank_card)
        // the scene strip is on a light ground, and the guide's button ends above it
        val strip = activity.findViewById<View>(R.id.mScenesRecyclerView)
        // The cast throws if the strip's background is not a plain ColorDrawable.
        assertTrue(Color.luminance((strip.background as ColorDrawable).color) > 0.8f)
        val go = activity.findViewById<View>(R.id.btn_go_to_make)
        // The button's bottom edge must be at or above the strip's top edge on screen.
        assertTrue(go.isShown && onScreen(go).bottom <= onScreen(strip).top)
        go.performClick()
        shoot(activity)

        val preview = shadowOf(app).nextStartedActivity
        assertEquals(ScenePreviewActivity::class.java.name, preview.component!!.className)
        // The preview must get sceneId 1 and the one shot page.
        assertEquals(1, preview.getIntExtra("sceneId", -1))
        assertEquals(1, preview.getStringArrayListExtra("image_list")!!.size)
    }

    @Test
    fun idCard_oneShotAsksForTheBack_theSecondGoesOn() {
        val activity = openCamera(R.string.id_card)
        shoot(activity)
        // the shot flies to its thumbnail; the camera screen keeps its width
        assertEquals(0, onScreen(activity.findViewById(R.id.mScenesRecyclerView)).left)
        // After one side, no screen is started; a toast asks for the back instead.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(R.string.please_take_the_back_id_card), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        shoot(activity)
        // The second side sends both pages on together.
        assertEquals(2, shadowOf(app).nextStartedActivity.getStringArrayListExtra("image_list")!!.size)
    }

    @Test
    fun guideDemo_fromTheScanGuide_cropsTheBundledPage() {
        openCamera(R.string.file_scan)
        // The neutral button of the latest dialog leads to the guide demo.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        Host.settle(1000)
        val demo = Host.start(shadowOf(app).nextStartedActivity).also { Host.settle(1000) }
        assertTrue(demo is CameraCaptureGuideActivity)
        assertEquals(View.VISIBLE, demo.findViewById<View>(R.id.guide_source).visibility)

        demo.findViewById<View>(R.id.iv_camera_take).performClick()
        val crop = Host.start(shadowOf(app).nextStartedActivity)
        // The demo's page sits in the capture directory, named from a string resource plus .jpg.
        val guide = File(FileUtils.getCaptureDir(demo), app.getString(R.string.guide_source_file_name) + ".jpg")
        assertEquals(listOf(guide.path), crop.intent.getStringArrayListExtra("image_list"))
        // The crop screen keeps a copy under origin/ before its Done is used.
        Host.waitFor(20_000) { File(guide.parent, "origin/${guide.name}").exists() }
        crop.findViewById<View>(R.id.btn_done).performClick()
        Host.waitFor(20_000) { shadowOf(app).nextStartedActivity != null }
        // the page is found inside the sample's dark frame (180 x 260 of 240 x 320)
        val size = BitmapUtils.getImageSize(guide.path).toList()
        // The ranges leave room around the 180 x 260 frame, and the size is the failure message.
        assertTrue(size.toString(), size[0] in 170..195 && size[1] in 245..275)
    }

    @Test
    fun formScene_showsTheTableExample_andTheRecords() {
        // The form scene is opened through startCameraWithMode with 7 as its last argument.
        service.startCameraWithMode(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(),
            app.getString(R.string.form_recognition), "", 7)
        val activity = Host.start(shadowOf(app).nextStartedActivity) as CameraCaptureActivity
        Host.settle(1000)
        assertTrue(scene(activity) is TableGuideFragment)

        activity.findViewById<View>(R.id.click_see_result).performClick()
        val example = Host.start(shadowOf(app).nextStartedActivity)
        assertTrue(example is TableExampleActivity)
        // the example is shown, and the button says what it does
        val picture = (example.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as ImageView
        assertTrue(picture.drawable != null && picture.height > 0)
        // The test checks the button's label among the screen's visible texts, not through its
        // view ID.
        assertTrue(Host.visibleTexts(example).contains(app.getString(R.string.convert_tables_now)))
        example.findViewById<View>(R.id.table_example_exit).performClick()
        assertTrue(example.isFinishing)

        // "Convert now" puts the table frame up; a tap on the records button still opens the records.
        activity.findViewById<View>(R.id.guide_table_view).findViewById<View>(R.id.btn_go_to_make).performClick()
        Host.settle(500)
        val record = onScreen(activity.findViewById(R.id.iv_identify_record))
        // A real down and up are sent through the decor view at the button's center, so whatever
        // view lies on top there gets the touch; performClick would skip the frame that is now up.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, record.exactCenterX(), record.exactCenterY(), 0))
        Host.settle(500)
        assertEquals(TableIdentityRecordActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
