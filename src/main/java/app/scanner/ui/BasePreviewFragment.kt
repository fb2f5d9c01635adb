/*
 * Base for preview screens that hold a list of scanned image paths, apply an enhancement mode to
 * bitmaps, switch watermark and remove-watermark views by VIP status, and save the result as a
 * document folder. onCreate reads the image paths and source scene from the fragment arguments,
 * and onViewCreated then sets up VIP visibility and a page-view event. editProcessDone saves on an
 * IO coroutine: it asks the subclass for a spliced bitmap, writes it, and copies each image and
 * its origin file into the folder. It then opens the home preview on the main thread. Subclasses
 * supply the splice, the mode-3 filter and the naming strings.
 */
package app.scanner.ui

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scan.opencv.ImageEnhancementNative
import com.ixvafen.scanner.router.interfaces.IHomeService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.online.widget.WatermarkView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.scanner.ui.DialogUtils as CommonDialogUtils
import app.scanner.ui.EventTracker as StatManager
import app.scanner.ui.ImageFileHelper

/**
 * 预览页面基类：管理图片列表、增强模式、水印与去水印入口，以及文档保存流程
 *
 * 抽象属性（子类定义）：
 * - [statPage]: 统计页面名称
 * - [fileNamePrefix]: 生成默认保存目录时使用的名称
 *
 * 抽象方法（子类实现）：
 * - [generateSplicedBitmap]: 生成拼接 bitmap 的协程
 * - [refreshImages]: 刷新图片列表
 * - [applyFilter]: 增强模式 3 的图片处理
 */
abstract class BasePreviewFragment : Fragment() {
    var watermarkView: WatermarkView? = null
    /**
     * Image paths in display and save order, replaced only from the "image_list" argument in
     * onCreate. It stays empty when that argument is absent, which makes hasChanges false, and
     * createThumbnail needs at least one entry.
     */
    var imageList: ArrayList<String> = ArrayList<String>()
        private set
    var fromScene: String = ""
        private set
    /**
     * Chooses the branch in enhanceBitmap: 1 brighten, 2 document enhancement, 3 subclass
     * applyFilter, 4 gray, 5 black and white; any other value leaves the bitmap unchanged.
     */
    var enhanceMode: Int = 3
    var markLayout: View? = null
    var removeMarkRoot: View? = null
    /**
     * Built on first access through requireContext, so the fragment must be attached at that
     * moment.
     */
    val progressDialog: Dialog by lazy { CommonDialogUtils.createLoadingDialog(requireContext(), "正在处理") }
    /**
     * Resolved through ARouter by route path on first use and cast to IVipService.
     */
    val vipService: IVipService by lazy { ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService }

    abstract val sceneName: String

    /**
     * 子类提供的名称，用于生成默认保存目录
     */
    abstract val fileNamePrefix: String

    /**
     * 子类提供的统计页面名称
     */
    abstract val statPage: String

    open val previewType: String = ""

    /** The scene's name, recorded as the source of the saved document folder. */
    abstract fun getSavePath(): String

    /**
     * 生成拼接后的位图（子类实现 SuspendFunction 协程）
     * @return 生成的 Bitmap 对象
     */
    abstract suspend fun generateSplicedBitmap(): Bitmap

    /**
     * 刷新图片列表（子类实现具体的 UI 刷新逻辑）
     */
    abstract fun refreshImages(b: Boolean, i: Int = 3)

    /**
     * 增强模式 3 时处理 src，结果写入 dst
     */
    abstract fun applyFilter(src: Bitmap, dst: Bitmap)

    /**
     * 视图销毁时释放子类持有的资源
     */
    open fun releaseResources() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are optional: a missing list keeps the empty default and a missing scene
        // becomes an empty string.
        val listProtoss = arguments?.getStringArrayList("image_list")

        fromScene = arguments?.getString("KEY_FROM_SCENE") ?: ""

