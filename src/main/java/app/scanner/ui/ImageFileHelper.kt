/*
 * Manages the app's document store under its private files directory: it builds timestamped paths
 * for new documents, lists and counts document folders, copies and deletes files and trees, and
 * reads and writes each folder's JSON "attribute" file. A document is a leaf folder of images,
 * possibly with an "origin" subfolder of same-named images, and listDocumentsIn and the counters
 * rely on isLeafDocumentDir to tell leaves from grouping folders. Copies run moveDocument →
 * copyFileOrDirectory → copyDirectory or copyFileInto → copyFile, with moveDocument and copyFile
 * both checking free space through canWriteTo. Attribute files hold an attr_name label, which
 * attrNameToCode maps to a numeric code string, and an image_crop_attr string of per-page corners.
 */
package app.scanner.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object ImageFileHelper {

    val supportedAttrCodes: Set<String>
        get() = supportedAttrs

    /**
     * Each of these path properties is rebuilt from the application context's filesDir on every
     * read, so the context holder must be set up before any of them is used; the folders are not
     * created here.
     */
    val convertRecordDir: String
        get() = "${AppContextHolder.getContext().filesDir.absolutePath}${File.separator}ConvertRecord"

    val documentsDir: String
        get() = "${AppContextHolder.getContext().filesDir.absolutePath}${File.separator}Documents"

    val docImportDir: String
        get() = "$documentsDir${File.separator}${AppContextHolder.getContext().getString(StringIds2.doc_import_sub_dir)}"

    val tableReductionRecordDir: String
        get() =
            "${AppContextHolder.getContext().filesDir.absolutePath}${File.separator}${
                AppContextHolder.getContext().getString(StringIds2.table_reduction_record)
            }"

    /**
     * Codes "19" and "22" are the ones attrNameToCode gives to the file_scan and take_photo
     * labels; null or any other code returns false.
     */
    fun isScanAttrCode(attrCode: String?): Boolean {
        return when (attrCode) {
            "19", "22" -> true
            else -> false
        }
    }

    /**
     * The Documents folder is checked against external storage first, then the data partition, and
     * the matching space check is used; a folder under neither root is reported as having enough
     * space.
     */
    fun isStorageEnough(): Boolean {
        val documentDirFile = File(documentsDir)
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        return if (PathUtils.isChildOf(documentDirFile, externalStorageDirectory)) {
            // 若文件所在路径是扩展存储路径
            FileUtils.isExternalStorageEnough()
        } else {
            val dataDirectory = Environment.getDataDirectory()
            if (PathUtils.isChildOf(documentDirFile, dataDirectory)) {
                FileUtils.isDataStorageEnough()
            } else {
                true
            }
        }
    }

    /**
     * Same root test as isStorageEnough, applied to an arbitrary destination, so the space checked
     * is that of the partition the destination lives on.
     */
    fun canWriteTo(destFile: File): Boolean {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        return if (PathUtils.isChildOf(destFile, externalStorageDirectory)) {
            // 若文件所在路径是扩展存储路径
            FileUtils.isExternalStorageEnough()
        } else {
            val dataDirectory = Environment.getDataDirectory()
            if (PathUtils.isChildOf(destFile, dataDirectory)) {
                FileUtils.isDataStorageEnough()
            } else {
                true
            }
        }
    }

    /**
     * Despite its name, this only copies: on success the source stays in place. The dialog is
     * shown on the Main dispatcher because this suspend function may be running on a background
     * dispatcher.
     */
    suspend fun moveDocument(sourceFile: File, destFile: File, mActivity: Activity): Boolean {
        return if (canWriteTo(destFile)) {
            copyFileOrDirectory(sourceFile, destFile)
        } else {
            withContext(Dispatchers.Main) {
                DialogUtils.showMessage(
                    mActivity,
                    "",
                    AppContextHolder.getContext().getString(StringIds2.storage_is_not_enough)
                )
            }
            false
        }
    }

    /**
     * A file source is copied through copyFileInto with destFile passed as the target folder. A
     * folder source is recreated as destFile/<source name>, and the copy fails if mkdir returns
     * false, which includes the case where that folder already exists.
     */
    fun copyFileOrDirectory(sourceFile: File, destFile: File): Boolean {
        if (sourceFile.exists()) {
            if (sourceFile.isFile) {
                if (!destFile.exists()) {
                    // 若拷贝目的不存在，则创建
                    FileUtils.createFile(destFile)
                }
                return copyFileInto(sourceFile, destFile)
            } else {
                val rootFile = File(destFile, sourceFile.name)
                return if (rootFile.mkdir()) {
                    copyDirectory(sourceFile, rootFile)
                } else false
            }
        } else {
            return false
        }
    }

    /**
     * Copies the children of sourceFile into destFile depth-first and stops at the first failed
     * file or mkdir, so a failure can leave a partial copy behind. A null listFiles result, from
     * an unreadable or non-folder source, returns false.
     */
    fun copyDirectory(sourceFile: File, destFile: File): Boolean {
        return sourceFile.listFiles()?.let {
            for (file in it) {
                if (file.isFile) {
                    if (!copyFileInto(file, destFile)) {
                        return false
                    }
                } else {
                    val rootFile = File(destFile, file.name)
                    if (!rootFile.mkdir()) {
                        return false
                    }
                    if (!copyDirectory(file, rootFile)) {
                        return false
                    }
                }
            }
            true
        } ?: return false
    }

    /**
     * The target is destFile/<source name>. An existing file there is reused and overwritten by
     * copyFile rather than treated as a conflict.
     */
    fun copyFileInto(sourceFile: File, destFile: File): Boolean {
        val intoFile = File(destFile, sourceFile.name)
        if (!intoFile.exists()) {
            if (!intoFile.createNewFile()) {
                return false
            }
        }
        return copyFile(sourceFile, intoFile)
    }

    fun listRootDocuments(rootFile: File): List<DocumentBean> {
        return listDocumentsIn(rootFile, false)
    }

    /**
     * Splits the children into ordinary folders and leaf image folders, skipping any "origin"
     * folder. It sorts each group newest first and returns ordinary folders before leaf folders.
     * Leaf folders are included only when isLeaf is false, and plain files are never listed.
     */
    fun listDocumentsIn(rootFile: File, isLeaf: Boolean): List<DocumentBean> {
        val docList = ArrayList<DocumentBean>()

        if (rootFile.isDirectory && rootFile.exists()) {
            rootFile.listFiles().run {
                val tempList = ArrayList<DocumentBean>()
                val leafList = ArrayList<DocumentBean>()
                for (fileItem in this) {
                    // Leaf folders report their direct image count, while ordinary folders report
                    // the total of every leaf beneath them through countImagesRecursive.
                    if (isLeafDocumentDir(fileItem)) {
                        // 图片样本文件夹
                        if (!isLeaf && fileItem.name != "origin") {
                            // 调用本方法的文件夹已经是倒数第二层
                            leafList.add(
                                DocumentBean(
                                    docTitle = fileItem.name,
                                    docPath = fileItem.name,
                                    isDocument = true,
                                    isRootItem = false,
                                    modifyTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                                        .format(fileItem.lastModified()),
                                    docContentNum = countImagesIn(fileItem),
                                    docAbsPath = fileItem.absolutePath,
                                    isLeaf = true
                                )
                            )
                        }
                    } else if (fileItem.isDirectory && fileItem.name != "origin") {
                        // 普通文件夹
                        tempList.add(
                            DocumentBean(
                                docTitle = fileItem.name,
                                docPath = fileItem.name,
                                isDocument = true,
                                isRootItem = false,
                                modifyTime = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.CHINA
                                )
                                    .format(fileItem.lastModified()),
                                docContentNum = countImagesRecursive(fileItem),
                                docAbsPath = fileItem.absolutePath,
                                isLeaf = false
                            )
                        )
                    }
                }
                // modifyTime keeps only whole seconds, so items modified in the same second
                // compare equal, and the stable sort then keeps them in listFiles order.
                sortByModifyTime(tempList)
                sortByModifyTime(leafList)
                docList.addAll(tempList)
                docList.addAll(leafList)
            }
        }
        return docList
    }

    fun sortByModifyTime(tempList: MutableList<DocumentBean>) {
        tempList.sortWith(ModifyTimeComparator)
    }

    /**
     * Parses both formatted times back into milliseconds and compares o2 against o1, so a later
     * time sorts first. A null item compares equal to anything.
     */
    object ModifyTimeComparator : Comparator<DocumentBean> {
        override fun compare(o1: DocumentBean?, o2: DocumentBean?): Int {
            if (o1 == null || o2 == null) {
                return 0
            }
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            return simpleDateFormat.parse(o2.modifyTime).time.compareTo(
                simpleDateFormat.parse(o1.modifyTime).time
            )
        }
    }

    /**
     * Read-merge-write on <rootPath>/attribute. The nested corners object is stored as a JSON
     * string, not a nested object. With stored corners {"0":a} and attr {"1":b}, the result is
     * {"0":a,"1":b}, and a repeated key takes the new value. A null attr leaves the corners as
     * they are, but the file is still rewritten.
     */
    fun saveImageCropAttr(rootPath: String, attr: String?) {
        val attrFilePath = "$rootPath${File.separator}attribute"
        // The folder's other keys (its attr_name) stay, and so do the other pages' corners: the
        // given pages' corners are merged into image_crop_attr.
        val jsonObject = JSONObject(FileUtils.readFile(attrFilePath) ?: "{}")

        try {
            // optString returns "" when the key is absent, so the empty check turns the first save
            // into an empty object instead of a parse error.
            val corners = JSONObject(jsonObject.optString("image_crop_attr").ifEmpty { "{}" })
            attr?.let { JSONObject(it) }?.let { given -> given.keys().forEach { corners.put(it, given.get(it)) } }
            jsonObject.put("image_crop_attr", corners.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        FileUtils.writeFile(File(attrFilePath), jsonObject.toString())
    }

    /**
     * Shows the storage dialog on the caller's thread, unlike moveDocument, which switches to Main
     * first.
     */
    fun checkStorageWithToast(activity: Activity): Boolean {
        return if (isStorageEnough()) {
            true
        } else {
            DialogUtils.showMessage(
                activity,
                "",
                AppContextHolder.getContext().getString(StringIds2.storage_is_not_enough)
            )
            false
        }
    }

    /**
     * Returns false when there is too little space, when source and destination are the same File,
     * when the source is missing or is a folder, or when the destination is a folder.
     */
    fun copyFile(sourceFile: File, destFile: File): Boolean {
        if (!canWriteTo(destFile)) {
            return false
        }
        if (sourceFile == destFile) {
            return false
        }
        if (sourceFile.exists() && !sourceFile.isDirectory && !destFile.isDirectory) {
            var inputStream: FileInputStream? = null
            var outputStream: FileOutputStream? = null
            var ret: Boolean
            try {
                // 源文件对象
                inputStream = FileInputStream(sourceFile)
                // 目标文件的输出流
                outputStream = FileOutputStream(destFile)
                // 每次读取的字节数据
                val data = ByteArray(1024)
                // 读取的字节数
                var len = 0
                // read returns -1 at end of stream, so the loop ends there, and only the len bytes
                // actually read are written from the 1024-byte buffer.
                while (inputStream.read(data).also { len = it } > 0) {
                    outputStream.write(data, 0, len)
                }
                // Success is judged only by equal byte lengths after the copy.
                ret = sourceFile.length() == destFile.length()
            } catch (e: IOException) {
                ret = false
                e.printStackTrace()
            } finally {
                // Each stream is closed in its own try, so an IOException while closing the input
                // does not keep the output from being closed.
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return ret
        }
        return false
    }

    // 需要传入的路径，指向新建Document
    fun buildTimestampedPath(filePath: String): String {
        // The pattern yields a time such as 2-digit hour:minute:second with a space before it, so
        // the path contains spaces and colons. Two calls within the same second produce the same
        // path.
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            .format(Date(System.currentTimeMillis()))
        // For filePath "X", the result is <Documents>/X/X<timestamp>, with the name repeated as
        // both the parent folder and the prefix of the leaf.
        return "$documentsDir${File.separator}$filePath${File.separator}$filePath$timestamp"
    }

    fun buildRecordPath(filename: String): String {
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            .format(Date(System.currentTimeMillis()))
        // Unlike the other builders, this one joins name and timestamp with an underscore and
        // places the result under the import subfolder.
        return "$docImportDir${File.separator}${filename}_$timestamp"
    }

    /**
     * Without a title, the localized "document" string is used as the prefix, giving
     * <Documents>/<prefix><timestamp>. Nothing is created on disk here.
     */
    fun buildDocumentPath(docTitle: String? = null): String {
        return "$documentsDir${File.separator}${docTitle ?: AppContextHolder.getContext().getString(
            StringIds2.document
        )}${
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(Date(System.currentTimeMillis()))
        }"
    }

    /**
     * A missing path returns false, so callers cannot tell "already gone" apart from a failed
     * delete.
     */
    fun deletePath(filePath: String): Boolean {
        val file = File(filePath)
        // 如果文件或文件夹不存在
        if (!file.exists()) {
            return false
        } else if (file.isFile) {
            // 若为文件，删除文件
            return deleteFile(filePath)
        } else {
            // 否则为文件夹，删除文件夹
            return deleteDirectory(filePath)
        }
    }

    /**
     * Deletes children depth-first and stops at the first failure, leaving the remaining children
     * and the folder itself in place. The folder is deleted last because File.delete only removes
     * empty folders.
     */
    fun deleteDirectory(directory: String): Boolean {
        var tempDir = directory
        // 若该路径不以文件分隔符结尾，则将File.separator赋值给directory并连接
        if (!directory.endsWith(File.separator))
            tempDir += File.separator

        val dirFile = File(tempDir)
        // 若文件夹不存在或不是文件夹
        if (!dirFile.exists() || !dirFile.isDirectory)
            return false

        var flag = true
        val files = dirFile.listFiles()
        // Entries that are neither a file nor a folder are skipped, and their presence then makes
        // the final dirFile.delete fail.
        for (file in files) {
            // 删除子文件
            if (file.isFile) {
                flag = deleteFile(file.absolutePath)
                if (!flag)
                    break
            } else if (file.isDirectory) {
                flag = deleteDirectory(file.absolutePath)
                if (!flag)
                    break
            }
        }
        if (!flag) return false
        return dirFile.delete()
    }

    fun deleteFile(filePath: String): Boolean {
        val file = File(filePath)
        if (file.exists() && file.isFile) {
            return file.delete()
        }
        return false
    }

    fun buildDocumentName(docTitle: String? = null): String {
        return "${docTitle ?: AppContextHolder.getContext().getString(
            StringIds2.document
        )}${
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(Date(System.currentTimeMillis()))
        }"
    }

    /**
     * Reads the attribute file at filePath and maps its attr_name. A missing attr_name becomes "",
     * which attrNameToCode maps to "18". An empty path or empty file gives null.
     */
    fun getAttrCodeFromFile(filePath: String): String? {
        return if (TextUtils.isEmpty(filePath)) {
            null
        } else {
            val attrJsonString = FileUtils.readFile(filePath)
            if (!TextUtils.isEmpty(attrJsonString)) {
                val attr = JSONObject(attrJsonString).optString("attr_name")
                return attrNameToCode(attr)
            } else {
                null
            }
        }
    }

    // 显示名转属性码
    fun attrNameToCode(attrName: String): String {
        // Branches are tried in order and the first match wins, so if two truncated labels ever
        // coincide, the earlier code is returned. whiteboard matches both its truncated and full
        // forms, pdf2img and joint match only their full forms, table and form_recognition both
        // give "21", and any unknown label falls back to "18", the same code as "others".
        return when (attrName) {
            getTruncatedString(StringIds2.ocr) -> "1"
            getTruncatedString(StringIds2.id_card) -> "2"
            getTruncatedString(StringIds2.bank_card) -> "3"
            getTruncatedString(StringIds2.business_license) -> "4"
            getTruncatedString(StringIds2.residents_booklet) -> "5"
            getTruncatedString(StringIds2.data) -> "6"
            getTruncatedString(StringIds2.business_card) -> "7"
            getTruncatedString(StringIds2.contract) -> "8"
            getTruncatedString(StringIds2.invoice) -> "9"
            getTruncatedString(StringIds2.manuscript) -> "10"
            getTruncatedString(StringIds2.whiteboard), getTruncatedString(
                StringIds2.whiteboard,
                false
            ) -> "11"
            getTruncatedString(StringIds2.lecture) -> "12"
            getTruncatedString(StringIds2.homework_notes) -> "13"
            getTruncatedString(StringIds2.blackboard_writing) -> "14"
            getTruncatedString(StringIds2.class_schedule) -> "15"
            getTruncatedString(StringIds2.certificate) -> "16"
            getTruncatedString(StringIds2.art_sketch) -> "17"
            getTruncatedString(StringIds2.others) -> "18"
            getTruncatedString(StringIds2.file_scan) -> "19"
            // For file import
            getTruncatedString(StringIds2.file_to_import) -> "20"
            getTruncatedString(StringIds2.table), getTruncatedString(StringIds2.form_recognition) -> "21"
            getTruncatedString(StringIds2.take_photo) -> "22"
            getTruncatedString(StringIds2.pdf2img, false) -> "23"
            getTruncatedString(StringIds2.joint, false) -> "24"
            getTruncatedString(StringIds2.import_screenshot) -> "25"
            getTruncatedString(StringIds2.global_screenshot) -> "26"
            getTruncatedString(StringIds2.novice_guide) -> "27"
            getTruncatedString(StringIds2.take_photo_and_translation) -> "28"
            else -> "18"
        }
    }

    /**
     * Returns the raw stored label, or "" if the key is absent, and does not map it to a code.
     */
    fun getAttrNameFromFile(filePath: String): String? {
        return if (TextUtils.isEmpty(filePath)) {
            null
        } else {
            val attrJsonString = FileUtils.readFile(filePath)
            if (!TextUtils.isEmpty(attrJsonString)) {
                val jsonObject = JSONObject(attrJsonString)
                return jsonObject.optString("attr_name")
            } else {
                null
            }
        }
    }

    @Throws(JSONException::class)
    fun getImageCropAttr(filePath: String): String? {
        return if (TextUtils.isEmpty(filePath)) {
            null
        } else {
            // filePath is the folder; its attribute file holds the corners, if any were saved.
            val attrJsonString = FileUtils.readFile("$filePath${File.separator}attribute")
            if (!TextUtils.isEmpty(attrJsonString)) {
                val jsonObject = JSONObject(attrJsonString)
                // An absent key becomes null rather than "", so callers only need a null check.
                return jsonObject.optString("image_crop_attr").takeIf { it.isNotEmpty() }
            } else {
                null
            }
        }
    }

    /**
     * For ".../doc/3.jpg" this looks for ".../doc/origin/3.jpg" and returns it if it exists;
     * otherwise the given path comes back unchanged.
     */
    fun getOriginImagePath(ImagePath: String): String {
        val originImagePath =
            "${File(ImagePath).parent}${File.separator}origin${File.separator}${File(ImagePath).name}"
        return if (File(originImagePath).exists()) {
            originImagePath
        } else {
            ImagePath
        }
    }

    /**
     * A plain file counts as 0. Leaf folders contribute their direct image count, and any other
     * folder is searched recursively.
     */
    fun countImagesRecursive(file: File): Int {
        if (file.isFile) {
            return 0
        }
        var sum = 0
        val files = file.listFiles()
        for (subFile in files) {
            sum += if (isLeafDocumentDir(subFile)) {
                countImagesIn(subFile)
            } else {
                countImagesRecursive(subFile)
            }
        }
        return sum
    }

    /**
     * Counts only direct children whose names end in the lower-case suffixes ".jpg" or ".png";
     * subfolders such as "origin" are not entered.
     */
    fun countImagesIn(subFile: File): Int {
        var result = 0
        subFile.listFiles().forEach {
            if (it.name.endsWith(".jpg") || it.name.endsWith(".png"))
                result++
        }
        return result
    }

    /**
     * With truncation on, a label longer than 4 characters keeps its first 2. For example, a
     * 6-character label becomes 2 characters, while a 4-character label stays whole.
     * attrNameToCode compares stored names against this truncated form.
     */
    fun getTruncatedString(id: Int, truncate: Boolean = true): String {
        val string = AppContextHolder.getContext().resources.getString(id)
        return if (!truncate) {
            string
        } else {
            if (string.length > 4) {
                string.substring(0, 2)
            } else {
                string
            }
        }
    }

    /**
     * A leaf is a non-empty folder whose only subfolder, if any, is "origin". A folder holding
     * images plus origin/ is a leaf, and so is a folder holding nothing but origin/.
     */
    fun isLeafDocumentDir(file: File): Boolean {
        if (file.exists() && file.isDirectory) {
            val fileList = file.listFiles()
            if (fileList.isEmpty()) {
                // 空文件夹不视为文档
                return false
            }
            for (item in fileList) {
                if (item.isDirectory && item.name != "origin") {
                    // 有子目录，不是最后子目录
                    return false
                }
            }
            // 最后子目录
            return true
        } else {
            return false
        }
    }

    /**
     * Holds codes "2" to "5", which attrNameToCode gives to the id_card, bank_card,
     * business_license and residents_booklet labels. The same set backs supportedAttrCodes,
     * getNoOcrSources and needWatermark.
     */
    private val supportedAttrs: Set<String> by lazy {
        setOf("2", "3", "4", "5")
    }

    /** The sources whose pages get no OCR tool: the card scenes, whose pages are composed. */
    fun getNoOcrSources(): Set<String> = supportedAttrs

    /** Pages of the card scenes carry a watermark when a non-VIP user saves them. */
    fun needWatermark(source: String?): Boolean = source != null && supportedAttrs.contains(source)

    fun hasEnoughSpace(dir: File): Boolean = FileUtils.hasEnoughSpace(dir)

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
     */
    fun readImage(path: String): Bitmap? = BitmapFactory.decodeFile(path)
    /** A new, empty document folder for imported images. */
    fun getImportDir(): String = buildDocumentPath().also { File(it).mkdirs() }
}
