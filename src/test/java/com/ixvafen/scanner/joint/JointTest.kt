/*
 * Drives the collage path from start to finish under Robolectric. The PdfPreviewTest helper
 * selects both pages of a two-page document and taps bottom-bar item 3. The test builds
 * ImageJointActivity from the intent that tap starts, picks the first template and taps done while
 * paid. It then finds the single saved page image and checks its A4 proportions and the horizontal
 * span of its dark content.
 */
package com.ixvafen.scanner.joint

import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.scanner.ui.ImageFileHelper
import app.scanner.ui.VipManager
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.pdf.PdfPreviewTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JointTest {
    /**
     * Runs after every test so the paid state set below does not carry into later tests.
     */
    @After
    fun unpaid() = VipManager.updateVipState(false)

    /** Collage of both pages on the ID-card template -> save (paid): one A4 page with the two sides at card size. */
    @Test
    fun collageOfTwoPages_savedAsOneImage() {
        // Only the started intent is kept; the document screen in the pair's first slot is not
        // needed here.
        val started = PdfPreviewTest().selectBothAndTap(3).second
        assertEquals(ImageJointActivity::class.java.name, started.component!!.className)
        val joint = Robolectric.buildActivity(ImageJointActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()
        // The list is given an explicit size so RecyclerView binds holders; without a layout,
        // findViewHolderForAdapterPosition(0) would return null.
        val types = joint.findViewById<RecyclerView>(R.id.type_recycler).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        types.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container).performClick()

        VipManager.updateVipState(true) // paid, set by the test alone
        joint.findViewById<TextView>(R.id.btn_done).performClick()
        Host.waitFor(20_000) { joint.isFinishing }
        // Scan1 is the source document, so the collage must appear as some other, single new
        // folder.
        val folder = File(ImageFileHelper.documentsDir).listFiles()!!.single { it.name != "Scan1" }
        // Copies kept under an origin folder are skipped, leaving exactly one page image.
        val saved = folder.walk().single { it.isFile && it.name.endsWith(".jpg") && it.parentFile!!.name != "origin" }
        val page = BitmapFactory.decodeFile(saved.path)
        // 29.7 / 21 ≈ 1.414, the A4 height-to-width ratio, within 0.01.
        assertEquals(29.7 / 21, page.height.toDouble() / page.width, 0.01)
        // each (square) page fits the 85.6 x 54 mm card cell: 54 mm of the 210 mm width
        val dark = (0 until page.width).filter { x -> (0 until page.height step 4).any { y -> Color.red(page.getPixel(x, y)) < 100 } }
        // A column counts as dark when any fourth row has red below 100; the span from first to
        // last dark column should be 54/210 ≈ 0.257 of the width (about 257 px on a 1000 px page),
        // within 0.03.
        assertEquals(54.0 / 210, (dark.last() - dark.first() + 1).toDouble() / page.width, 0.03)
    }
}
