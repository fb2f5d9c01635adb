package app.scanner.ui

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

/** Called back when a float window is shown or hidden. */
interface FloatWindowLifecycle {
    fun onShow(window: FloatWindow<*>?)

    fun onHide(window: FloatWindow<*>?)
}

/** Told of a click on a view of a float window. */
interface FloatWindowCallback<V : View> {
    fun onClick(window: FloatWindow<*>?, view: V?)
}

/** How a float window enters and leaves the screen: the window animation style. */
open class FloatWindowDefaults {
    open val windowAnimations: Int = android.R.style.Animation_Toast
}

/**
 * A view shown over other apps through the WindowManager (needs the overlay permission). Work that touches the
 * window is done on the main thread.
 */
class FloatWindow<V : View>(private val context: Context) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val handler = Handler(Looper.getMainLooper())
    private val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
    )
    private var root: View? = null
    private var lifecycle: FloatWindowLifecycle? = null
    private val hideRunnable = Runnable { hide() }
    private var autoHideMillis = 0L

    var isShowing = false
        private set

    fun setLayout(layoutId: Int) {
        root = LayoutInflater.from(context).inflate(layoutId, null)
    }

    fun setFlags(flags: Int) {
        params.flags = params.flags or flags
    }

    fun setAnimator(animator: FloatWindowDefaults) {
        params.windowAnimations = animator.windowAnimations
    }

    fun setCallback(callback: FloatWindowLifecycle) {
        lifecycle = callback
    }

    fun setGravity(gravity: Int) {
        params.gravity = gravity
    }

    fun setOffset(x: Int) {
        params.x = x
    }

    fun setAutoHide(millis: Long) {
        autoHideMillis = millis
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T? = root?.findViewById(id)

    @Suppress("UNCHECKED_CAST")
    fun setOnClick(id: Int, callback: FloatWindowCallback<V>) {
        root?.findViewById<View>(id)?.setOnClickListener { callback.onClick(this, it as V) }
    }

    fun show(): Unit = onMain {
        val view = root ?: return@onMain
        if (isShowing) return@onMain
        windowManager.addView(view, params)
        isShowing = true
        lifecycle?.onShow(this)
        if (autoHideMillis > 0) handler.postDelayed(hideRunnable, autoHideMillis)
    }

    fun hide(): Unit = onMain {
        if (!isShowing) return@onMain
        handler.removeCallbacks(hideRunnable)
        windowManager.removeViewImmediate(root)
        isShowing = false
        lifecycle?.onHide(this)
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
