/*
 * Static get and put calls over one private preferences file, scanner_prefs, reached through
 * AppContextHolder's context. Every write uses apply, so it returns before the value reaches disk.
 * put, setLong and saveLastPopup are only other names for putString and putLong.
 */
package app.scanner.ui

import android.content.Context
import android.content.SharedPreferences

/** The app's default preferences. */
object PrefUtils {
    /**
     * A getter, not a stored value, so AppContextHolder is asked for its context on each read and
     * write rather than when the object is first loaded.
     */
    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences("scanner_prefs", Context.MODE_PRIVATE)

    @JvmStatic fun getBoolean(key: String, def: Boolean = false): Boolean = prefs.getBoolean(key, def)
    @JvmStatic fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    @JvmStatic fun getInt(key: String, def: Int = 0): Int = prefs.getInt(key, def)
    @JvmStatic fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    @JvmStatic fun getLong(key: String, def: Long = 0L): Long = prefs.getLong(key, def)
    @JvmStatic fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    @JvmStatic fun getString(key: String, def: String? = null): String? = prefs.getString(key, def)
    @JvmStatic fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    @JvmStatic fun put(key: String, value: String?) = putString(key, value)
    @JvmStatic fun setLong(key: String, value: Long) = putLong(key, value)
    /** Records when the popup stored under [key] was last shown. */
    @JvmStatic fun saveLastPopup(key: String, time: Long) = putLong(key, time)
}
