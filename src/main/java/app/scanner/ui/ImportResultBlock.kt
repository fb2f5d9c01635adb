package app.scanner.ui

import android.content.Intent
import com.ixvafen.scanner.camera.activity.CameraCaptureActivity
import kotlinx.coroutines.CoroutineScope

/** The album's answer to the camera screen: the chosen images join the pictures taken, then the screen goes on with them. */
class ImportResultBlock(private val activity: CameraCaptureActivity, private val data: Intent?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val paths = data?.getStringArrayListExtra("result")
        if (paths.isNullOrEmpty()) return
        activity.imageList.addAll(paths)
        activity.navigateToPreview(false)
    }
}
