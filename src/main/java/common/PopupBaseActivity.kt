package common

import android.os.Bundle
import app.scanner.ui.BaseActivity

/** Base of the coupon popups: the page is named after the popup's scene; a closeable popup closes on an outside tap. */
abstract class PopupBaseActivity : BaseActivity() {
    abstract fun isCloseable(): Boolean

    abstract fun getSceneName(): String

    override fun getPageName(): String = getSceneName()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(isCloseable())
    }
}
