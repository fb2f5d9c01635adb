package com.ixvafen.scanner.pdf

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.ixvafen.scanner.Host
import com.ixvafen.scanner.R
import com.ixvafen.scanner.pdf.activity.SignatureEditActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** J6: a picked signature photo is cut to the editor's box (after a turn) and written back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignatureEditTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun rotateAndDone_writesTheCroppedSignature() {
        val file = File(tmp.root, "sign.jpg")
        Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            .compress(Bitmap.CompressFormat.JPEG, 90, file.outputStream())
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // as IPdfService.startPdfExportActivity and the preview's photo pick start it
        SignatureEditActivity.start(caller, arrayListOf(file.path), "", 1001, "file_preview")
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(1001, started.requestCode)
        val editor = Robolectric.buildActivity(SignatureEditActivity::class.java, started.intent).setup().get()
        ShadowLooper.idleMainLooper()
        val density = editor.resources.displayMetrics.density
        val box = intArrayOf(Math.round(189.5f * density), Math.round(229f * density))
        // the 300x400 photo is narrower than the box at its offset: the box spans the whole width
        val expectedW = if (300 < Math.round(60 * density) + box[0]) 300 else box[0]
        val expectedH = if (400 < Math.round(53.5f * density) + box[1]) 400 else box[1]

        editor.findViewById<android.view.View>(R.id.iv_processing_rotation).performClick()
        ShadowLooper.idleMainLooper()
        editor.findViewById<android.view.View>(R.id.btn_done).performClick()
        Host.waitFor(20_000) { editor.isFinishing }
        val result = shadowOf(editor)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(arrayListOf(file.path), result.resultIntent.getStringArrayListExtra("result"))
        val out = BitmapFactory.decodeFile(file.path)
        // turned a quarter: the box's width and height swap
        assertEquals(expectedH, out.width)
        assertEquals(expectedW, out.height)
    }
}
