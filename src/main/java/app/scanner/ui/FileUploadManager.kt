/*
 * Uploads a scanned file to a remote conversion API and turns the asynchronous replies into a
 * local file. Each network call or download is wrapped in suspendCoroutine with a private callback
 * that resumes once, with the response body or null, so the public functions read top to bottom.
 * The spreadsheet path uploads, polls the form result every two seconds until status 2, lays the
 * returned cells out with buildDocument and writes an .xlsx through DocumentOptions. The
 * conversion path uploads, polls the pull result the same way, then downloads the server's file
 * into the input directory.
 */
package app.scanner.ui

import com.ixvafen.scanner.model.FileBean
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.router.interfaces.IUpgradeService
import com.usercenter.UserAccountManager
import kotlinx.coroutines.delay
import okhttp3.MediaType
import com.alibaba.android.arouter.launcher.ARouter
import okhttp3.RequestBody
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.min

/**
 * Declares no properties, so concurrent calls share only the API client and the services they look
 * up.
 */
object FileUploadManager {

        /**
         * Reports only through downloadCallback, never by return value: onFinished gets the
         * written .xlsx file once the form result has content. onFailure is called when the upload
         * gives no task id or polling ends without content.
         */
        suspend fun uploadOcrRequest(it: FileBean, type: String, downloadCallback: DownloadCallback) {
                // Suspends until OcrUploadCallback resumes; a failed call or a response without a
                // body yields null here.
                val uploadResultBean = suspendCoroutine<UploadResultBean?> { cont ->
                        val body = MultipartFactory.createFilePart("file", File(it.filePath))
                        val fileType = RequestBody.create(MediaType.parse("text/plain"), type)
                        // A missing user sends an empty token rather than null, whereas
                        // uploadFileConvert and pullConvertResult pass the nullable token as it
                        // is.
                        val token = UserAccountManager.user?.token ?: ""
                        PayApiClient.instance().uploadOcr(body, fileType, token)
                                .enqueue(
                                        OcrUploadCallback(cont)
                                )
                }
                // The upload response's url field is used as the task id to poll, not as a
                // download address.
                val taskId = uploadResultBean?.data?.url
                if (taskId != null) {
                        // Suspends through the whole poll loop; a null at any step of the chain,
                        // including a failed or unknown status, falls through to onFailure.
                        val result = getFormResult(taskId)?.data?.content
                        if (result != null) {
                                // File(parent, child) puts the workbook in a subfolder named after
                                // the file, e.g. fileName "scan" gives <outputDir>/scan/scan.xlsx.
                                val inputFile = File(
                                        getOutputDir() + File.separator + it.fileName,
                                        it.fileName + ".xlsx"
                                )
                                val path = inputFile.absolutePath
                                // The absolute path is stored as the Document's name; createExcel
                                // is handed that document, and the callback then receives the same
                                // File.
                                val document = buildDocument(result, path)
                                DocumentOptions.createExcel(document)
                                downloadCallback.onFinished(inputFile)
                        } else {
                                downloadCallback.onFailure()
                        }
                } else {
                        downloadCallback.onFailure()
                }
        }

        /**
         * Returns the local path of the converted file, or null when the upload, the polling, the
         * result's data or the download fails; it never reports through a callback.
         */
        suspend fun uploadFileConvert(it: FileBean, type: String): String? {
                val uploadResultBean = suspendCoroutine<UploadResultBean?> { cont ->
                        val body = MultipartFactory.createFilePart("file", File(it.filePath))
                        val fileType = RequestBody.create(MediaType.parse("text/plain"), type)
                        PayApiClient.instance().uploadFile(body, fileType, UserAccountManager.user?.token)
                                .enqueue(
                                        UploadResultCallback(cont)
                                )
                }
                // As in uploadOcrRequest, the returned url is a task id for polling.
                val url = uploadResultBean?.data?.url
                if (url != null) {
                        // Suspends through the two-second poll loop until the server reports
                        // status 2 or the loop ends with null.
                        val pullResultBean = pullConvertResult(url)
                        if (pullResultBean == null) {
                                return null
                        }
                        val pullResult = pullResultBean!!.data
                        if (pullResult == null) {
                                return null
                        }
                        val requestUrl = pullResult.url
                        Log2.d("FileUploadManager", "Result--->...$requestUrl")
                        // The extension is the server's file name's, e.g. "scan" with type "image"
                        // and a result ".../result.jpg" is saved as "scan.jpg" in the input directory.
                        val fileName = "${it.fileName}.${requestUrl.substringAfterLast('/').substringAfterLast('.', type)}"
                        // The download lands in the input directory, not the output directory used
                        // for spreadsheets; the path returned is the one FileConvertCallback
                        // resumes with.
                        return downloadFile(requestUrl, getInputDir(), fileName)
                } else {
                        return null
                }
        }

