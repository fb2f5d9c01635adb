package com.ixvafen.scanner.pdf

import android.app.AlertDialog
import android.content.Intent
import android.widget.ListView
import app.scanner.ui.InputDialog
import app.scanner.ui.PdfSettings
import app.scanner.ui.SettingItem
import app.scanner.ui.StringRes
import app.scanner.ui.VipManager
import com.ixvafen.scanner.pdf.activity.PdfPageNumActivity
import com.ixvafen.scanner.pdf.activity.PdfRectangleActivity
import com.ixvafen.scanner.pdf.activity.PdfSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** J5: the settings of one document's PDF, stored per document and shown back in the list. */
@RunWith(RobolectricTestRunner::class)
class PdfSettingsTest {
    private fun click(list: ListView, position: Int) {
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        ShadowLooper.idleMainLooper()
    }

    private fun <T : android.app.Activity> open(intent: Intent, type: Class<T>): Pair<T, ListView> {
        assertEquals(type.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        return activity to activity.findViewById<android.view.ViewGroup>(android.R.id.content).let { findList(it)!! }
    }

    private fun findList(v: android.view.View): ListView? = v as? ListView
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }

    @Test
    fun pageNumberSizeMarginAndPassword_areStoredForTheDocument() {
        val live = VipManager.getVipStatusLiveData()
        live.value = true // paid, for this test only
        try {
            val start = Intent(RuntimeEnvironment.getApplication(), PdfSettingActivity::class.java)
                .putExtra("KEY_PATH_FILE_NAME", "doc1")
            val (settings, list) = open(start, PdfSettingActivity::class.java)
            val app = shadowOf(settings.application)

            click(list, 1) // page numbers -> option screen
            val (pageNum, numList) = open(app.nextStartedActivity, PdfPageNumActivity::class.java)
            click(numList, 2)
            assertEquals(2002, PdfSettings.getPageNumType("doc1"))
            assertEquals(2000, PdfSettings.getPageNumType("doc2"))
            assertTrue((numList.adapter.getItem(2) as common.OptionItem).selected)
            pageNum.finish()

            click(list, 2) // size and orientation
            val (_, rectList) = open(app.nextStartedActivity, PdfRectangleActivity::class.java)
            click(rectList, 3) // A4
            click(rectList, 12) // landscape
            assertEquals(3002, PdfSettings.getRectangleSize("doc1"))
            assertEquals(4002, PdfSettings.getRectangleOrientation("doc1"))
            assertTrue((rectList.adapter.getItem(3) as common.OptionItem).selected)

            click(list, 3) // margins on
            assertTrue(PdfSettings.isPageMarginEnabled("doc1"))

            click(list, 0) // password
            val dialog = ShadowDialog.getLatestDialog() as InputDialog
            dialog.editText.setText("secret")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals("secret", PdfSettings.getPassword("doc1"))

            val rows = (0 until list.adapter.count).map { list.adapter.getItem(it) as SettingItem }
            assertEquals(settings.getString(StringRes.pdf_password_set), rows[0].value)
            assertEquals(settings.getString(StringRes.pdf_page_num_center), rows[1].value)
            assertEquals(settings.getString(StringRes.pdf_rectangle_size_A4), rows[2].desc)
        } finally {
            live.value = false
        }
    }
}
