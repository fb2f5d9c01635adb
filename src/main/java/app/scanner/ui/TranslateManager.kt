/*
 * Turns an image into a translation and opens a result screen with it. The text comes from a cache
 * file beside the image, from text the caller supplies, or from the OCR service, and is then sent
 * to a translation API whose task is polled until it finishes. The object shares one job handle,
 * which the cancel buttons on the progress dialogs cancel, and a LiveData that holds the language
 * list once it has been fetched. The cache is a JSON file with src, trans_result, from and to
 * keys, written by saveTranslateResult and read by loadTranslateResult. Each progress dialog is
 * driven by a Timer that posts rising progress values to the main thread, capped at 95 until the
 * work ends.
 */
package app.scanner.ui

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.R
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.translate.activity.TranslateResultActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 翻译管理器（OCR + 翻译流程封装）
 */
object TranslateManager {

    /**
     * Holds only the job most recently launched by runOcrTranslateTask; each launch overwrites it,
     * and cancelJob cancels whatever it holds.
     */
    private var translateJob: Job? = null

    /**
     * Resolved through the ARouter path on first access, so routing must be set up before the
     * first OCR request.
     */
    private val ocrService: IOcrService by lazy {
        ARouter.getInstance()
            .build("/ocr/OcrService")
            .navigation() as IOcrService
    }

    private var pendingResults: MutableLiveData<List<LanguageData>> = MutableLiveData()

    private fun languageToJson(languageData: LanguageData): JSONObject {
        return JSONObject()
            .put("language", languageData.language)
            .put("abbr", languageData.abbr)
    }

    fun fetchLanguageList() {
        ScannerRepository.getInstance()
            .languageApi()
            .enqueue(object : Callback<LanguageListResponse> {
                override fun onResponse(call: Call<LanguageListResponse>, response: Response<LanguageListResponse>) {
                    // A null body or a missing language list leaves the previous value in place,
                    // so observers are not notified.
                    response.body()?.languages?.let { pendingResults.value = it }
                }
                // Failures are ignored, so observers keep whatever list they had before, possibly
                // none.
                override fun onFailure(call: Call<LanguageListResponse>, t: Throwable) {}
            })
    }

    fun getPendingResults(): MutableLiveData<List<LanguageData>> = pendingResults

    /**
     * Returns null when there is no cache file or it is empty. Missing keys become empty strings
     * through optString, missing from or to objects become null, and malformed content throws
     * JSONException.
     */
    fun loadTranslateResult(imgPath: String): TranslateResultData? {
        val jsonString = readCacheText(imgPath)
        return if (!TextUtils.isEmpty(jsonString)) {
            val json = JSONObject(jsonString!!)
            TranslateResultData(
                imgPath = imgPath,
                src = json.optString("src"),
                transResult = json.optString("trans_result"),
                from = parseLanguage(json.optJSONObject("from")),
                to = parseLanguage(json.optJSONObject("to"))
            )
        } else null
    }

    /**
     * Polls one translation task. Status 0 or 1 waits 2000 ms and asks again, status 2 returns the
     * response, and any other status, a null body or a network failure gives null. Cancelling the
     * caller takes effect at the delay.
     */
    private suspend fun getTranslateResultRequest(taskId: String): TransResult? {
        // suspendCoroutine is not cancellable, so the coroutine stays suspended until the Retrofit
        // callback resumes it.
        val result: TransResult? = suspendCoroutine { coroutine ->
            ScannerRepository.getInstance()
                .queryTranslateResult(taskId)
                .enqueue(object : Callback<TransResult> {
                    override fun onResponse(call: Call<TransResult>, response: Response<TransResult>) {
                        coroutine.resume(response.body())
                    }
                    override fun onFailure(call: Call<TransResult>, t: Throwable) {
                        coroutine.resume(null)
                    }
                })
        }
        if (result == null || result.data == null) return null

        return when (result.data.status) {
            0, 1 -> {
                delay(1000 * 2)
                getTranslateResultRequest(taskId)
            }
            2 -> result
            else -> null
        }
    }

    private fun parseLanguage(jsonObject: JSONObject?): LanguageData? {
        if (jsonObject == null) return null
        // Missing fields become empty strings rather than null.
        val language = jsonObject.optString("language")
        val abbr = jsonObject.optString("abbr")
        return LanguageData(language, abbr)
    }

