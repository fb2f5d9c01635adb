package com.ixvafen.scanner.camera

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.Camera
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.scanner.ui.CameraScanFragment
import app.scanner.ui.CameraUtils
import app.scanner.ui.ClickUtils
import app.scanner.ui.FileUtils
import app.scanner.ui.OcrFragment
import app.scanner.ui.ScanFragment
import app.scanner.ui.TableGuideFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.camera.activity.CameraCaptureActivity
import com.ixvafen.scanner.camera.activity.CameraCaptureGuideActivity
import com.ixvafen.scanner.camera.activity.TableExampleActivity
import com.ixvafen.scanner.imageprocessing.activity.ImageCropActivity
import com.ixvafen.scanner.router.interfaces.ICameraService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/**
 * The camera screen from the scan tab's cards, through the real camera, crop and scene-preview services.
 */
@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun <T : android.app.Activity> open(intent: Intent, cls: Class<T>): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    private fun scene(activity: CameraCaptureActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_scene)!!

    @Test
    fun scanCards_openTheCameraOnTheirScene() {
        // The tab ignores a tap within 500 ms of the last one; the last one may be another test's, on its own clock.
        ClickUtils::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ScanFragment()).commitNow()
        idle()
        val scenes = mapOf(R.id.file_scan to R.string.file_scan, R.id.ocr to R.string.ocr, R.id.card to R.string.papers,
            R.id.excel to R.string.form_recognition, R.id.translation to R.string.take_photo_and_translation)
        val started = scenes.keys.map { card ->
            host.findViewById<View>(card).performClick()
            idle()
            shadowOf(app).nextStartedActivity
        }
        started.zip(scenes.values).forEach { (intent, scene) ->
            assertEquals(CameraCaptureActivity::class.java.name, intent.component!!.className)
            assertEquals(app.getString(scene), intent.getStringExtra("select_scene_index"))
        }
        assertTrue(scene(open(started[0], CameraCaptureActivity::class.java)) is CameraScanFragment)
        assertTrue(scene(open(started[1], CameraCaptureActivity::class.java)) is OcrFragment)
    }

    @Test
    fun shutter_savesTheJpegAndGoesOnToCrop() {
        val service = ARouter.getInstance().build("/camera/CameraService").navigation() as ICameraService
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        service.startCameraActivity(host, app.getString(R.string.file_scan), "")
        val activity = open(shadowOf(app).nextStartedActivity, CameraCaptureActivity::class.java)
        val camera = CameraUtils.getCamera()!!

        val picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val jpeg = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        CameraCaptureActivity.PictureTakenCallback(activity, System.currentTimeMillis()).onPictureTaken(jpeg, camera)
        idle()

        assertEquals(1, activity.imageList.size)
        val saved = File(activity.imageList[0])
        assertEquals(FileUtils.getCaptureDir(activity), saved.parent)
        assertTrue(saved.name.matches(Regex("\\d+\\.jpg")))
        val decoded = BitmapFactory.decodeFile(saved.path)
        assertEquals(30, decoded.width) // turned upright
        assertEquals("1", activity.findViewById<android.widget.TextView>(R.id.tv_thumbnail_num).text.toString())

        activity.findViewById<View>(R.id.iv_jump_next).performClick()
        val crop = shadowOf(app).nextStartedActivity
        assertEquals(ImageCropActivity::class.java.name, crop.component!!.className)
    }

    @Test
    fun guideDemo_takesTheBundledPicture() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CameraCaptureGuideActivity.launch(host, "", "")
        val activity = open(shadowOf(app).nextStartedActivity, CameraCaptureGuideActivity::class.java)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.guide_source).visibility)

        activity.findViewById<View>(R.id.iv_camera_take).performClick()
        assertEquals(ImageCropActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val guide = File(FileUtils.getCaptureDir(activity), app.getString(R.string.guide_source_file_name) + ".jpg")
        assertTrue(BitmapFactory.decodeFile(guide.path) != null)
    }

    @Test
    fun formScene_showsTheTableExample() {
        val service = ARouter.getInstance().build("/camera/CameraService").navigation() as ICameraService
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        service.startCameraWithMode(host, app.getString(R.string.form_recognition), "", 7)
        val activity = open(shadowOf(host).nextStartedActivity, CameraCaptureActivity::class.java)
        assertTrue(scene(activity) is TableGuideFragment)

        activity.findViewById<View>(R.id.click_see_result).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TableExampleActivity::class.java.name, intent.component!!.className)
        val example = open(intent, TableExampleActivity::class.java)
        example.findViewById<View>(R.id.table_example_exit).performClick()
        assertTrue(example.isFinishing)
    }
}
