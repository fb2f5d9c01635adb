/*
 * Shows image paths passed in through the launching intent as stickers over a vertical list of
 * blank page cells, and saves the arranged pages as JPEG files. A template type (rows, columns,
 * slot size, margins) and a paper size drive updateLayout, which rebuilds the page adapter, works
 * out the slot geometry and adds one sticker per image. Scrolling the page list moves the stickers
 * by the same amount, so pages and stickers stay aligned. On save, createImages runs from the
 * callback given to the VIP service's showVipDialog: it renders each page from the sticker
 * matrices on a background dispatcher, adds the optional tiled text watermark, scales and writes
 * each page, then finishes the activity. onCreate must run setupViews before loadImages, because
 * updateLayout uses the views and adapter that setupViews creates.
 */
package com.ixvafen.scanner.joint

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IVipService
import com.online.widget.StickerView
import com.online.widget.StickerViewWithWaterMark

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

import app.scanner.ui.AppContextHolder
import app.scanner.ui.BaseActivity
import app.scanner.ui.PermissionDialog as CommonDialog
import app.scanner.ui.DialogUtils
import app.scanner.ui.DensityUtils as DimenUtils
import app.scanner.ui.BitmapUtils
import app.scanner.ui.DocumentFileHelper
import app.scanner.ui.EventCategory
import app.scanner.ui.PageName as EventPage
import app.scanner.ui.EventTracker
import app.scanner.ui.FileUtils
import app.scanner.ui.FolderManager
import app.scanner.ui.JointPageAdapter
import app.scanner.ui.JointSize
import app.scanner.ui.JointSizeDialog
import app.scanner.ui.JointType
import app.scanner.ui.JointTypeAdapter
import app.scanner.ui.PageData
import app.scanner.ui.PdfEditData
import app.scanner.ui.RecyclerViewHelper
import app.scanner.ui.ScanDocument
import app.scanner.ui.DensityUtils as ScreenUtils
import app.scanner.ui.ToastUtils
import app.scanner.ui.VipEntryTag
import app.scanner.ui.WatermarkDialog

/**
 * Implements the click listener and both selection listeners, so the size dialog and the type
 * adapter report straight back here; both choices end in updateLayout.
 */
