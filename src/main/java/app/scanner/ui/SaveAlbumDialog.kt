/*
 * A dialog pinned to the bottom of the screen that shows the summed size of the given image files
 * and saves them all into a Pictures subfolder at one of two JPEG qualities. The common choice
 * saves at quality 80 straight away. The high-quality choice passes a callback to the VIP
 * service's showVipDialog, which reports the choice and saves at 100. Each image is decoded and
 * then written through MediaStore on API 29 and later, or as a plain file plus a media-scan
 * broadcast below that. The listener hears the choice first, then each failure or one final
 * success.
 */
package app.scanner.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IVipService
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class SaveAlbumDialog(context: Context, private val imageList: List<String>, private val listener: SaveListener) : Dialog(context) {

    /**
     * Byte total of all images, accumulated once in setupView.
     */
    var totalSize = 0L

    interface SaveListener {
        fun onHighQualitySelected()
        fun onCommonQualitySelected()
        fun onSaveSucceeded()
        fun onSaveFailed()
    }

    init {
        setupView()
    }

    private fun saveToMediaStore(context: Context, bitmap: Bitmap, fileName: String, quality: Int): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.Images.ImageColumns.DESCRIPTION, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH needs API 29, and saveImage routes here only on that level or higher.
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "acmescan")
        }

        val resolver = context.contentResolver
        // insert can return null, in which case uri!! throws inside the try below and the result
        // is false.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        return try {
            // The ?: false covers openOutputStream returning null; otherwise the result is the
            // success flag from compress.
            resolver.openOutputStream(uri!!)?.use { out: OutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * The size is read as available() on a fresh stream. A missing file is created empty, a toast
     * is shown and 0 is returned.
     */
    private fun fileSize(file: File): Long {
        if (file.exists()) {
            try {
                return FileInputStream(file).use { it.available().toLong() }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            ToastUtils.show(context, context.getString(app.scanner.R.string.file_no_exist), 0)
        }
        return 0L
    }

    @SuppressLint("SetTextI18n")
    private fun setupView() {
        val iVipService = ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
        configureWindow()
        setContentView(app.scanner.R.layout.dialog_save_album)

        val highQualityTextSize = findViewById<TextView>(app.scanner.R.id.tv_high_image_size)
        val commonQualityTextSize = findViewById<TextView>(app.scanner.R.id.tv_common_image_size)
        val highQualityLayout = findViewById<ConstraintLayout>(app.scanner.R.id.dialog_save_high_quality)
        val commonQualityLayout = findViewById<ConstraintLayout>(app.scanner.R.id.dialog_save_common_quality)
        val vipTag = findViewById<ImageView>(app.scanner.R.id.vipTag)

        // The VIP tag is visible only when the user has no valid VIP.
        vipTag.isVisible = !iVipService.isVipValid()

        imageList.forEach {
            totalSize += fileSize(File(it))
        }

        highQualityTextSize.text = FileUtils.formatSize(totalSize)
        // The common quality is estimated at a quarter of the total, so 4000000 bytes is shown as
        // about 1000000 bytes, formatted.
        commonQualityTextSize.text = context.getString(app.scanner.R.string.about) + FileUtils.formatSize((totalSize * 0.25).toLong())

        highQualityLayout.setOnClickListener {
            iVipService.showVipDialog(context, VipEntryTag.HD.value) {
                listener.onHighQualitySelected()
                saveAllImages(100)
            }
        }

        commonQualityLayout.setOnClickListener {
            listener.onCommonQualitySelected()
            saveAllImages(80)
        }
    }

    private fun configureWindow() {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.apply {
                setBackgroundColor(Color.TRANSPARENT)
                setPadding(0, 0, 0, 0)
            }
            // Reassigning attributes pushes the full-width change to the window.
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
    }

    private fun saveImage(context: Context, imagePath: String, compressRate: Int): Boolean {
        val bitmap = BitmapUtils.loadBitmap(imagePath)
        // A null bitmap from loadBitmap counts as a failed save.
        bitmap?.let {
            val fileName = File(imagePath).name
            // Below API 29 the file is written directly into public Pictures/acmescan; from API 29
            // on, MediaStore is given the same relative path.
            val result = if (Build.VERSION.SDK_INT < 29) {
                val albumPath = Environment.getExternalStorageDirectory().absolutePath.toString() + File.separator +
                        Environment.DIRECTORY_PICTURES + File.separator + "acmescan"
                saveToFile(albumPath, it, fileName, compressRate, context)
            } else {
                saveToMediaStore(context, it, fileName, compressRate)
            }
            return result
        }
        return false
    }

    private fun saveToFile(albumPath: String, bitmap: Bitmap, fileName: String, compressRate: Int, context: Context): Boolean {
        val directory = File(albumPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }

        val file = File(directory, fileName)
        return try {
            // An existing file with the same name is deleted first, so a repeat save overwrites
            // it.
            if (file.exists()) {
                file.delete()
            }

            file.createNewFile()
            val success = FileOutputStream(file).use { out ->
                val compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, out)
                out.flush()
                compressed
            }

            val uri: Uri = Uri.fromFile(file)
            // Asks the media scanner to index the new file. The broadcast is sent even when
            // compress returned false.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            success
        } catch (e: IOException) {
            e.printStackTrace()
            CrashReporter.report(AppContextHolder.getHostAppContext(), e, "saveImageToAlbum")
            false
        }
    }

    private fun saveAllImages(compressRate: Int) {
        for (index in imageList.indices) {
            val isSuccess = saveImage(context, imageList[index], compressRate)
            // Success is reported and the dialog dismissed only when the last image saves. The
            // loop continues after a failure, so onSaveFailed and its toast can fire once per
            // failed image. An empty list saves nothing and leaves the dialog open.
            if (isSuccess && index == imageList.size - 1) {
                listener.onSaveSucceeded()
                dismiss()
            } else if (!isSuccess) {
                listener.onSaveFailed()
                ToastUtils.show(context, context.getString(app.scanner.R.string.save_fail), 0)
            }
        }
    }
}