        /**
         * Fetches the given url into dir/name through the upgrade service's package downloader and
         * suspends until FileConvertCallback resumes with the absolute path or null.
         */
        suspend fun downloadFile(url: String, dir: String, name: String): String? {
                return suspendCoroutine<String?> { cont ->
                        ARouter.getInstance().build("/upgrade/UpgradeService").navigation().also {
                                val upgradeService = it as IUpgradeService
                                upgradeService.downloadUpgradePackage(
                                        url, File(dir),
                                        name, false, FileConvertCallback(cont)
                                )
                        }
                }
        }

        /**
         * Polls the form-recognition task: each round enqueues one request, and the status then
         * decides whether to wait and recurse, return the whole bean or give up.
         */
        suspend fun getFormResult(taskId: String): FormResultBean? {
                val formResultBean = suspendCoroutine<FormResultBean?> { cont ->
                        PayApiClient.instance().formResult(taskId)
                                .enqueue(
                                        FormResultCallback(cont)
                                )
                }
                // A failed request or a response without data ends polling at once with null.
                val formResult = formResultBean?.data
                if (formResult == null) {
                        return null
                }
                when (formResult.status) {
                        // Status 0 or 1 means not finished, so it waits 2000 ms and asks again.
                        // Each retry is a nested suspend call and no count or time limit applies,
                        // so polling lasts as long as the server keeps answering 0 or 1; six
                        // pending answers take about 12 seconds before the seventh request.
                        0, 1 -> {
                                delay(2000)
                                return getFormResult(taskId)
                        }

                        // Only status 2 counts as done; the caller then reads data.content from
                        // the returned bean.
                        2 -> {
                                return formResultBean
                        }

                        else -> {
                                // Any other status is a failure and, unlike in pullConvertResult,
                                // is not tracked.
                                return null
                        }
                }
        }

        /**
         * Bridges the form-result call to the suspended getFormResult. Each method resumes exactly
         * once: resuming twice throws IllegalStateException, and never resuming leaves the caller
         * suspended.
         */
        private class FormResultCallback(private val continuation: Continuation<FormResultBean?>) : ApiCallback<FormResultBean?> {

                override fun onFailure(call: ApiCall<FormResultBean?>, t: Throwable) {
                        Log2.d("FileUploadManager", "Result--->onFailure${t.message}")
                        // Network errors become null, which getFormResult treats as the end of
                        // polling.
                        continuation.resume(null)
                }

                override fun onResponse(call: ApiCall<FormResultBean?>, response: ApiResponse<FormResultBean?>) {
                        Log2.d("FileUploadManager", "Result--->onResponse${response.code()},${response.message()}")
                        // Resumes with the body, which may be null; the response code is only
                        // logged, not checked.
                        continuation.resume(response.body())
                }
        }
        /**
         * Uses the same two-second polling as getFormResult but for the conversion task, sending
         * the user's token on each round and tracking failure statuses.
         */
        suspend fun pullConvertResult(taskId: String): PullResultBean? {
                val pullResultBean = suspendCoroutine<PullResultBean?> { cont ->
                        PayApiClient.instance().pullResult(taskId, UserAccountManager.user?.token)
                                .enqueue(
                                        PullResultCallback(cont)
                                )
                }
                val pullResult = pullResultBean?.data
                if (pullResult == null) {
                        return null
                }
                // 0 or 1 keep waiting, 2 returns the bean so uploadFileConvert can read data.url,
                // and anything else is reported and returns null.
                when (pullResult.status) {
                        0, 1 -> {
                                delay(2000)
                                return pullConvertResult(taskId)
                        }

                        2 -> {
                                return pullResultBean
                        }

                        else -> {
                                // Records the failing status code as the exception parameter, e.g.
                                // status 3 is sent as "3".
                                EventTracker.instance.track(
                                        EventCategory.CONVERTING_EVENT.value(),
                                        EventTracker.instance.sessionId(),
                                        EventTracker.instance.pageName(),
                                        key = "convert_type",
                                        params = mapOf(
                                                "attr" to "convert_failure_1",
                                                "exception" to pullResult.status.toString()
                                        )
                                )
                                return null
                        }
                }
        }

        /**
         * Spreadsheets from uploadOcrRequest are written under this directory.
         */
        fun getOutputDir(): String {
                return DocFileRemover.outputDir()
        }

