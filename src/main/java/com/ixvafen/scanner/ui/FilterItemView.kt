/*
 * Renders one filter preview tile. fillView computes the filtered bitmap off the main thread
 * through getFilterImagePair, then posts a rounded thumbnail and the filter's label to the main
 * thread and returns the bitmap to the caller. initViews runs from init, so the lateinit views are
 * assigned before any other member is used. Selection state is mirrored onto the mask view.
 */
package com.ixvafen.scanner.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.scanner.ui.AppContextHolder
import app.scanner.ui.ImageLoader
import app.scanner.ui.RoundedCornersTransform
import com.ixvafen.scan.opencv.ImageEnhancementNative
import com.ixvafen.scanner.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilterItemView(context: Context, attr: AttributeSet?) : FrameLayout(context,attr) {
    private lateinit var mPrevImage: ImageView
    private lateinit var mEditWay: TextView
    private lateinit var mask :View
    init {
        initViews()
    }
    /**
     * Suspends only while filtering. The UI update is launched in a new main-dispatcher scope and
     * is not awaited, so the bitmap can be returned before the thumbnail appears. Width and height
     * both use measuredWidth, which gives a square preview; before layout that value is 0.
     */
    suspend fun fillView(filterMode: Int, src: Bitmap):Bitmap {
        val context = AppContextHolder.getAppContext()
        val filterResultPair = getFilterImagePair(context, filterMode, src)
        val filteredImage = filterResultPair.first
        val filterName = filterResultPair.second
        CoroutineScope(Dispatchers.Main).launch {
            ImageLoader.with(context)
                .asBitmap()
                .load(filteredImage)
                .apply(RoundedCornersTransform(this@FilterItemView.context, 6))
                .override(measuredWidth, measuredWidth)
                .into(mPrevImage)
            mEditWay.text = filterName
        }
        return filteredImage
    }

    private fun initViews(){
        View.inflate(context, R.layout.filter_item_view, this)
        mPrevImage = findViewById(R.id.preview_view)
        mEditWay = findViewById(R.id.txt_edit_method)
        mask = findViewById(R.id.mask_filter_item)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Forwarding the state lets the mask drawable show the highlight for the selected tile.
        mask.isSelected = selected
    }

    companion object {
        suspend fun getFilterImagePair(
            context: Context,
            filterMode: Int,
            src: Bitmap
        ): Pair<Bitmap, String> = withContext(Dispatchers.Default) {
            // The output is allocated up front with src's size and config, and modes 1 to 5 write
            // into it. Mode 0 discards it and returns src itself. Any other mode value returns
            // this blank bitmap labelled with the origin string.
            var imageResult = Bitmap.createBitmap(src.width, src.height, src.config)
            var mode = context.getString(R.string.origin)
            when (filterMode) {
                0 -> {
                    imageResult = src
                    mode = context.getString(R.string.origin)
                }

                1 -> {
                    mode = context.getString(R.string.brighten)
                    ImageEnhancementNative.getInstance().brighten(src, imageResult)
                }

                2 -> {
                    mode = context.getString(R.string.doc_enhance)
                    ImageEnhancementNative.getInstance().docEnhancement(src, imageResult)
                }

                3 -> {
                    mode = context.getString(R.string.enhancement)
                    // Mode 3 has two stages: the bitmap returned by enhance is passed to
                    // adjustBrightnessContrast with 30 and 30, which writes the final result into
                    // imageResult.
                    val tempBitmap = ImageEnhancementNative.getInstance().enhance(src,imageResult)
                    ImageEnhancementNative.getInstance().adjustBrightnessContrast(tempBitmap,imageResult,30,30)
                }

                4 -> {
                    mode = context.getString(R.string.gray)
                    ImageEnhancementNative.getInstance().toGray(src, imageResult)
                }

                5 -> {
                    mode = context.getString(R.string.black_white)
                    ImageEnhancementNative.getInstance().toBlackWhite(src, imageResult)
                }
            }
            return@withContext imageResult to mode
        }
    }
}
