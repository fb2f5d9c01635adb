/*
 * A background service that keeps a floating sprite in step with a hidden flag and a permission
 * check, and opens the home screen with a camera intent when the sprite is tapped. onStartCommand
 * starts a loop that checks every 2 seconds whether to show or hide the sprite window. The
 * binder's show and dismiss change the hidden flag and act at once, while cancel stops the loop's
 * timer. The sprite moves through state 0 (hidden), 2 (opaque, just shown or tapped) and 1 (dimmed
 * 2 seconds later). A tip window appears next to the sprite only while the manager's tip flag is
 * set, and that flag is cleared on first use.
 */
package com.ixvafen.scanner.floatwindow

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.view.Gravity
import android.view.View
import app.scanner.ui.AppScopes
import app.scanner.ui.CoroutineScopes
import app.scanner.ui.DensityUtils
import app.scanner.ui.DispatcherSource
import app.scanner.ui.EventTracker
import app.scanner.ui.FloatWindow
import app.scanner.ui.FloatWindowCallback
import app.scanner.ui.FloatWindowDefaults
import app.scanner.ui.FloatWindowInterface
import app.scanner.ui.FloatWindowLifecycle
import app.scanner.ui.FloatWindowManager
import app.scanner.ui.IntentLauncher
import app.scanner.ui.PermissionChecker
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.ICameraService
import com.ixvafen.scanner.router.interfaces.IHomeService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpriteService : Service(), FloatWindowLifecycle, FloatWindowCallback<View> {
    /**
     * Each loader looks up a route implementation by path through ARouter and is used as a lazy
     * initializer, so the lookup waits until first use.
     */
    companion object {
        private val HomeServiceLoader: () -> IHomeService = {
            ARouter.getInstance().build("/home_page/HomeService").navigation() as IHomeService
        }

        private val CameraServiceLoader: () -> ICameraService = {
            ARouter.getInstance().build("/camera/CameraService").navigation() as ICameraService
        }
    }

    private val homeService: IHomeService by lazy(HomeServiceLoader)
    private val cameraService: ICameraService by lazy(CameraServiceLoader)

    /**
     * Built on first access, and the apply block also fills spriteView, so spriteView stays null
     * until spriteWindow is first read.
     */
    private val spriteWindow: FloatWindow<View> by lazy {
        FloatWindow<View>(application).apply {
            setLayout(R.layout.layout_float_sprite)
            setFlags(128)
            setAnimator(FloatWindowDefaults())
            setCallback(this@SpriteService)
            setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            setOnClick(R.id.floatSprite, this@SpriteService)
            spriteView = findView(R.id.floatSprite)
        }
    }

    private var spriteView: View? = null
    private var tipWindow: FloatWindow<*>? = null
    /**
     * Starts true, so the loop never shows the sprite until the binder's show() clears it.
     */
    private var hidden: Boolean = true

    private var hideTimer: ReceiveChannel<Unit>? = null
    private var loopJob: Job? = null

    private var state = 0
    private var clickJob: Job? = null

    override fun onBind(intent: Intent?): IBinder {
        return FloatWindowBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the manager reports nothing showing, no loop starts and the service asks not to be
        // restarted.
        if (!FloatWindowManager.instance.isShowing()) return Service.START_NOT_STICKY

        // Cancelling the old job and ticker first leaves only one loop running after repeated
        // start commands.
        loopJob?.cancel()
        hideTimer?.cancel()
        // With an initial delay of 0 the first tick arrives at once, then one tick every 2000 ms.
        hideTimer = ticker(2000, 0)
        // Every tick, sync the sprite's visibility with the hidden flag and the permission
        loopJob = AppScopes.appScope.launch(DispatcherSource.mainDispatcher()) {
            while (FloatWindowManager.instance.isShowing() && FloatWindowManager.instance.shouldShowOnLauncher()) {
                // A null timer exits through break. Once the binder cancels the ticker, receive
                // throws a CancellationException, which ends the coroutine and skips the code
                // after the loop.
                hideTimer?.receive() ?: break
                val shouldShow = !hidden && PermissionChecker.instance.isGranted(this@SpriteService)
                withContext(DispatcherSource.ioDispatcher()) {
                    when {
                        spriteWindow.isShowing && !shouldShow -> spriteWindow.hide()
                        !spriteWindow.isShowing && shouldShow -> showSprite()
                    }
                }
            }
            // Reached when either manager condition turns false, and it stops the ticker from
            // producing further ticks.
            hideTimer?.cancel()
        }

        return Service.START_STICKY
    }

    override fun onDestroy() {
        loopJob?.cancel()
        hideTimer?.cancel()
        super.onDestroy()
    }

    private fun showSprite() {
        // Any exception is swallowed. Because showTip runs first, a failure there also skips
        // spriteWindow.show().
        try {
            showTip()
            spriteWindow.show()
        } catch (e: Exception) {
        }
    }

    /**
     * The sprite starts opaque in state 2, so a tap right away opens the home screen. After 2000
     * ms it fades to 0.5 alpha and drops to state 1.
     */
    override fun onShow(window: FloatWindow<*>?) {
        state = 2
        spriteView?.alpha = 1f
        trackEvent("show", "suspend_ball_desk")
        window?.let {
            CoroutineScopes.mainScope().launch {
                delay(2000)
                state = 1
                spriteView?.animate()?.alpha(0.5f)?.start()
            }
        }
    }

    override fun onClick(window: FloatWindow<*>?, view: View?) {
        view ?: return
        if (view.id == R.id.floatSprite) {
            trackEvent("click", "suspend_ball_desk")
            // In state 1 a tap only brightens the sprite for 2 seconds, and a second tap in that
            // window opens the home screen. In state 0 taps do nothing.
            when (state) {
                1 -> {
                    clickJob = CoroutineScopes.mainScope().launch {
                        view.animate().alpha(1f).start()
                        state = 2
                        delay(2000)
                        view.animate().alpha(0.5f).start()
                        state = 1
                    }
                }
                2 -> {
                    // Cancelling stops a pending dim from resetting state to 1 after the launch.
                    clickJob?.cancel()
                    val intent = homeService.getHomeIntent(view.context)
                    val cameraIntent = cameraService.getCameraHomeIntent(view.context)
                    cameraIntent.putExtra("select_scene_index", view.context.getString(R.string.file_scan))
                    cameraIntent.putExtra("present_path", "")
                    intent.putExtra("ROUTER_INTENT", cameraIntent)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    IntentLauncher.launchActivity(this@SpriteService, intent, R.drawable.ic_launcher)
                }
            }
        } else {
            window?.hide()
        }
    }

    /**
     * State 0 makes later taps do nothing, and any tip is hidden along with the sprite.
     */
    override fun onHide(window: FloatWindow<*>?) {
        state = 0
        tipWindow?.hide()
    }

    private fun showTip() {
        if (FloatWindowManager.instance.shouldShowTip()) {
            // The flag is cleared before the tip is built, so later calls skip the tip even if
            // showing it fails.
            FloatWindowManager.instance.setShowTip(false)
            tipWindow = FloatWindow<View>(application).apply {
                setLayout(R.layout.layout_tip_sprite)
                setFlags(128)
                setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                // The offset is the sprite size plus 4 dp, which places the tip beside the sprite.
                // For example, a 96 px sprite at density 2 gives 96 + 8 = 104 px.
                setOffset(resources.getDimensionPixelOffset(R.dimen.sprite_size) + DensityUtils.dpToPx(this@SpriteService, 4f))
                setOnClick(R.id.tipSprite, this@SpriteService)
                setAutoHide(5000)
                show()
            }
        }
    }

    private fun trackEvent(event: String, des: String) {
        EventTracker.EventTrackerInstance.track("_ksm_suspend_ball_desk", event = event, des = des)
    }

    /**
     * Each call posts its work to the main scope instead of touching windows on the calling
     * thread.
     */
    private inner class FloatWindowBinder : FloatWindowInterface.Stub() {
        override fun show() {
            CoroutineScopes.mainScope().launch {
                hidden = false
                if (!spriteWindow.isShowing) showSprite()
            }
        }

        override fun dismiss() {
            CoroutineScopes.mainScope().launch {
                hidden = true
                if (spriteWindow.isShowing) spriteWindow.hide()
            }
        }

        /**
         * Only the timer stops, which ends the loop; whatever the sprite shows stays as it is.
         */
        override fun cancel() {
            hideTimer?.cancel()
        }
    }
}