        if (listProtoss != null) {
            try {
                imageList = listProtoss
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // VIP 用户隐藏去水印入口
        removeMarkRoot = view.findViewById(R.id.remove_mark_root)
        // Read once here; later changes come from the LiveData observer below, which only hides
        // views and never shows them again.
        removeMarkRoot?.visibility = if (vipService.isVipValid) View.GONE else View.VISIBLE

        // 页面曝光埋点
        StatManager.onEvent("show", statPage)

        // 成为 VIP 后隐藏 VIP 相关视图
        vipService.vipStatusLiveData.observe(viewLifecycleOwner, Observer<Boolean> { vip ->
            if (vip) {
                // The observer is bound to viewLifecycleOwner, so it stops with the view; it hides
                // markLayout and the vip_icon found in this view.
                hideVipViews(view)
            }
        })
    }

    /**
     * 保存文档
     */
    open fun editProcessDone(i: Int, presentPath: String) {
        // 检查存储权限
        val activity = activity
        // When the fragment is detached the storage check is skipped and saving goes on; a false
        // result returns before any dialog is shown.
        if (activity != null && !ImageFileHelper.checkStorageWithToast(activity)) {
            return
        }

        val progressLoading: Dialog = CommonDialogUtils.buildProgressDialog(requireContext())

        progressLoading.show()
        // The scope is new and not tied to the fragment lifecycle, so the save continues after the
        // view goes away; on an exception, the handler prints it and dismisses the dialog, and no
        // navigation happens.
        CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            progressLoading.dismiss()
        }) {
            var savePath = presentPath
            // An empty presentPath means a new folder built from fileNamePrefix and a timestamp;
            // otherwise files go into the given folder.
            if (TextUtils.isEmpty(savePath)) {
                savePath = ImageFileHelper.buildTimestampedPath(fileNamePrefix)
            }
            FileUtils.createDir(savePath)

            val bitmap = generateSplicedBitmap()

            // 保存为 文档 + 当前时间 + 拼接标识
            val fileName = AppContextHolder.get().getString(R.string.document) +
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis())) +
                "_splicingA4.jpg"
            // The spliced bitmap is scaled, then written under the localized "document" text plus
            // the current time to the second plus "_splicingA4.jpg"; two saves in the same second
            // into one folder get the same name.
            BitmapUtils.saveBitmap(BitmapUtils.scaleBitmap(bitmap, true), File(savePath, fileName).path)

            // 依次递增修改时间，保持文件顺序
            var g = System.currentTimeMillis() - (imageList.size + 1) * 1000
            // Times step by one second from a base (size + 1) seconds back. With 3 images the
            // spliced file gets now-4000 ms and the copies now-3000, now-2000 and now-1000, so
            // sorting by modification time keeps the spliced page first and the images in list
            // order.
            File(savePath, fileName).setLastModified(g)
            for (path in imageList) {
                g += 1000L
                val file = File(path)
                ImageFileHelper.copyFileInto(file, File(savePath))
                // Each origin file, found through getOriginImagePath, goes into an "origin"
                // subfolder beside the copied images.
                FileUtils.copyToDir(
                    File(ImageFileHelper.getOriginImagePath(path)),
                    savePath + File.separator + "origin"
                )
                File(File(savePath), file.name).setLastModified(g)
            }

            // Temp files are cleared only after every copy returns, and the folder is then tagged
            // with getSavePath as its source.
            FileUtils.deleteTempFiles(this@BasePreviewFragment.context)
            FileUtils.recordFolderSource(savePath, getSavePath())
            // Dismissing the dialog and navigating need the main thread; navigation is skipped if
            // the fragment lost its context meanwhile.
            withContext(Dispatchers.Main) {
                progressLoading.dismiss()
                if (context != null) openPreview(savePath)
            }
        }
    }

    /**
     * 跳转到首页预览并关闭当前页面
     */
    fun openPreview(path: String) {
        (ARouter.getInstance()
            .build("/home_page/HomeService")
            .navigation() as IHomeService).startMainActivity(
            context!!,
            path,
            EventSource.PHOTO_PREVIEW.value()
        )
        // After the main activity starts with the folder path, the host activity and the camera
        // activities are closed; context!! above needs the fragment attached.
        if (getActivity() != null) {
            getActivity()!!.finish()
        }
        BaseCameraActivity.finishAll()
    }

    // 只做参数检查，不保存该视图
    fun setCustomView(view: View) {
    }

    /**
     * 按当前增强模式处理图片（原地修改）
     */
    fun enhanceBitmap(src: Bitmap): Bitmap {
        // src is both input and output, so the caller's bitmap is changed in place and the same
        // object is returned.
        when (enhanceMode) {
            1 -> ImageEnhancementNative.getInstance().brighten(src, src)
            2 -> ImageEnhancementNative.getInstance().docEnhancement(src, src)
            3 -> applyFilter(src, src)
            4 -> ImageEnhancementNative.getInstance().toGray(src, src)
            5 -> ImageEnhancementNative.getInstance().toBlackWhite(src, src)
        }
        return src
    }

    /**
     * 生成第一张图片的缩略图，竖图旋转为横向
     */
    open fun createThumbnail(): Bitmap {
        // Decodes the first image's origin file within 72 dp by 72 dp and asserts non-null, so it
        // needs a non-empty list and a decodable file.
        val firstBitmap = BitmapUtils.decodeBitmap(
            ImageFileHelper.getOriginImagePath(imageList[0]),
            DensityUtils.dp2px(72.0f),
            DensityUtils.dp2px(72.0f)
        )!!
        return BitmapUtils.rotateBitmap(firstBitmap, getRotationDegrees(firstBitmap))
    }

    open fun getRotationDegrees(bitmap: Bitmap?): Int {
        // A portrait bitmap turns 270 degrees, e.g. 60x80 gives 270; square, landscape or null
        // gives 0.
        return if (bitmap != null && bitmap.width < bitmap.height) 270 else 0
    }

    fun hideVipViews(view: View) {
        markLayout?.visibility = View.GONE
        view.findViewById<View?>(R.id.vip_icon)?.visibility = View.GONE
    }

    open fun bindMarkClose(parent: View) {
        val markClose = parent.findViewById<View?>(R.id.mark_close)
        // Layouts without mark_close get no listener.
        if (markClose == null) return
        markClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 去水印点击埋点
                StatManager.trackEvent(
                    "click",
                    VipEntryTag.REMOVE_TAG.value(),
                    statPage
                )

                val context = getContext()
                // A click after detach stops here, after the tracking event has been sent.
                if (context == null) return
                // 非 VIP 时先引导开通
                if (!vipService.isVipValid) {
                    // Non-VIP users get the VIP dialog, and hiding runs in the lambda given to it,
                    // at a time that service decides; VIP users have the views hidden at once.
                    vipService.showVipDialog(context, VipEntryTag.REMOVE_TAG.value()) {
                        hideVipViews(parent)
                    }
                } else {
                    hideVipViews(parent)
                }
            }
        })
    }

    /**
     * 显示水印
     */
    open fun showWatermark(waterMark: String) {
        watermarkView?.visibility = View.VISIBLE
        watermarkView?.setText(waterMark)
    }

    /**
     * 从 View 截取 bitmap
     */
    fun captureViewBitmap(v: View): Bitmap {
        // Sized to the view's current width and height; the canvas shifts by the scroll offsets so
        // the visible area lands at the origin. A view not yet laid out has zero size, which
        // createBitmap rejects.
        val createBitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(createBitmap)
        canvas.translate(-v.scrollX.toFloat(), -v.scrollY.toFloat())
        v.draw(canvas)
        return createBitmap
    }

    /** Whether there is a page to save: the fragment is on screen with its pictures. */
    open fun hasChanges(): Boolean = isAdded && imageList.isNotEmpty()

    open fun hideRemoveMark() {
        removeMarkRoot?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subclass cleanup runs after the base teardown, each time the view is destroyed, not only
        // when the fragment ends.
        releaseResources()
    }
}
