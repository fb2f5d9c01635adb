/*
 * Keeps a floating window, reached through a bound SpriteService, in step with whether any
 * activity of the app is started, and stores the user's switches through PrefUtils. init must run
 * first: it sets application, resets the count, registers the lifecycle callbacks and starts and
 * binds the service. The start and stop callbacks keep activityCount, calling dismiss while an
 * activity is started and show once the count falls to zero, but only while isShowing holds.
 * floatWindow is null until the service connects and again after it disconnects, so each call on
 * it is null-safe.
 */
package app.scanner.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.floatwindow.SpriteService
import com.ixvafen.scanner.router.interfaces.IHomeService

object FloatWindowManager : Application.ActivityLifecycleCallbacks {

    lateinit var application: Application

    /**
     * Number of started activities, raised in onActivityStarted and lowered in onActivityStopped.
     */
    private var activityCount = 0

    private var floatWindow: FloatWindowInterface? = null

    private var serviceConnection: ServiceConnection? = null

    fun init(application: Application) {
        this.application = application
        activityCount = 0
        application.registerActivityLifecycleCallbacks(this)
        startSpriteService()
    }

    /**
     * The switch is saved first; true starts and rebinds the service, false calls cancel on the
     * bound window if there is one.
     */
    fun setOnlyShowOnLauncher(yes: Boolean) {
        saveBoolean("only_show_on_launcher", yes)
        if (yes) {
            startSpriteService()
        } else {
            cancelFloatWindow()
        }
    }

    fun setShow(yes: Boolean) {
        // The home module's service is resolved through ARouter and told the new value before the
        // preference is written.
        val homeService = ARouter.getInstance().build("/home_page/HomeService").navigation() as IHomeService
        homeService.setFloatWindowShow(yes)
        saveBoolean("show", yes)
    }

    fun shouldShowTip(): Boolean {
        return getBoolean("show_tip", true)
    }

    fun setShowTip(show: Boolean) {
        saveBoolean("show_tip", show)
    }

    /**
     * True only when the stored switch is on and the launcher permission check passes, so a
     * revoked permission reads as false even with the switch stored as true.
     */
    fun shouldShowOnLauncher(): Boolean {
        val context = AppContextHolder.getContext()
        val hasPermission = OverlayPermissionChecker.hasLauncherPermission(context)
        return getBoolean("only_show_on_launcher", false) && hasPermission
    }

    fun isShowing(): Boolean {
        val hasPermission = OverlayPermissionChecker.hasOverlayPermission(
            AppContextHolder.getContext()
        )
        return getBoolean("show", false) && hasPermission
    }

    fun cancelFloatWindow() {
        floatWindow?.cancel()
    }

    fun showPermissionDialog(
        activity: Activity,
        confirmListener: () -> Unit,
        showListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    ) {
        val dialog = DialogUtils.createDialog(activity,
            "开启必要权限", "请开启相关权限，扫描时就可以直接从桌面进入啦，更简单方便！", "马上授权",DialogInterface.OnClickListener { _, _ ->
                confirmListener()
            })
        showListener?.invoke()
        dialog.setOnCancelListener {
            dismissListener?.invoke()
        }
        dialog.setConfirmButton("", DialogInterface.OnClickListener { _, _ ->
            dismissListener?.invoke()
        })
    }

    private fun startSpriteService() {
        val intent = Intent(application, SpriteService::class.java)
        // Any throwable from startService is discarded, so the bind below is still attempted.
        try {
            application.startService(intent)
        } catch (e: Throwable) {

        }
        // An earlier connection is cleared and unbound before binding again, so repeated calls
        // keep at most one connection in serviceConnection.
        serviceConnection?.let {
            serviceConnection = null
            try {
                application.unbindService(it)
            } catch (e: Throwable) {

            }
        }
        try {
            // The connection object is kept in serviceConnection so the next call can unbind it;
            // BIND_AUTO_CREATE creates the service for this binding if it is not running.
            application.bindService(intent, object : ServiceConnection {

                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    // A binder from the same process may already implement the interface;
                    // otherwise Stub.asInterface wraps it.
                    val s = service as? FloatWindowInterface
                        ?: FloatWindowInterface.Stub.asInterface(service)
                    if (s != null) {
                        // Callbacks that ran before the connection had no window to act on, so the
                        // initial state follows the current activity count and, as they do, the switch.
                        if (activityCount > 0) {
                            s.dismiss()
                        } else if (isShowing()) {
                            s.show()
                        }
                    }
                    floatWindow = s
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    floatWindow = null
                }
            }.also { serviceConnection = it }, Context.BIND_AUTO_CREATE or Context.BIND_ABOVE_CLIENT or Context.BIND_IMPORTANT)
        } catch (e: Throwable) {

        }
    }

    private fun saveBoolean(key: String, value: Boolean) {
        PrefUtils.putBoolean(key, value)
    }

    private fun getBoolean(key: String, def: Boolean): Boolean {
        return PrefUtils.getBoolean(key, def)
    }

    override fun onActivityStarted(activity: Activity?) {
        // The count changes before the isShowing check, so it stays correct while the switch is
        // off.
        activityCount++
        if (!isShowing()) {
            return
        }
        floatWindow?.dismiss()
    }

    override fun onActivityResumed(activity: Activity?) {}

    override fun onActivityPaused(activity: Activity?) {}

    override fun onActivityStopped(activity: Activity?) {
        activityCount--
        if (!isShowing()) {
            return
        }
        // Example: going from activity A to B starts B (count 2) before A stops (count 1), so zero
        // is never reached and show is not called; pressing Home stops the last one, 1 becomes 0
        // and show is called.
        if (activityCount == 0) {
            floatWindow?.show()
        }
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity?) {}

    val instance: FloatWindowManager get() = this

    /** The "desktop float entry" switch as stored. */
    fun getShowValue(): Boolean = getBoolean("show", false)

    fun setShowValue(show: Boolean) = setShow(show)

    /** The "show on other apps" switch, the suspended-ball mode that needs usage access. */
    fun setSuspended(suspended: Boolean) = setOnlyShowOnLauncher(suspended)
}
