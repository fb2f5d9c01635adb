package com.ixvafen.scanner.joint

import android.graphics.BitmapFactory
import android.widget.TextView
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.VipManager
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.pdf.PdfPreviewTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JointTest {
    @After
    fun unpaid() = VipManager.updateVipState(false)

    /** Collage of both pages -> save: unpaid opens the VIP page; paid writes one joined A4 page. */
    @Test
    fun collageOfTwoPages_savedAsOneImage() {
        val started = PdfPreviewTest().selectBothAndTap(3).second
        assertEquals(ImageJointActivity::class.java.name, started.component!!.className)
        val joint = Robolectric.buildActivity(ImageJointActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()
        joint.findViewById<TextView>(R.id.btn_done).performClick()
        assertTrue(shadowOf(joint).nextStartedActivity.component!!.className.endsWith("VipWebViewActivity"))

        VipManager.updateVipState(true) // paid, set by the test alone
        joint.findViewById<TextView>(R.id.btn_done).performClick()
        Host.waitFor(5_000) { joint.isFinishing }
        val folder = File(ImageFileHelper.documentsDir).listFiles()!!.single { it.name != "Scan1" }
        val saved = folder.walk().single { it.isFile && it.name.endsWith(".jpg") && it.parentFile!!.name != "origin" }
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(saved.path, it) }
        assertEquals(29.7 / 21, size.outHeight.toDouble() / size.outWidth, 0.01)
    }
}
