package com.ixvafen.scanner

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.display.VirtualDisplay
import android.hardware.display.VirtualDisplayConfig
import android.media.projection.MediaProjection
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.time.Duration

/**
 * The host's part of a phone, for tests and the start command: resolves the launcher intent through the
 * PackageManager, starts the activities the app asks for, and lets time pass on the main thread.
 */
object Host {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts what the launcher would start: MAIN/LAUNCHER of the app's package. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Starts the activity an intent resolves to (an activity-alias resolves to its target). */
    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        val cls = Class.forName(info.targetActivity ?: info.name) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Lets [ms] pass on the main thread. */
    fun settle(ms: Long = 3000) {
        repeat((ms / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    /** Runs the main thread until [done] holds (work on other threads posts back to it); fails after [timeoutMs]. */
    fun waitFor(timeoutMs: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** What the phone's screen shows, as a screen capture sees it ([MirroringProjection]). */
    var screen: Bitmap? = null

    /** The system's screen-capture consent, answered yes: [caller] gets the projection's token for its [request]. */
    fun grantScreenCapture(caller: Activity, request: Intent) {
        val token = Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", Binder()) }
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, Intent().putExtras(token))
    }

    /** Starts the activity the app asked for last, if any. */
    fun follow(): Activity? = shadowOf(app).nextStartedActivity?.let { start(it) }

    /** Follows the app's own navigation until it asks for no more, and returns the screen it reached. */
    fun runUntilSettled(first: Activity, maxSteps: Int = 5): Activity {
        var current = first
        repeat(maxSteps) {
            settle()
            current = follow() ?: return current
        }
        return current
    }

    /** The texts of the visible TextViews of the screen. */
    fun visibleTexts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }
}

/**
 * The phone's part of startActivity: the next screen gets a parcelled copy of the intent, so the caller's later
 * changes to what it put in (a list it clears) don't reach it. Registered in robolectric.properties.
 */
@Implements(Instrumentation::class)
class DeliveringInstrumentation : ShadowInstrumentation() {
    @Implementation
    override fun execStartActivity(who: Context?, contextThread: IBinder?, token: IBinder?, target: Activity?,
                                   intent: Intent, requestCode: Int, options: Bundle?): Instrumentation.ActivityResult? =
        super.execStartActivity(who, contextThread, token, target, delivered(intent), requestCode, options)

    @Implementation
    override fun execStartActivity(who: Context?, contextThread: IBinder?, token: IBinder?, target: String?,
                                   intent: Intent, requestCode: Int, options: Bundle?): Instrumentation.ActivityResult? =
        super.execStartActivity(who, contextThread, token, target, delivered(intent), requestCode, options)

    private fun delivered(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        try {
            intent.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return Intent.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }
}

/**
 * The phone's part of MediaProjection: a virtual display made on a surface gets the screen ([Host.screen]) drawn into
 * it, as the phone mirrors its screen there. Registered in robolectric.properties.
 */
@Implements(MediaProjection::class)
class MirroringProjection {
    @RealObject
    private lateinit var real: MediaProjection

    @Implementation
    fun createVirtualDisplay(builder: VirtualDisplayConfig.Builder, callback: VirtualDisplay.Callback?, handler: Handler?): VirtualDisplay? {
        val display = reflector(Projection::class.java, real).createVirtualDisplay(builder, callback, handler)
        val surface = display?.surface
        val screen = Host.screen
        if (surface != null && screen != null) {
            val canvas = surface.lockHardwareCanvas()
            canvas.drawBitmap(screen, 0f, 0f, null)
            surface.unlockCanvasAndPost(canvas)
        }
        return display
    }

    @ForType(MediaProjection::class)
    interface Projection {
        @Direct
        fun createVirtualDisplay(builder: VirtualDisplayConfig.Builder, callback: VirtualDisplay.Callback?, handler: Handler?): VirtualDisplay?
    }
}
