// Client side of the app's cloud server (stubs/ has the replacement): text recognition.
package common

import android.app.Activity
import app.scanner.ui.CloudConfig
import app.scanner.ui.ToastUtils
import app.scanner.ui.TranslateProgressDialog
import app.scanner.ui.VipQuota
import com.usercenter.UserAccountManager
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.IOcrService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import java.io.File
import java.io.IOException

interface OcrApi {
    @Multipart
    @POST("ocr/recognize")
    fun recognize(
        @Part file: MultipartBody.Part, @Query("type") type: String, @Query("language") language: String, @Query("token") token: String?
    ): Call<OcrResponse>
}

class OcrRepository {
    companion object {
        /**
         * Recognises each image, writes its text beside it ("page.jpg" gets "page.txt") and opens the
         * result editor on the pages read. rootPath is the folder the result is saved to later (empty: a new
         * OCR document). The
         * progress dialog, when given, is closed at the end.
         */
        suspend fun recognize(
            activity: Activity, paths: List<String>, rootPath: String, progress: TranslateProgressDialog?, translate: Boolean, scene: String
        ) {
            val items = ArrayList<OcrResultData>()
            for (path in paths) {
                val blocks = fetchOcrResult(path, "general", "auto_detect") ?: continue
                val text = blocks.joinToString("\n") { it.text }
                val image = File(path)
                withContext(Dispatchers.IO) { File(image.parentFile, image.nameWithoutExtension + ".txt").writeText(text) }
                items.add(OcrResultData(path, null, text))
            }
            withContext(Dispatchers.Main) {
                progress?.setProgress(100.0)
                progress?.dismiss()
                if (items.isEmpty()) return@withContext ToastUtils.show(activity, activity.getString(R.string.recognize_nothing), 0)
                val ocrService = ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService
                ocrService.startOcrResultEditActivity(activity, items, rootPath, scene)
            }
        }

        /** The text lines of one image, or null when the server cannot be reached or answers no blocks. */
        suspend fun fetchOcrResult(imagePath: String, type: String, language: String): List<OcrBlock>? =
            withContext(Dispatchers.IO) {
                val file = File(imagePath)
                val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
                try {
                    val answer = CloudConfig.create(OcrApi::class.java).recognize(part, type, language, UserAccountManager.user?.token).execute()
                    // the server counts the OCR job's recognition against the user's free uses: the app reloads them
                    if (answer.isSuccessful) VipQuota.refreshQuota()
                    answer.body()?.data?.blocks
                } catch (e: IOException) {
                    null
                }
            }
    }
}