    /**
     * 执行 OCR + 翻译任务并跳转到结果页
     */
    suspend fun runOcrTranslateTask(
        activity: Activity,
        imgPath: String,
        fromScene: String,
        dialog: TranslateProgressDialog?,
        translateResult: String,
        from: Boolean,
        src: String?
    ) {
        // The work runs in a fresh Main scope, so this function returns as soon as the job is
        // launched and the job is not tied to the caller's scope.
        translateJob = CoroutineScope(Dispatchers.Main).launch {
            // Reusing a dialog the caller passes in lets progress carry on from where that dialog
            // already stands.
            val dlg = dialog ?: TranslateProgressDialog(
                activity,
                activity.getString(R.string.translate_processing)
            )
            dlg.setCancelClickListener { cancelJob() }
            if (!dlg.isShowing && !activity.isFinishing) dlg.show()

            val startTime = System.currentTimeMillis()
            // Progress rises one point per 100 ms from the dialog's starting value. For example,
            // starting at 20, after 3 s p = 3000 / 100 + 20 = 50, and it reaches the 95 cap after
            // 7.5 s.
            val totalDuration = dlg.currentProgress()
            val timer = Timer("", false)
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    val p = (System.currentTimeMillis() - startTime) / 100.0 + totalDuration
                    CoroutineScope(Dispatchers.Main).launch {
                        dlg.setProgress(if (p > 95) 95.0 else p)
                    }
                }
            }, 0, 100)

            // The finally block stops the timer whether the block returns, throws or is cancelled.
            val result = try { withContext(Dispatchers.IO) {
                // A cached result skips both OCR and translation.
                var srcContent = loadTranslateResult(imgPath)
                if (srcContent == null) {
                    var text = ""
                    // Caller-supplied source text replaces OCR only when from is true and src is
                    // non-empty.
                    if (from && !TextUtils.isEmpty(src)) {
                        text = src!!
                    } else {
                        val ocrData = ocrService.requestOcrResult(imgPath, "handwriting", "auto_detect")
                        // Each OCR line is followed by a newline before TextFormatter reshapes the
                        // joined text.
                        ocrData?.forEach { text += "${it.text}\n" }
                        text = TextFormatter(imgPath, null, text).format()
                    }

                    // Empty text ends the block with null, which leads to the empty-source toast
                    // below.
                    if (TextUtils.isEmpty(text)) return@withContext null

                    val from: LanguageData
                    val to: LanguageData
                    // Text containing Chinese goes from Chinese to English; anything else is
                    // auto-detected and translated into Chinese.
                    if (TextLanguageUtils.containsChinese(text)) {
                        from = LanguageData(activity.getString(R.string.language_zh), "zh")
                        to = LanguageData(activity.getString(R.string.language_english), "en")
                    } else {
                        from = LanguageData(activity.getString(R.string.language_auto), "auto")
                        to = LanguageData(activity.getString(R.string.language_zh), "zh")
                    }

                    // showProgress is false because this job's own dialog is already showing.
                    val transResult = translate(activity, text, from.abbr, to.abbr, false)
                    // Each segment is followed by a newline. A failed translation gives an empty
                    // string but still produces a result object.
                    val transResultText = transResult?.joinToString("") { "${it.text}\n" } ?: ""

                    srcContent = TranslateResultData(
                        imgPath = imgPath,
                        src = text,
                        transResult = transResultText,
                        from = from,
                        to = to
                    )
                }
                srcContent
            }
            } finally {
                timer.cancel()
            }
            dlg.setProgress(100.0)
            // Any exception from dismiss is swallowed so that navigation or the toast still
            // happens.
            try { dlg.dismiss() } catch (t: Throwable) {}

            if (result != null) {
                TranslateResultActivity.start(activity, result, fromScene, translateResult)
            } else {
                ToastUtils.show(activity, activity.getString(R.string.trans_src_empty_tips), 0)
            }
        }
    }

    fun readCacheText(imgPath: String): String? {
        val cacheText = getCacheFile(imgPath)
        return if (cacheText.exists()) {
            // Bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String(FileUtils.readFileByte(cacheText))
        } else null
    }

    private fun getCacheFile(imgPath: String): File {
        // Replaces everything from the last dot with "_trans.txt", so "/a/img.jpg" becomes
        // "/a/img_trans.txt". A path without a dot gives -1 and substring throws.
        val imgExecPoint = imgPath.lastIndexOf(".")
        var cacheTextPath = imgPath.substring(0, imgExecPoint)
        cacheTextPath += "_trans.txt"
        return File(cacheTextPath)
    }

    fun saveTranslateResult(
        imgPath: String,
        src: String,
        transResultText: String,
        from: LanguageData?,
        to: LanguageData?
    ) {
        var json: JSONObject
        val readCacheText = readCacheText(imgPath)
        // Existing cache JSON is merged into, so keys other than the four written here are kept.
        // Malformed existing content throws here, outside the try.
        json = if (TextUtils.isEmpty(readCacheText)) {
            JSONObject()
        } else {
            JSONObject(readCacheText!!)
        }
        // If a put throws, the exception is swallowed and whatever was put before it is still
        // written.
        try {
            json.put("src", src)
            json.put("trans_result", transResultText)
            if (from != null) {
                json.put("from", languageToJson(from))
            }
            if (to != null) {
                json.put("to", languageToJson(to))
            }
        } catch (e: Exception) {
        }
        val file = getCacheFile(imgPath)
        FileUtils.writeText(file, json.toString())
    }

    /** 取消当前正在执行的翻译任务 */
    fun cancelJob() {
        // Does nothing if no job has been launched; cancellation only takes effect at the job's
        // next suspension point.
        translateJob?.cancel()
    }

    /**
     * 仅执行翻译请求并返回翻译结果列表，不处理结果展示。
     */
    suspend fun translate(
        activity: Activity,
        text: String,
        fromAbbr: String,
        toAbbr: String,
        showProgress: Boolean = true
    ): List<TranslateSegment>? {
        var timer: Timer? = null
        var dialog: TranslateProgressDialog? = null
        // Dialog and timer are created in a separate launch on the main thread. The finally block
        // below reads these captured variables.
        CoroutineScope(Dispatchers.Main).launch {
            if (showProgress) {
                dialog = TranslateProgressDialog(
                    activity,
                    activity.getString(R.string.translate_processing)
                )
                dialog?.let { dlg ->
                    DialogUtils.prepare(dlg)
                    dlg.setProgress(10.0)
                    dlg.setCancelClickListener { cancelJob() }
                    if (!dlg.isShowing && !activity.isFinishing) dlg.show()

                    val startTime = System.currentTimeMillis()
                    val totalDuration = dlg.currentProgress()
                    val newTimer = Timer("", false)
                    newTimer.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            val p = (System.currentTimeMillis() - startTime) / 100.0 + totalDuration
                            CoroutineScope(Dispatchers.Main).launch {
                                dlg.setProgress(if (p > 95) 95.0 else p)
                            }
                        }
                    }, 0, 100)
                    timer = newTimer
                }
            }
        }

        // Submits the text, receives a task id, and polls until done. Any failure along the way
        // yields null instead of throwing.
        val transResult = try {
        val result = suspendCoroutine<TranslateTaskResponse?> { coroutine ->
            ScannerRepository.getInstance()
                .translate(text, fromAbbr, toAbbr)
                .enqueue(object : Callback<TranslateTaskResponse> {
                    override fun onResponse(call: Call<TranslateTaskResponse>, response: Response<TranslateTaskResponse>) {
                        coroutine.resume(response.body())
                    }
                    override fun onFailure(call: Call<TranslateTaskResponse>, t: Throwable) {
                        coroutine.resume(null)
                    }
                })
        }

        // A null body or missing data skips polling entirely.
        val fullResult = result?.data?.let { data ->
            getTranslateResultRequest(data.taskId)
        }
        fullResult?.data?.items
        } finally {
            // NonCancellable lets the cleanup run even when the caller was cancelled, and Main is
            // used because the dialog must be touched on the UI thread.
            withContext(NonCancellable + Dispatchers.Main) {
                timer?.cancel()
                dialog?.setProgress(100.0)
                dialog?.dismiss()
            }
        }

        return transResult
    }
}
