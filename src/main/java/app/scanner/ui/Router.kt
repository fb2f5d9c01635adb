/*
 * Turns route strings into activity launches. A network URL opens in the web view, and a "scanner"
 * scheme URI is dispatched by host to the camera, home, web view or doc-convert service. The
 * ARouter service interfaces each build the destination intent. With startByMain, the destination
 * is not started directly: it rides as the ROUTER_INTENT extra on the entry intent from
 * buildSplashIntent.
 */
package app.scanner.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.URLUtil

import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.ICameraService
import com.ixvafen.scanner.router.interfaces.IDocConvertService
import com.ixvafen.scanner.router.interfaces.IHomeService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.ixvafen.scanner.router.interfaces.IWebViewService

object Router {
    /**
     * A valid VIP goes straight to the home intent. Otherwise this chooses between the two splash
     * activities by the VIP splash component's enabled state.
     */
    fun buildSplashIntent(): Intent {
        var intent: Intent
        val vipBaseService: IVipService =
            ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
        if (vipBaseService.isVipValid()) {
            val homeService =
                ARouter.getInstance().build("/home_page/HomeService").navigation() as IHomeService
            return homeService.getHomeIntent(AppContextHolder.appContext)
        } else {
            intent = Intent()
            val vipComponentName = ComponentName(
                AppContextHolder.getContext(),
                "com.ixvafen.scanner.splash.VipSplashActivity"
            )
            val state = AppContextHolder.appContext.packageManager
                .getComponentEnabledSetting(vipComponentName)
            val componentName: ComponentName =
                if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    vipComponentName
                } else {
                    ComponentName(
                        AppContextHolder.getContext(),
                        "com.ixvafen.scanner.splash.NormalSplashActivity"
                    )
                }
            intent.setComponent(componentName)
        }
        return intent
    }

    //route:
    //a network url, opened in the web view
    //scanner://openWebPage?url=...&title=...
    //scanner://openVipPage?url=...&title=...&function=...
    fun openRoute(context: Context?, route: String?, startByMain: Boolean = false) {
        // Null or empty routes start nothing.
        if (route == null || route.isEmpty()) {
            return
        }
        val ctx: Context = context ?: AppContextHolder.getContext()
        val data = Uri.parse(route)
        // Built on every call, but used only when startByMain is true.
        val intent: Intent = buildSplashIntent()
        var destIntent: Intent? = null
        val cameraService =
            ARouter.getInstance().build("/camera/CameraService").navigation() as ICameraService
        val homeService =
            ARouter.getInstance().build("/home_page/HomeService").navigation() as IHomeService
        val webViewService =
            ARouter.getInstance().build("/webview/WebViewServiceImpl").navigation() as IWebViewService
        val docConvertService =
            ARouter.getInstance().build("/doc_convert/DocConvertService").navigation() as IDocConvertService
        if (URLUtil.isNetworkUrl(route)) {
            // The whole route is the URL, and a fixed title string is shown while loading.
            destIntent = webViewService.getTargetWebViewIntent(ctx, route, "加载中")
        } else if (data.scheme == "scanner") {
            val function = data.getQueryParameter("function")
            val url = data.getQueryParameter("url")
            val title = data.getQueryParameter("title")
            // A missing dirPath becomes "" so getShortcutIntent always receives a non-null path.
            var dirPath = data.getQueryParameter("dirPath")
            if (dirPath == null) {
                dirPath = ""
            }
            when (data.host) {
                "openDocument" -> {
                    destIntent = homeService.getShortcutIntent(
                        dirPath,
                        ctx,
                        EventTracker.source
                    )
                }
                "openCamera" -> {
                    val cameraFunction = function ?: ""
                    destIntent = cameraService.createCameraIntent(ctx, cameraFunction, null, "")
                }
                "openVipPage" -> {
                    destIntent = webViewService.getWebViewIntent(
                        ctx, function,
                        url, title
                    )
                }
                "openWebVipPage" -> {
                    // Behaves exactly like openVipPage, using function, url and title.
                    destIntent = webViewService.getWebViewIntent(
                        ctx, function,
                        url, title
                    )
                }
                "openWebPage" -> {
                    destIntent = webViewService.getTargetWebViewIntent(ctx, url, title)
                }
                "openDocConvert" -> {
                    destIntent = docConvertService.getDocConvertIntent(ctx)
                }
            }
        }
        // Covers both a non-scanner, non-network route and an unmatched host: with no destination,
        // no activity starts.
        destIntent?.let {
            if (startByMain) {
                // The destination travels inside the entry intent. CLEAR_TOP with NEW_TASK lets
                // the entry activity start from a non-activity context and clears anything above
                // an existing instance of it.
                intent.putExtra(
                    "ROUTER_INTENT",
                    it
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            } else {
                ctx.startActivity(it)
            }
        }
    }
}
