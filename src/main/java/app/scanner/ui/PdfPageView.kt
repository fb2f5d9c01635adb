/*
 * Shows one PDF page preview inflated from item_pdf_edit: a page image, a watermark with a close
 * button and tip, and a page number. Construction inflates the layout and looks up the child
 * views; bind then applies one PdfPage, sizing the root from the page height, loading the image,
 * writing the image matrix and this view's bounds back into the page, and placing the number by
 * page type. Closing the watermark notifies markCloseListener and opens the VIP dialog.
 */
package app.scanner.ui

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IVipService
import com.online.widget.WatermarkView

class PdfPageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var mRootView: View
    lateinit var mImageView: ImageView
    lateinit var mWatermark: WatermarkView
    lateinit var mMarkClose: ImageView
    lateinit var mRemoveMarkTips: ViewGroup
    private lateinit var mPageNum: TextView
    private var markCloseListener: PdfPreviewAdapter.OnCloseMarkListener? = null
    /**
     * Lazy, but initViews reads it during construction, so the ARouter lookup happens when the
     * view is built.
     */
    private val vipServiceLazy = lazy { ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService }

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_pdf_edit, this)
        mRootView = findViewById(R.id.rootView)
        mImageView = findViewById(R.id.imageView)
        mWatermark = findViewById(R.id.watermark)
        mMarkClose = findViewById(R.id.mark_close)
        mRemoveMarkTips = findViewById(R.id.remove_mark_root)
        mPageNum = findViewById(R.id.page_num)
        // The VIP icon state is set once here and is not refreshed by bind.
        findViewById<View>(R.id.vip_icon).visibility = if (vipService.isVipValid()) View.GONE else View.VISIBLE
    }

    fun bind(pdfPreviewBean: PdfPage, mWatermarkText: String, showWatermark: Boolean, hideMarkClose: Boolean) {
        val layoutParams = mRootView.layoutParams
        layoutParams.height = PageHeightUtils.heightToPx(context, DocumentFileHelper.helper.getPageHeight(pdfPreviewBean.page))
        mRootView.layoutParams = layoutParams
        ImageLoader.load(mImageView, pdfPreviewBean.imageUrl)
        // Both values are taken when bind runs: the matrix as imageMatrix returns it right after
        // the load is started, and the bounds from this view's current position in its parent.
        pdfPreviewBean.matrix = mImageView.imageMatrix
        pdfPreviewBean.bounds = Rect(left, top, right, bottom)
        // An empty text leaves the watermark's previous text in place; only its visibility changes
        // below.
        if (!TextUtils.isEmpty(mWatermarkText)) {
            mWatermark.setText(mWatermarkText)
        }
        mWatermark.visibility = if (showWatermark) View.VISIBLE else View.GONE
        if (hideMarkClose) {
            mMarkClose.visibility = View.GONE
            mRemoveMarkTips.visibility = View.GONE
        } else {
            mMarkClose.visibility = View.VISIBLE
            mRemoveMarkTips.visibility = View.VISIBLE
        }
        // Replaced on every bind; a click calls onMarkClose, then opens the VIP dialog, whose
        // callback calls onMarkDismiss.
        mMarkClose.setOnClickListener {
            markCloseListener?.onMarkClose()
            showRemoveWatermarkDialog()
        }
        // Type 2000 hides the number; otherwise 2002 centers it, 2003 puts it right and any other
        // type puts it left.
        if (DocumentFileHelper.helper.getPageType(pdfPreviewBean.page) == 2000) {
            mPageNum.visibility = View.GONE
        } else {
            mPageNum.visibility = View.VISIBLE
            mPageNum.text = pdfPreviewBean.getPageText()
            mPageNum.gravity = when (DocumentFileHelper.helper.getPageType(pdfPreviewBean.page)) {
                2002 -> Gravity.CENTER_HORIZONTAL
                2003 -> Gravity.RIGHT
                else -> Gravity.LEFT
            }
        }
        // Padding is set in both branches so a reused view never keeps the previous page's 16 dp.
        if (DocumentFileHelper.helper.hasPadding(pdfPreviewBean.page)) {
            val padding = DensityUtils.dpToPx(context, 16f)
            mRootView.setPadding(padding, padding, padding, padding)
        } else {
            mRootView.setPadding(0, 0, 0, 0)
        }
    }

    private fun showRemoveWatermarkDialog() {
        vipService.showVipDialog(context, VipEntryTag.REMOVE_TAG.value) {
            markCloseListener?.onMarkDismiss()
        }
    }

    fun setOnMarkCloseListener(listener: PdfPreviewAdapter.OnCloseMarkListener?) {
        markCloseListener = listener
    }

    private val vipService: IVipService
        get() = vipServiceLazy.value
}
