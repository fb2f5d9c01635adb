/*
 * Export dialog for a photo translation result that runs the OcrExportDialog flow with its own
 * image path, translated text and file-saving step. exportDoc picks the destination folder and
 * whether files are copied. saveFiles then writes the image, passes the translation to the
 * translate service and copies the origin image.
 */
package app.scanner.ui

import android.app.Activity
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.ITranslateService
import java.io.File
import app.scanner.ui.ImageFileHelper

/**
 * 翻译结果保存对话框，继承 OcrExportDialog。
 */
class TranslateSaveDialog(
    context: Activity,
    private val resultData: TranslateResultData,
    scene: String
) : OcrExportDialog(context, null, true, scene) {
    val translateService: ITranslateService by lazy {
        ARouter.getInstance().build("/translate/TranslateService")
            .navigation() as ITranslateService
    }


    /**
     * Set by exportDoc when it replaces a chosen folder; it makes saveFiles use copyToDir instead
     * of copyFileInto.
     */
    private var useCopyOnly = false

    override fun exportDoc(i: Int) {
        // 生成默认导出目录
        if (TextUtils.isEmpty(this.fileName)) {
            this.fileName = ImageFileHelper.buildTimestampedPath(
                context.getString(
                    R.string.take_photo_and_translation
                )
            )
        } else {
            // 目录名不含拍照翻译标识时改用新目录，并改为复制文件
            val str = File(fileName).name
            val suffix = context.getString(R.string.take_photo_and_translation)
            // A folder whose name lacks the localized photo-translation text is not reused; a new
            // timestamped folder is built from that text instead.
            if (!str.contains(suffix)) {
                val suffix2 = context.getString(R.string.take_photo_and_translation)
                this.fileName = ImageFileHelper.buildTimestampedPath(suffix2)
                this.useCopyOnly = true
            }
        }
        // fileName must be settled before the parent export runs.
        super.exportDoc(i)
    }

    override fun imagePath(): String = this.resultData.imgPath

    override fun getResult(): String {
        return this.resultData.transResult
    }

    override fun saveFiles(rootPath: String) {
        val file = File(this.resultData.imgPath)
        if (this.useCopyOnly) {
            FileUtils.copyToDir(file, rootPath)
        } else {
            ImageFileHelper.copyFileInto(file, File(rootPath))
        }

        // The path given to the service is where the image copy lands, built from rootPath and the
        // source file name.
        val str = rootPath + File.separator + file.getName()
        translateService.translateText(
            str,
            this.resultData.src,
            this.resultData.transResult,
            this.resultData.from,
            this.resultData.to
        )
        FileUtils.copyToDir(
            File(ImageFileHelper.getOriginImagePath(this.resultData.imgPath)),
            rootPath + File.separator + "origin"
        )
    }

}