        /**
         * Converted downloads are saved directly in this directory.
         */
        fun getInputDir(): String {
                return DocFileRemover.inputDir()
        }

        /**
         * Builds a Document with one Block per page, in page order; a page with no cells still
         * adds an empty Block. Every cell needs non-empty row and column lists, because the first
         * and last entries are read unchecked and an empty list throws IndexOutOfBoundsException.
         * Body rows go through UnitConverter, while header and footer cells take min and max of
         * the raw values and are offset by gap.
         */
        fun buildDocument(docContentBean: FormContent, name: String): Document {
                val blocks = ArrayList<Block>()
                docContentBean.pages.forEach { pageBean ->
                        val elements = ArrayList<Element>()
                        // header and footer cells are shifted down by the extent of the cells placed before them
                        var gap = 0
                        // rows is already non-null inside let, so the check only skips an empty
                        // list, which leaves gap at 0.
                        pageBean.rows?.let {
                                if (!it.isNullOrEmpty()) {
                                        for (cell in it) {
                                                // Body cells hand the first and last row entries,
                                                // and the first and last column entries, to
                                                // UnitConverter's scaleX and scaleY; no offset is
                                                // added.
                                                val top = UnitConverter.scaleX(
                                                        cell.row[0].toInt(),
                                                        cell.row[cell.row.size - 1]
                                                                .toInt()
                                                )
                                                val right = UnitConverter.scaleY(
                                                        cell.row[0].toInt(),
                                                        cell.row[cell.row.size - 1]
                                                                .toInt()
                                                )
                                                val left = UnitConverter.scaleX(
                                                        cell.column[0].toInt(),
                                                        cell.column[cell.column.size - 1]
                                                                .toInt()
                                                )
                                                val bottom = UnitConverter.scaleY(
                                                        cell.column[0].toInt(),
                                                        cell.column[cell.column.size - 1]
                                                                .toInt()
                                                )
                                                elements.add(Element(cell.word, top, right, left, bottom))
                                        }
                                        // gap is taken from the last body cell's last row entry,
                                        // raw and unscaled, not from the largest value among all
                                        // cells.
                                        gap = it[it.size - 1].row[it[it.size - 1].row.size - 1].toInt()
                                }
                        }
                        // Example: with gap 5, a header cell with row [0, 1] and column [2, 0]
                        // gets top 5, right 6, left 0 and bottom 2.
                        pageBean.header?.let {
                                if (!it.isNullOrEmpty()) {
                                        for (cell in it) {
                                                // min and max give the same bounds whichever order
                                                // the server lists the two ends in.
                                                val top = min(
                                                        cell.row[0].toInt(),
                                                        cell.row[cell.row.size - 1]
                                                                .toInt()
                                                ) + gap
                                                val right = max(
                                                        cell.row[0].toInt(),
                                                        cell.row[cell.row.size - 1]
                                                                .toInt()
                                                ) + gap
                                                val left = min(
                                                        cell.column[0].toInt(),
                                                        cell.column[cell.column.size - 1]
                                                                .toInt()
                                                )
                                                val bottom = max(
                                                        cell.column[0].toInt(),
                                                        cell.column[cell.column.size - 1]
                                                                .toInt()
                                                )
                                                elements.add(Element(cell.word, top, right, left, bottom))
                                        }
                                        // gap grows by the last header cell's last row entry, so
                                        // footers sit below both body and header. Continuing the
                                        // example, a last header row ending at 1 makes gap 6, and
                                        // a footer row [0, 2] gets top 6 and right 8.
                                        gap += it[it.size - 1].row[it[it.size - 1].row.size - 1].toInt()
                                }
                        }
                        // The footer's extent is not added to gap because nothing is placed after
                        // it.
                        pageBean.footer?.let {
                                if (!it.isNullOrEmpty()) {
                                        for (cell in it) {
                                                val top = min(
                                                        cell.row[0].toInt(),
                                                        cell.row[cell.row.size - 1]
                                                                .toInt()
                                                ) + gap
                                                val right = max(
                                                        cell.row[0].toInt(),
                                                        cell.row[cell.row.size - 1]
                                                                .toInt()
                                                ) + gap
                                                val left = min(
                                                        cell.column[0].toInt(),
                                                        cell.column[cell.column.size - 1]
                                                                .toInt()
                                                )
                                                val bottom = max(
                                                        cell.column[0].toInt(),
                                                        cell.column[cell.column.size - 1]
                                                                .toInt()
                                                )
                                                elements.add(Element(cell.word, top, right, left, bottom))
                                        }
                                }
                        }
                        // Elements keep insertion order: body, then header, then footer.
                        blocks.add(Block(elements))
                }
                // name is the output file's absolute path, passed in by uploadOcrRequest.
                return Document(name, blocks)
        }