class ImageJointActivity : BaseActivity(), View.OnClickListener,
    JointSizeDialog.OnSizeSelectListener, JointTypeAdapter.JointTypeSelectListener {

    /**
     * Created on first use by showWatermarkDialog and reused afterwards.
     */
    private var watermarkDialog: WatermarkDialog? = null

    /**
     * Set by showProgress and cleared by dismissProgress.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Resolved through ARouter on first access; used when saving to show the VIP dialog.
     */
    private val vipService: IVipService by lazy {
        ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
    }
    /**
     * Image paths in layout order; updateLayout places one sticker per entry, and deleting a
     * sticker removes its entry.
     */
    private lateinit var imageList: ArrayList<String>
    private lateinit var typeRecycler: RecyclerView
    private lateinit var typeAdapter: JointTypeAdapter
    /**
     * Holds the image stickers and the watermark; its items sit over pdfRecycler and are moved
     * along with it by the scroll listener.
     */
    private lateinit var mSticker: StickerViewWithWaterMark
    private var pdfRecycler: RecyclerView? = null
    /**
     * Holds one blank item per page together with the page ratio; replaced on every updateLayout.
     */
    private lateinit var mPdfAdapter: JointPageAdapter

    /**
     * Starts at the second entry of sizeList(), which also serves as the reference size for
     * scaling and as the fallback when no size is given.
     */
    private var selectedSize: JointSize = JointSizeDialog.sizeList()[1]

    private lateinit var moduleImg: ImageView
    private lateinit var moduleTv: TextView
    private lateinit var sizeTv: TextView

    /**
     * Page counter, filled by updatePageNum and shown or hidden by taps on a page.
     */
    private var pageNumTv: TextView? = null

    companion object {
        /**
         * Refuses an empty list with a toast instead of opening the screen; starting an activity
         * from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK, hence the check.
         */
        fun start(context: Context, images: ArrayList<String>) {
            if (images.size == 0) {
                ToastUtils.show(context, R.string.joint_toast_num)
                return
            }
            val intent = Intent(context, ImageJointActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putStringArrayListExtra("arg_images", images)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_joint)

        setupViews()
        loadImages()
    }

    /**
     * The back key is consumed on key-up and routed to showExitDialog, so pressing back never
     * closes the screen directly.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            return true
        }
        return super.onKeyUp(keyCode, event)

    }

    /**
     * Reads the paths under the same "arg_images" key used by start; a missing or empty extra
     * shows the toast and finishes. Otherwise the first layout uses the template at index 7 of
     * JointTypeAdapter.typeList() with the default paper size, and updateLayout closes the
     * progress dialog opened here.
     */
    private fun loadImages() {
        showProgress()
        val images = intent.getStringArrayListExtra("arg_images") ?: arrayListOf()
        imageList = images
        if (imageList.size == 0) {
            ToastUtils.show(this, R.string.joint_toast_num)
            finish()
            return
        }
        updateLayout(JointTypeAdapter.typeList()[7], null)
    }

    /**
     * Wires the listeners and list views; it must run before the first updateLayout, which reads
     * mSticker, pdfRecycler, sizeTv and mPdfAdapter.
     */
    private fun setupViews() {
        val vipService = ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
        if (vipService.isVip()) {
            findViewById<View>(R.id.iv_vip)
                .visibility = View.GONE
        }
        findViewById<View>(R.id.joint_back).setOnClickListener(this)

        typeRecycler = findViewById(R.id.type_recycler)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        typeAdapter = JointTypeAdapter(this, this)
        typeRecycler.layoutManager = layoutManager
        typeRecycler.adapter = typeAdapter
        typeAdapter.notifyDataSetChanged()

        mSticker = findViewById(R.id.pdf_sticker)
        mSticker.setItemBounds(0, Int.MAX_VALUE)
        mSticker.setWaterMarkMargin(resources.getDimensionPixelOffset(R.dimen.joint_margin_tb).toFloat())
        // Sticker callbacks carry the image path. A deleted sticker's path is removed from
        // imageList, so a later template or size change lays out only the remaining images; the
        // loop breaks right after the removal, so only the first matching entry goes.
        mSticker.setUpdateItemListener(object : StickerView.StickerListener {
            override fun onStickerDeleted(s: String?) {
                for (item in imageList) {
                    if (s == item) {
                        imageList.remove(s)
                        break
                    }
                }
                trackEvent("image_delete")
            }

            override fun onStickerCopied(s: String?) {
                trackEvent("image_adjust")
            }

            override fun onStickerSelected(s: String?) {
                trackEvent("image")
            }
        })
        pageNumTv = findViewById(R.id.page_num)
        pdfRecycler = findViewById(R.id.pdf_recyclerview)
        val pdfLayoutManager = LinearLayoutManager(this)
        pdfLayoutManager.orientation = LinearLayoutManager.VERTICAL
        pdfRecycler?.layoutManager = pdfLayoutManager
        // The gap under each page equals joint_margin_tb, the same img_margin that updateLayout
        // adds between pages when placing stickers, so sticker rows and page cells keep the same
        // pitch.
        pdfRecycler?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                parent.getChildAdapterPosition(view)
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.joint_margin_tb)
            }
        })
        // Stickers are not children of the list, so each vertical scroll of dy pixels shifts them
        // by -dy to stay over their pages; the page counter then follows the page chosen by
        // findCenteredPosition.
        pdfRecycler!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mSticker.moveItems(0f, -dy.toFloat())

                val centeredPosition = recyclerView.findCenteredPosition()
                updatePageNum(centeredPosition)
            }
        })

        // The adapter gets the page aspect ratio height/width; updateLayout replaces this adapter
        // and re-attaches the helper every time the template or size changes.
        mPdfAdapter =
            JointPageAdapter(this, selectedSize.height.toFloat() / selectedSize.width.toFloat())
        val builder = RecyclerViewHelper.Builder()
        builder.setRecyclerView(pdfRecycler)
        builder.setAdapter(mPdfAdapter)
        builder.setOrientation(LinearLayoutManager.VERTICAL)
        builder.setOnItemClickListener(object : RecyclerViewHelper.OnItemClickListener {
            override fun onItemClick(_holder: RecyclerView.ViewHolder?) {
                togglePageNum()
            }
        })
        builder.attach(this)
        bindViews()
    }

    /**
     * Logs a click under this screen's event category and page name, with optional extra
     * parameters such as the template type.
     */
    private fun trackEvent(name: String, value: Map<String, String>? = null) {
        EventTracker.track(
            getEventName(),
            getPageName(),
            "click",
            name,
            params = value
        )
    }

    /**
     * Picks the page to report in the counter, starting from the first visible item; a negative
     * position from the layout manager is returned as is. If reading the screen locations throws,
     * both arrays stay at zero and only the bottom-of-list check can move the result.
     */
    private fun RecyclerView.findCenteredPosition(): Int {
        val layoutManager = layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition >= 0) {
            val centerView = layoutManager.findViewByPosition(firstVisibleItemPosition)
            if (centerView == null) {
                return firstVisibleItemPosition
            }
            val location = IntArray(2)
            val listLocation = IntArray(2)
            try {
                centerView.getLocationOnScreen(location)
                getLocationOnScreen(listLocation)
            } catch (exception: Throwable) {
            }
            val height = centerView.measuredHeight
            // The || binds looser than the &&. The next item counts as centred when the first
            // visible one's top is over half its height above the list. It also counts when the list
            // is at its bottom and holds more than one page. A result past the end is ignored by
            // updatePageNum.
            if (abs(location[1] - listLocation[1]) > height / 2 || !canScrollVertically(1)
                && mPdfAdapter.itemCount > 1
            ) {
                return firstVisibleItemPosition + 1
            }
        }
        return firstVisibleItemPosition
    }

    /**
     * num is zero-based and is shown as num + 1 of the item count through an HTML-formatted string
     * resource. An empty adapter hides the counter, and a position at or past the end leaves the
     * text unchanged. Example: num 1 with 3 pages shows page 2 of 3.
     */
    private fun updatePageNum(num: Int) {
        if (mPdfAdapter.items.isNullOrEmpty()) {
            pageNumTv?.visibility = View.INVISIBLE
        } else {
            if (num >= mPdfAdapter.items.size) {
                return
            }
            val pageNumContent = String.format(
                getString(
                    R.string.pdf_page_num,
                    num + 1,
                    mPdfAdapter.items.size
                )
            )
            pageNumTv?.text = Html.fromHtml(pageNumContent)
            pageNumTv?.visibility = View.VISIBLE
        }
    }

    /**
     * Tapping a page flips the counter between VISIBLE and GONE; any other state, such as the
     * INVISIBLE set for an empty adapter, becomes VISIBLE.
     */
    private fun togglePageNum() {
        pageNumTv?.run {
            visibility =
                if (visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
    }

    /**
     * The size label starts at the A4 string resource and the template tab starts highlighted,
     * matching the type list, which starts visible.
     */
    private fun bindViews(isPageNumShow: Boolean = true) {
        findViewById<RelativeLayout>(R.id.water_mark_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.module_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.size_rl).setOnClickListener(this)
        findViewById<View>(R.id.btn_done).setOnClickListener(this)

        moduleImg = findViewById(R.id.module_img)
        moduleTv = findViewById(R.id.module_tv)
        sizeTv = findViewById(R.id.size_tv)
        sizeTv.setText(R.string.joint_size_A4)
        moduleTv.setTextColor(resources.getColor(R.color.color_0278FF))
        moduleImg.setImageResource(R.drawable.joint_module_select)
    }

    /**
     * The size button asks for confirmation first and only then opens JointSizeDialog with the
     * current size; the choice comes back through onSizeSelected. Saving goes through the VIP
     * service, and createImages is launched in lifecycleScope from its callback, so it is tied to
     * the activity lifecycle.
     */
    override fun onClick(v: View) {
        val viewId = v.id
        if (viewId == R.id.water_mark_rl) {
            trackEvent("watermark")
            onWatermarkClick()
        } else if (viewId == R.id.size_rl) {
            trackEvent("size")
            val dlg = CommonDialog(this)
            dlg.setTitle("")
            dlg.setMessage(getString(R.string.joint_size_notify))
            dlg.setNegativeButton(R.string.cancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                })
            dlg.setPositiveButton(R.string.positive,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    JointSizeDialog(this, selectedSize, this).show()
                })
            dlg.show()
        } else if (viewId == R.id.module_rl) {
            trackEvent("template")
            // Toggles the type list and keeps the tab's text colour and icon in step with its
            // visibility.
            if (typeRecycler.visibility != View.VISIBLE) {
                typeRecycler.visibility = View.VISIBLE
                moduleTv.setTextColor(resources.getColor(R.color.color_0278FF))
                moduleImg.setImageResource(R.drawable.joint_module_select)
            } else {
                typeRecycler.visibility = View.GONE
                moduleTv.setTextColor(resources.getColor(R.color.color_24262C))
                moduleImg.setImageResource(R.drawable.joint_module)
            }
        } else if (viewId == R.id.btn_done) {
            trackEvent("save")
            vipService.showVipDialog(this, VipEntryTag.JOINT.value) {
                lifecycleScope.launch {
                    createImages()
                }
            }
        } else if (viewId == R.id.joint_back) {
            showExitDialog()
            trackEvent("back")
        }
    }

    /**
     * Not cancelable, so back or an outside tap cannot dismiss it; only the positive button
     * finishes the activity.
     */
    private fun showExitDialog() {
        val dlg = CommonDialog(this)
        dlg.setTitle(getString(R.string.tip))
        dlg.setMessage(getString(R.string.joint_back_tip))
        dlg.setNegativeButton(R.string.cancel,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
            })
        dlg.setPositiveButton(R.string.convert_back,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
                finish()
            })
        dlg.setCancelable(false)
        dlg.show()
    }

    /**
     * When a watermark is already shown, the user picks edit or clear from a list; otherwise the
     * text dialog opens directly.
     */
    private fun onWatermarkClick() {
        if (mSticker.isShowWatermark()) {
            showWatermarkMenu()
        } else {
            showWatermarkDialog()
        }
    }

    /**
     * Choice 0 reopens the text dialog; the other choice turns the watermark off and empties its
     * text, so the next edit starts from the default text.
     */
    private fun showWatermarkMenu() {
        DialogUtils.showListDialog(
            this, getString(R.string.watermark_setting),
            listOf(
                getText(R.string.watermark_setting_edit),
                getText(R.string.watermark_setting_clear)
            ).toTypedArray()
        ) { _, which ->
            if (which == 0) {
                showWatermarkDialog()
            } else {
                mSticker.setShowWatermark(false)
                mSticker.setWatermarkText("")
                Toast.makeText(
                    this@ImageJointActivity,
                    R.string.watermark_clear_tips,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * The dialog is built once and kept. The first time it starts with the default text; later
     * opens refill it with the current watermark text, or with the default when that is empty.
     * Confirming empty text leaves the watermark unchanged.
     */
    private fun showWatermarkDialog() {
        if (watermarkDialog == null) {
            watermarkDialog = WatermarkDialog(this)
            watermarkDialog?.run {
                setTitle(R.string.watermark_dialog_title)
                setHint(R.string.watermark_dialog_hint)
                setText(resources.getString(R.string.def_watermark_text))
                setOnConfirmListener { text ->
                    if (!TextUtils.isEmpty(text)) {
                        mSticker.run {
                            setShowWatermark(true)
                            setWatermarkText(text)
                        }
                    }
                }
            }
        } else {
            val text = if (mSticker.watermarkText.isNullOrEmpty()) {
                resources.getString(R.string.def_watermark_text)
            } else {
                mSticker.watermarkText
            }
            watermarkDialog!!.setText(text)
        }

        watermarkDialog?.show()
    }

    /**
     * A new paper size keeps the currently selected template.
     */
    override fun onSizeSelected(size: JointSize) {
        updateLayout(typeAdapter.selectedType, size)
    }

    /**
     * Known localized template names map to fixed analytics values, and any other name is logged
     * as is. Choosing a template passes a null size, so updateLayout falls back to sizeList()[1]
     * and the size chosen before is dropped.
     */
    override fun onJointTypeSelected(type: JointType) {
        val map = mutableMapOf<String, String>()
        when (type.name) {
            getString(R.string.joint_type_ic) -> {
                map["template_type"] = "ID_card"
            }
            getString(R.string.joint_type_bank) -> {
                map["template_type"] = "bank_card"
            }
            getString(R.string.joint_type_residents) -> {
                map["template_type"] = "booklet_card"
            }
            getString(R.string.joint_type_drive) -> {
                map["template_type"] = "driving_licence"
            }
            getString(R.string.joint_type_business) -> {
                map["template_type"] = "business_card"
            }
            else -> {
                map["template_type"] = type.name
            }
        }
        trackEvent("template", map)
        updateLayout(type, null)
    }

    override fun getEventName(): String {
        return EventCategory.JOINT_EVENT.value
    }

    override fun getPageName(): String {
        return EventPage.JOINT.value
    }

    /**
     * Rebuilds the whole layout for a template and paper size: a fresh adapter with one blank cell
     * per page, then one sticker per image at a computed slot. A null size means sizeList()[1]. It
     * touches views, so it runs on the main thread, and it closes the progress dialog at the end.
     */
    private fun updateLayout(type: JointType, size: JointSize?) {
        mPdfAdapter.clear()

        selectedSize = size ?: JointSizeDialog.sizeList()[1]

        // The watermark area covers one page: the screen width less 12 dp on each side, times
        // height/width.
        mSticker.setWaterMarkHeight(
            (ScreenUtils.getScreenWidth(
                AppContextHolder.getContext()
            ) - 2 * DimenUtils.dp2px(12f)) * (selectedSize.height
                .toFloat() / selectedSize.width.toFloat())
        )

        sizeTv.setText(selectedSize.sizeName)
        mPdfAdapter =
            JointPageAdapter(this, selectedSize.height.toFloat() / selectedSize.width.toFloat())
        val builder = RecyclerViewHelper.Builder()
        builder.setRecyclerView(pdfRecycler)
        builder.setAdapter(mPdfAdapter)
        builder.setOrientation(LinearLayoutManager.VERTICAL)
        builder.setOnItemClickListener(object : RecyclerViewHelper.OnItemClickListener {
            override fun onItemClick(_holder: RecyclerView.ViewHolder?) {
                togglePageNum()
            }
        })
        builder.attach(this)

        // The page count is the ceiling of images over slots per page. Example: 5 images in a 2 x
        // 2 template give (5 + 4 - 1) / 4 = 2 pages; 8 images also give 2.
        val num = (imageList.size + type.columns
            .times(type.rows) - 1) / (type.columns.times(type.rows))
        for (i in 0 until num) {
            mPdfAdapter.addData("")
        }
        mPdfAdapter.notifyDataSetChanged()
        updatePageNum(0)

        typeRecycler.scrollToPosition(
            JointTypeAdapter.typeList().indexOf(type)
        )

        val img_margin = resources.getDimensionPixelOffset(R.dimen.joint_margin_tb)
        mSticker.clearStickers()

        // Content width is the screen width less the page margin on both sides, and content height
        // follows from the adapter's ratio, so sticker geometry uses the same page size as the
        // list cells.
        var contentWidth = ScreenUtils.getScreenWidth(
            this
        ) - resources.getDimensionPixelOffset(R.dimen.joint_margin_tb) * 2
        var contentHeight =
            contentWidth.toFloat() * mPdfAdapter.ratio


        // Fixed-size templates use a 272x384 design grid with no paper scaling. The others measure
        // against 210x297 mm in the unit of their sizes (one dp a millimetre, JointTypeAdapter),
        // scaled by reference size over selected size.
        val a4WidthPt: Float = if (type.isFixedSize) {
            272f
        } else {
            DimenUtils.dp(this, 210f).toFloat()
        }
        val a4HeightPt: Float = if (type.isFixedSize) {
            384f
        } else {
            DimenUtils.dp(this, 297f).toFloat()
        }
        val scaleA4 = if (type.isFixedSize) {
            1f
        } else {
            JointSizeDialog.sizeList()[1].height
                .toFloat() / selectedSize.height.toFloat()
        }
        val scaleA44 = if (type.isFixedSize) {
            1f
        } else {
            JointSizeDialog.sizeList()[1].width
                .toFloat() / selectedSize.width.toFloat()
        }
        // Slot size is the template's item size as a fraction of the reference page, scaled to the
        // content area. Non-fixed templates are then multiplied by the reference-over-selected
        // factor, so the item size stays tied to the reference paper rather than stretching with
        // the selected one.
        val imgWidth = type.itemWidth / a4WidthPt * contentWidth * scaleA44
        val imgHeight = type.itemHeight / a4HeightPt * contentHeight * scaleA4
        // For non-fixed templates the start margin is a share of the space left after the columns:
        // marginStart over the reference leftover width, times the content leftover width.
        // Example: if the reference leaves 30 units after the columns and the content leaves 200
        // px, a margin of 15 becomes 100 px. A zero margin stays exactly 0.
        val imgMarginStart = if (type.isFixedSize) {
            type.marginStart / a4WidthPt * contentWidth
        } else {
            if (type.marginStart == 0) {
                0f
            } else {
                type.marginStart / (a4WidthPt - type.itemWidth
                    .times(type.columns)) * (contentWidth - imgWidth
                    .times(type.columns))
            }
        }
        // The same rule applies vertically to the offset of the first row; although named
        // imgMarginBottom, it is added to each sticker's top.
        val imgMarginBottom = if (type.isFixedSize) {
            type.marginTop / a4HeightPt * contentHeight
        } else {
            if (type.marginTop == 0) {
                0f
            } else {
                type.marginTop / (a4HeightPt - type.itemHeight
                    .times(type.rows)) * (contentHeight - imgHeight
                    .times(type.rows))
            }
        }
        // Horizontal spacing is spaceX divided by 336, scaled to the content width, for both kinds
        // of template, unlike the vertical spacing below.
        val xMargin = type.spaceX / 336f * contentWidth
        val yMargin = if (type.isFixedSize) {
            type.spaceY / a4HeightPt * contentHeight
        } else {
            if (type.spaceY == 0) {
                0f
            } else {
                type.spaceY / (a4HeightPt - type.itemHeight
                    .times(type.rows)) * (contentHeight - imgHeight
                    .times(type.rows))
            }
        }
        // Each index maps to page index / slotsPerPage, row (index % slotsPerPage) / columns and
        // column (index % slotsPerPage) % columns, with pages contentHeight + img_margin apart.
        // Example with 2 rows and 2 columns: index 5 goes to page 1, row 0, column 1, so top =
        // contentHeight + img_margin + imgMarginBottom and start = imgWidth + xMargin +
        // imgMarginStart.
        imageList.forEachIndexed { index, item ->
            val top =
                (index / (type.rows
                    .times(type.columns))) * (img_margin + contentHeight) + (index % (type.rows
                    .times(type.columns)) / type.columns) * (imgHeight + yMargin) + imgMarginBottom
            val start =
                (index % (type.rows
                    .times(type.columns)) % type.columns) * (imgWidth + xMargin) + imgMarginStart
            val options = BitmapFactory.Options()
            // 设置为true,不返回Bitmap，只返回原图片的高宽，不占用内存
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(item, options)
            var imgHW = options.outWidth
            var imgWH = options.outHeight
            // 对比宽高比和布局宽高比，使目标尺寸居中
            if ((imgWH - imgHW) * (imgHeight - imgWidth) >= 0) {
                val s = imgHW
                imgHW = imgWH
                imgWH = s
            }
            val b = Math.max(
                1f * imgHW / imgHeight, 1f * imgWH / imgWidth
            )
            val bitmapWidth = (imgWH / b).toInt()
            val bitmapHeight = (imgHW / b).toInt()

            mSticker.addSticker(
                item,
                bitmapWidth,
                bitmapHeight,
                start + (imgWidth - bitmapWidth) / 2,
                top + (imgHeight - bitmapHeight) / 2,
                type.isFixedSize
            )
        }
        // The watermark view gets the same page count as the adapter, and the first sticker is
        // selected.
        mSticker.setWaterMarkNum(
            (imageList.size + type.columns
                .times(type.rows) - 1) / (type.columns.times(type.rows))
        )
        mSticker.setSelectIndex(0)
        dismissProgress()
    }

    /**
     * Renders every page cell into a bitmap and writes the non-empty ones as numbered JPEG files
     * into a new folder named by joint_title, then finishes on the main thread. It must be called
     * from a main-thread coroutine, because the setup reads views and shows the progress dialog
     * before switching to Dispatchers.Default.
     */
    private suspend fun createImages() {
        showProgress()
        val displayMetrics = resources.displayMetrics
        val imgMargin = resources.getDimensionPixelOffset(R.dimen.joint_margin_tb)

        val dir = FolderManager.createFolder(getString(R.string.joint_title))

        val pageList = arrayListOf<PageData>()

        // Uses the same page geometry as updateLayout, so the sticker matrices line up with a
        // page-sized bitmap; scrollOffset is the distance from one page top to the next.
        val contentWidth = DimenUtils.getScreenWidth(this) - resources.getDimensionPixelSize(R.dimen.joint_margin_tb) * 2
        val contentHeight =
            (contentWidth.toFloat() * mPdfAdapter.ratio).toInt()
        val scrollOffset = contentHeight + imgMargin

        val textWatermark = mSticker.watermarkText

        val scanDocument = ScanDocument("", textWatermark, true, dir, "")


        val pdfEditData = PdfEditData(
            scanDocument,
            contentWidth,
            contentHeight,
            contentWidth,
            contentHeight,
            scrollOffset,
            pageList
        )

        // This second call does nothing while the dialog is already showing.
        showProgress()

        // The output scale is the selected paper width converted by mm2px, over the on-screen
        // content width, times ten; each saved page is the content bitmap enlarged by this factor.
        val scale = DimenUtils.mm2px(
            this, selectedSize.width.toFloat()
        ) / contentWidth.toFloat() * 10

        // This block runs as a child of the lifecycleScope coroutine, so cancelling the
        // activity's scope stops the rendering loop.
        withContext(Dispatchers.Default) {
            // Every page gets the same sticker map and offset from mSticker; the per-page
            // translation below picks out the part that belongs to that page.
            for (i in 0 until mPdfAdapter.itemCount) {
                val itemBean = mPdfAdapter.getItem(i)
                val bankMap = mSticker.bankMap
                var offset = mSticker.offset
                pageList.add(PageData(itemBean, bankMap, offset))
            }
            fillPageInfo(pdfEditData.document)
            val matrix = Matrix()
            val bgMatrix = Matrix()
            // Saved files get modification times 10 seconds apart in page order, starting (pages +
            // 1) seconds before now. Example: with 3 pages the first saved file gets now minus 4 s
            // and the next now plus 6 s.
            var defTimes = System.currentTimeMillis() - (pdfEditData.pages.size + 1) * 1000
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            paint.color = resources.getColor(R.color.watermark_color)
            paint.textSize = resources.getDimensionPixelSize(R.dimen.watermark_size).toFloat()
            // Watermark text paint, with colour and size from resources and alpha 67 of 255.
            paint.alpha = 67

            pdfEditData.pages.forEachIndexed { index, pageData ->
                ensureActive()
                val createBitmap = Bitmap.createBitmap(
                    contentWidth, contentHeight,
                    Bitmap.Config.ARGB_8888
                )

                createBitmap.eraseColor(resources.getColor(R.color.white))
                val canvas = Canvas(createBitmap)
                // Each sticker's matrix is moved back by the shared offset and up by index page
                // offsets, then scaled by targetSize over contentHeight about the origin. The
                // image is decoded again from its path at the sticker's sample size and turned 90
                // degrees when flagged rotated.
                pageData.stickers?.entries?.forEach {
                    val info = it.value
                    matrix.set(info.matrix)
                    pageData.offset?.let { matrix.postTranslate(-it.x, -it.y) }
                    matrix.postTranslate(0f, -(index * pdfEditData.pageOffset).toFloat())
                    val pageScale = pdfEditData.targetSize.toFloat() / contentHeight
                    matrix.postScale(pageScale, pageScale, 0f, 0f)
                    val options = BitmapFactory.Options()
                    options.inSampleSize = info.sampleSize
                    val tempBitmap = BitmapFactory.decodeFile(info.path, options)
                    val degreeBitmap =
                        if (info.isRotated) {
                            BitmapUtils.rotateBitmap(tempBitmap, 90)
                        } else {
                            tempBitmap
                        }
                    canvas.drawBitmap(degreeBitmap, matrix, info.paint)
                }
                // pages that stay completely white are not saved
                var isEmpty = true
                // The scan walks column by column and stops at the first pixel that is not pure
                // white. A blank page is skipped without using up its index, so file names can
                // have gaps, such as 0.jpg and 2.jpg when page 1 is blank.
                for (w in 0 until createBitmap.width) {
                    for (h in 0 until createBitmap.height) {
                        if (createBitmap.getPixel(w, h) != Color.WHITE) {
                            isEmpty = false
                            break
                        }
                    }
                    if (!isEmpty) {
                        break
                    }
                }
                if (!isEmpty) {
                    // 绘制水印
                    if (mSticker.isShowWatermark()) {
                        drawWatermark(canvas, contentWidth, contentHeight, paint)
                    }
                    // The watermark is drawn at content size before the page is enlarged by scale
                    // and written as index.jpg in the document folder.
                    val bgM = Matrix()
                    bgM.postScale(scale, scale)
                    BitmapUtils
                        .saveBitmap(
                            Bitmap.createBitmap(
                                createBitmap, 0, 0,
                                contentWidth, contentHeight, bgM, false
                            ),
                            pdfEditData.document.dirPath + File.separator +
                                    "$index.jpg"
                        )
                    File(File(pdfEditData.document.dirPath), "$index.jpg").setLastModified(defTimes)
                    defTimes += 10000
                    FileUtils.createFile(pdfEditData.document.dirPath, getString(R.string.joint))
                }
            }

            // Switches back to the main thread for the dialog, the toast and finish.
            withContext(Dispatchers.Main) {
                dismissProgress()
                ToastUtils.show(AppContextHolder.getContext(), R.string.joint_success_toast)
                finish()
            }
        }
    }

    /**
     * Fills the document's name, date, thumbnail path, page count and size from its file path; a
     * null path leaves all of them unchanged.
     */
    private fun fillPageInfo(sd: ScanDocument) {
        sd.filePath?.let {
            sd.name = DocumentFileHelper.fileName(it)
            sd.date = DocumentFileHelper.fileDate(it)
            sd.thumbnailPath = DocumentFileHelper.thumbnailPath(it)
            sd.pageCount = DocumentFileHelper.pageCount(it)
            sd.size = DocumentFileHelper.fileSize(it)
        }
    }

    /**
     * Tiles the text under a -45 degree rotation pivoting at (width, dy), where dy is twice width
     * * height / diagonal. Columns step by the text width plus 15 dp until x passes the diagonal;
     * rows step by the text size plus 30 dp, from -30 dp until y reaches dy. Example: a 1000 x
     * 1414 px page has a diagonal of about 1732 and dy of about 1633. save and restore undo the
     * rotation.
     */
    private fun drawWatermark(canvas: Canvas, width: Int, height: Int, paint: Paint) {
        canvas.save()
        val watermarkText = mSticker.watermarkText
        val diagonal = sqrt(height.toDouble().pow(2) + width.toDouble().pow(2))
        val dy = height * width / diagonal * 2
        canvas.rotate(-45f, width.toFloat(), dy.toFloat())
        val rect = paint.measureText(watermarkText)
        val x_padding = DimenUtils.dp2px(15f).toFloat()
        val y_padding = DimenUtils.dp2px(30f).toFloat()
        var x = -(rect + x_padding)
        var y = -y_padding
        while (x <= diagonal) {
            x += rect + x_padding
            if (y > dy) {
                y = -y_padding
            }
            while (y < dy) {
                canvas.drawText(watermarkText, x, y, paint)
                y += resources.getDimensionPixelSize(R.dimen.watermark_size) + y_padding
            }
        }
        canvas.restore()
    }

    /**
     * Creates the indeterminate, non-cancelable dialog on first use; a call while it is already
     * showing returns without showing it again.
     */
    private fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).also {
                it.setMessage(getString(R.string.progress_tips))
                it.isIndeterminate = true
                it.setCancelable(false)
            }
        } else if (progressDialog!!.isShowing) {
            return
        }
        progressDialog?.show()
    }

    /**
     * Drops the dialog after dismissing it, so the next showProgress builds a new one.
     */
    private fun dismissProgress() {
        progressDialog?.run {
            dismiss()
            progressDialog = null
        }
    }

}
