package app.scanner.ui

import android.content.Context
import android.content.SharedPreferences

/**
 * The per-document PDF settings (keyed by the document folder's name), in one preferences file
 * that the preview screen listens to: password, page-number style (2000 none, 2001 left,
 * 2002 centre, 2003 right), page size (3000 fit the image, 3001-3006 A3 A4 A5 B3 B4 B5),
 * orientation (4000 fit, 4001 portrait, 4002 landscape) and margins.
 */
object PdfSettings {
    val preferences: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences("pdf_settings", Context.MODE_PRIVATE)

    fun getPassword(name: String): String? = preferences.getString("KEY_PDF_PASSWORD_$name", null)

    fun setPassword(name: String, password: String?) = preferences.edit().putString("KEY_PDF_PASSWORD_$name", password).apply()

    fun getPageNumType(name: String): Int = preferences.getInt("KEY_PDF_PAGE_NUM_LOCATION_$name", 2000)

    fun setPageNumType(name: String, type: Int) = preferences.edit().putInt("KEY_PDF_PAGE_NUM_LOCATION_$name", type).apply()

    fun getRectangleSize(name: String): Int = preferences.getInt("KEY_PDF_PAGE_SIZE_$name", 3000)

    fun setRectangleSize(name: String, size: Int) = preferences.edit().putInt("KEY_PDF_PAGE_SIZE_$name", size).apply()

    fun getRectangleOrientation(name: String): Int = preferences.getInt("KEY_PDF_PAGE_ORIENTATION_$name", 4000)

    fun setRectangleOrientation(name: String, orientation: Int) =
        preferences.edit().putInt("KEY_PDF_PAGE_ORIENTATION_$name", orientation).apply()

    fun isPageMarginEnabled(name: String): Boolean = preferences.getBoolean("KEY_PDF_NEED_MARGIN_$name", false)

    fun setPageMarginEnabled(name: String, enabled: Boolean) = preferences.edit().putBoolean("KEY_PDF_NEED_MARGIN_$name", enabled).apply()

    /** Width and height in millimetres of the sizes 3001-3006; 3000 (fit the image) has none. */
    fun sizeInMm(size: Int): IntArray? = when (size) {
        3001 -> intArrayOf(297, 420)
        3002 -> intArrayOf(210, 297)
        3003 -> intArrayOf(148, 210)
        3004 -> intArrayOf(353, 500)
        3005 -> intArrayOf(250, 353)
        3006 -> intArrayOf(176, 250)
        else -> null
    }
}