        /**
         * Resumes uploadOcrRequest and, on failure, also shows the user a toast.
         */
        private class OcrUploadCallback(private val continuation: Continuation<UploadResultBean?>) : ApiCallback<UploadResultBean?> {
                override fun onFailure(call: ApiCall<UploadResultBean?>, t: Throwable) {
                        Log2.d("FileUploadManager", "onFailure${t.message}")
                        // A PayException supplies its own display message; any other error shows a
                        // fixed text.
                        if (t is PayException) {
                                ToastUtils.show(AppContextHolder.getContext(), t.displayMessage())
                        } else {
                                ToastUtils.show(AppContextHolder.getContext(), "文件解析失败")
                        }
                        continuation.resume(null)
                }

                override fun onResponse(call: ApiCall<UploadResultBean?>, response: ApiResponse<UploadResultBean?>) {
                        // resume is called first, and the log and saveOcrResult("excel") below
                        // still run for every response that reaches here, whether or not its body
                        // is null.
                        continuation.resume(response.body())
                        Log2.d("FileUploadManager", "onResponse${response.code()},${response.message()}")
                        val ocrService = ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService
                        ocrService.saveOcrResult("excel")
                }
        }

        /**
         * Resumes uploadFileConvert; failures are tracked as a conversion failure with the
         * throwable's message, and no toast is shown.
         */
        private class UploadResultCallback(private val continuation: Continuation<UploadResultBean?>) : ApiCallback<UploadResultBean?> {
                override fun onFailure(call: ApiCall<UploadResultBean?>, t: Throwable) {
                        Log2.d("FileUploadManager", "onFailure${t.message}")
                        EventTracker.instance.track(
                                EventCategory.CONVERTING_EVENT.value(),
                                EventTracker.instance.sessionId(),
                                EventTracker.instance.pageName(),
                                key = "convert_type",
                                params = mapOf("attr" to "convert_failure_1", "exception" to t.message)
                        )
                        continuation.resume(null)
                }

                override fun onResponse(call: ApiCall<UploadResultBean?>, response: ApiResponse<UploadResultBean?>) {
                        // A response without a body resumes with null, which uploadFileConvert
                        // reads as no url.
                        continuation.resume(response.body())
                        Log2.d("FileUploadManager", "onResponse${response.code()},${response.message()}")
                }
        }

        /**
         * Resumes pullConvertResult; a network failure is tracked like an upload failure and ends
         * polling with null.
         */
        private class PullResultCallback(private val continuation: Continuation<PullResultBean?>) : ApiCallback<PullResultBean?> {
                override fun onFailure(call: ApiCall<PullResultBean?>, t: Throwable) {
                        Log2.d("FileUploadManager", "Result--->onFailure${t.message}")
                        EventTracker.instance.track(
                                EventCategory.CONVERTING_EVENT.value(),
                                EventTracker.instance.sessionId(),
                                EventTracker.instance.pageName(),
                                key = "convert_type",
                                params = mapOf("attr" to "convert_failure_1", "exception" to t.message)
                        )
                        continuation.resume(null)
                }

                override fun onResponse(call: ApiCall<PullResultBean?>, response: ApiResponse<PullResultBean?>) {
                        continuation.resume(response.body())
                        Log2.d("FileUploadManager", "Result--->onResponse${response.code()},${response.message()}")
                }
        }

/**
 * Adapts the download service's callback to the String? result that downloadFile suspends on.
 */
private class FileConvertCallback(private val continuation: Continuation<String?>) : DownloadCallback {
        override fun onFinished(file: File?) {
                // A null file resumes with null, the same result as a failed download.
                continuation.resume(file?.absolutePath)
        }

        override fun onFailure() {
                // Tracks the failure under a fixed download_exception tag, since no throwable is
                // given here.
                EventTracker.instance.track(
                        EventCategory.CONVERTING_EVENT.value(),
                        EventTracker.instance.sessionId(),
                        EventTracker.instance.pageName(),
                        key = "convert_type",
                        params = mapOf("attr" to "convert_failure_1", "exception" to "download_exception")
                )
                continuation.resume(null)
        }

        /**
         * Start and progress are ignored; only onFinished and onFailure resume, and one of them
         * must be called exactly once for downloadFile to return.
         */
        override fun onStart() {

        }

        override fun onProgress(i: Int) {

        }


}}
