package com.ixvafen.scanner.imageprocessing.activity

import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.ICameraService
import com.ixvafen.scanner.router.interfaces.IHomeService
import com.ixvafen.scanner.router.interfaces.IOcrService
import com.ixvafen.scanner.ui.FilterItemView
import com.online.widget.PinchImageView
import androidx.lifecycle.lifecycleScope
import kotlinx.android.synthetic.main.activity_image_edit.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import app.scanner.ui.ImageData
import app.scanner.ui.ImageItemView
import app.scanner.ui.ImageLoader
import app.scanner.ui.ImageSizeHelper
import app.scanner.ui.OnQualityChangeListener
import app.scanner.ui.gone

class ImageEditActivity : AppCompatActivity() {
    //图片编辑时，左右滑动需要加载这些图片
    private val imageDataList by lazy { mutableListOf<ImageData>() }
    val coroutineScope by lazy { SupervisorJob() }
    val jobList by lazy { mutableListOf<Job>() }

    private val cameraService by lazy {
        ARouter.getInstance().build("/camera/CameraService").navigation() as ICameraService
    }
    private val homeService by lazy {
        ARouter.getInstance().build("/home_page/HomeService").navigation() as IHomeService
    }
    private val ocrService by lazy {
        ARouter.getInstance().build("/ocr/OcrService").navigation() as IOcrService
    }

    private lateinit var pagerAdapter: ImageAdapter

    private lateinit var mViewPager: NoScrollViewPager

    //点击后关闭对话框
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    //页面展示及切换
    inner class ImageAdapter {
        lateinit var currentImageView: PinchImageView
        private var scrollEnabled = true
        var currentView: ImageItemView? = null

        //加载item的原图及滤镜图片
        suspend fun loadItemImage(
            group: ViewGroup,
            path: String,
            size: IntArray,
            index: Int,
            itemView: ImageItemView
        ) {
            //加载原图
            val bitmap = ImageLoader.loadBitmap(group.context, path, size[0], size[1])
            // If the original cannot be loaded, the item keeps whatever it showed before.
            bitmap ?: return
            //加载滤镜/裁剪图片
            val filterEditBitmap = getCurrentFilterBitmap(index, bitmap)
            withContext(Dispatchers.Main) {
                // A null filter result shows nothing, not even the loaded original.
                filterEditBitmap?.let {
                    itemView.display(
                        bitmap,
                        it,
                        scrollEnabled
                    )
                }
            }

        }
    }

    private fun initListener() {
        qualityView.setOnQualityChangeListener(object : OnQualityChangeListener {
            override fun onQualityChange(qualityData: ImageData, type: Int) {
                // Only types 3 and 4 close the panels and re-enable paging; every type still
                // reapplies the quality values below.
                if (type == 3 || type == 4) {
                    bottom_bar.gone()
                    filterContainer.gone()
                    restoreCurrentView(pagerAdapter.currentView)
                    showTitleBar()
                    showToolsBar()
                    mViewPager.setNoScroll(false)
                }
                lifecycleScope.launch {
                    //最多保留3个任务，超出时取消最早的任务
                    val oldJob = if (jobList.size >= 3) jobList.removeFirst() else null
                    oldJob?.cancelAndJoin()
                    // Passing the SupervisorJob replaces the lifecycle job as parent, so one
                    // failing adjustment job does not cancel the others.
                    val job = lifecycleScope.launch(coroutineScope) {
                        // The page is read when the job runs, not when the change was made, so the
                        // values go to whatever page is current by then.
                        val imageData = imageDataList[mViewPager.currentItem]
                        imageData.brightness = qualityData.brightness
                        imageData.contrast = qualityData.contrast
                        imageData.saturation = qualityData.saturation
                        imageData.sharpness = qualityData.sharpness
                        val size = ImageSizeHelper.sizeOf(imageData.path)
                        val bitmap = ImageLoader.loadBitmap(container.context, imageData.path, size[0], size[1])
                            ?: return@launch
                        var qualityBitmap = getQualityBitmap(imageData, bitmap, type)
                        withContext(Dispatchers.Main) {
                            pagerAdapter.currentImageView.setImageBitmap(qualityBitmap)
                        }
                    }
                    jobList.add(job)
                }
            }
        })
    }

    //应用滤镜
    private suspend fun applyFilterTo(
        path: String,
        position: Int,
        currentImageView: Ref.ObjectRef<PinchImageView>
    ) {
        val size = ImageSizeHelper.sizeOf(path)
        //得到原图并添加滤镜
        val originBitmap =
            ImageLoader.loadBitmap(container.context, path, size[0], size[1])
        // The filter index is stored before filtering, so it is kept even when no filtered bitmap
        // comes back; the cache is refreshed only when one does.
        imageDataList[mViewPager.currentItem].setFilterIndex(position)
        val (_, bitmap) = FilterItemView.getFilterImagePair(
            this,
            position,
            originBitmap
        )
        bitmap?.let {
            // 切换到主线程设置图片
            withContext(Dispatchers.Main) {
                // The element is read on the main thread at this point, so the view the holder
                // refers to now receives the bitmap.
                currentImageView.element.setImageBitmap(it)
            }
            //刷新该数据的缓存
            imageDataList[mViewPager.currentItem].refresh()
        }
    }
}
