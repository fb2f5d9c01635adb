package app.scanner.ui

import android.app.Activity
import android.os.Bundle

/** The base of the screens of a capture flow (camera, crop, results): the flow is closed at once when its result is saved. */
abstract class BaseCameraActivity : BaseActivity() {
    open fun getTitleText(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flow.add(this)
    }

    override fun onDestroy() {
        flow.remove(this)
        super.onDestroy()
    }

    companion object {
        private val flow = mutableListOf<Activity>()

        @JvmStatic
        fun finishAll() {
            flow.toList().forEach { it.finish() }
        }
    }
}
