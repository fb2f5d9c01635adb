/*
 * Builds a Handler on the main looper, made asynchronous when asked for and the API level allows,
 * and wraps one such handler in a HandlerContext held in mainDispatcher.
 */
package app.scanner.ui

import android.os.Build
import android.os.Handler
import android.os.Looper

internal object MainHandlerFactory {

    // Built eagerly on the main looper; any failure leaves it null
    private val mainDispatcher: HandlerDispatcher? = try {
        HandlerContext(createMainHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) {
        null
    }

    // API 28+ uses Handler.createAsync, API 16-27 the hidden async constructor
    fun createMainHandler(mainLooper: Looper, async: Boolean): Handler {
        // With async false, or below API 16, a plain Handler is returned.
        return if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, mainLooper) as Handler
            } else {
                try {
                    val constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.java
                    )
                    constructor.newInstance(mainLooper, null, true)
                } catch (e: NoSuchMethodException) {
                    Handler(mainLooper)
                }
            }
        } else {
            Handler(mainLooper)
        }
    }
}
