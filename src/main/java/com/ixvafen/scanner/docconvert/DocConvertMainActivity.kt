/*
 * Shows a conversion menu as two three-column card grids, one for PDF-to-other and one for
 * other-to-PDF, and starts a file or image selection for the tapped card. A tap goes through
 * handleFunctionSelected, which matches the card's label, records an analytics event and calls
 * launchWithVipCheck with a source type and request code. That request code picks the VIP tag
 * (resolveTypeName) and the size limit (getMaxFileSize), and onActivityResult later uses it to
 * pick the target type. The launch itself is handed to the VIP service's dialog as a callback, and
 * the selection result goes on to DocConvertCloudProcessingActivity.
 */
package com.ixvafen.scanner.docconvert

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvafen.scanner.model.FileBean
import com.ixvafen.scanner.router.interfaces.IPopupService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.alibaba.android.arouter.launcher.ARouter as ARouterHelper
import app.scanner.ui.BaseCameraActivity
import app.scanner.ui.CardItem
import app.scanner.ui.CardListAdapter
import app.scanner.ui.EventCategory
import app.scanner.ui.EventTracker
import app.scanner.ui.FileSelectConfig
import app.scanner.ui.PreviewOptions as ImagePickerConfig
import app.scanner.ui.PreviewLauncher as ImagePickerLauncher
import androidx.recyclerview.widget.DiffUtil as ItemDiff
import androidx.recyclerview.widget.DefaultItemAnimator as ListItemAnimator
import app.scanner.ui.PreviewSource as PopupType
import app.scanner.ui.PreviewSource
import com.ixvafen.scanner.docconvert.R.drawable as RDrawable
import com.ixvafen.scanner.docconvert.R.id as RId
import com.ixvafen.scanner.docconvert.R.layout as RLayout
import com.ixvafen.scanner.docconvert.R.string as RString
import app.scanner.ui.VipEntryTag
import kotlin.math.pow

@Route(path = "/doc_convert/DocConvertMainActivity")
class DocConvertMainActivity : BaseCameraActivity(), View.OnClickListener {
    private lateinit var pdf2otherRecyclerView: RecyclerView
    private lateinit var other2pdfRecyclerView: RecyclerView

    override fun getPageType(): String {
        return PreviewSource.CONVERSION.value
    }

    override fun getEventName(): String {
        return EventCategory.CONVERSION_EVENT.value
    }

    private fun trackEvent(label: String, action: String = "click") {
        EventTracker.trackAction(
            EventCategory.CONVERSION_EVENT.value,
            getPageType(),
            action,
            label
        )
    }

    /**
     * Both checks use equals, so identity and content are the same test. An edited card therefore
     * counts as a removal plus an insertion, not as a change in place.
     */
    private fun createDiffCallback(): ItemDiff.ItemCallback<CardItem> {
        return object : ItemDiff.ItemCallback<CardItem>() {
            override fun areItemsTheSame(oldItem: CardItem, newItem: CardItem): Boolean = oldItem.equals(newItem)

            override fun areContentsTheSame(oldItem: CardItem, newItem: CardItem): Boolean = oldItem.equals(newItem)
        }
    }

    /**
     * Cards are matched back to actions by their displayed text in handleFunctionSelected, so
     * these string resources must resolve to distinct texts.
     */
    private fun buildOtherToPdfItems(): List<CardItem> {
        return listOf(
            CardItem(
                information = getString(RString.word2pdf),
                iconResId = RDrawable.doc_convert_word2pdf
            ),
            CardItem(
                information = getString(RString.ppt2pdf),
                iconResId = RDrawable.doc_convert_ppt2pdf
            ),
            CardItem(
                information = getString(RString.img2pdf),
                iconResId = RDrawable.doc_convert_img2pdf
            )
        )
    }

    private fun buildPdfToOtherItems(): List<CardItem> {
        return listOf(
            CardItem(
                information = getString(RString.to_word),
                iconResId = RDrawable.doc_convert_word
            ),
            CardItem(
                information = getString(RString.to_ppt),
                iconResId = RDrawable.doc_convert_ppt
            ),
            CardItem(
                information = getString(RString.to_img),
                iconResId = RDrawable.doc_convert_img
            )
        )
    }

    @Suppress("SameParameterValue")
    private fun setupRecyclerView(view: RecyclerView, list: List<CardItem>) {
        // The grid has three spans. CardSpanSizeLookup asks the adapter how many spans each
        // position takes.
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.setSpanSizeLookup(CardSpanSizeLookup(view))
        view.layoutManager = layoutManager
        view.itemAnimator = ListItemAnimator()
        val adapter = CardListAdapter(createDiffCallback())
        adapter.submitList(list)
        view.adapter = adapter

        adapter.setOnItemClickListener(object : CardListAdapter.OnItemClickListener {
            // The position is ignored; the action is chosen only from the card's text.
            override fun onItemClick(position: Int, selectedText: String) {
                handleFunctionSelected(selectedText)
            }
        })
    }

    /**
     * Each branch calls getString and compares in order, and the first equal label wins. Text that
     * matches no label does nothing.
     */
    private fun handleFunctionSelected(selectedText: String, shouldTrack: Boolean = true) {
        when (selectedText) {
            getString(RString.to_word) -> {
                if (shouldTrack) trackEvent("PDF2Word")
                // PDF sources use request codes 1001 to 1003, one per target. Every to-PDF
                // conversion uses 1000 and is told apart by its source type.
                launchWithVipCheck("pdf", 1001, "PDF2Word")
            }

            getString(RString.to_ppt) -> {
                if (shouldTrack) trackEvent("PDF2PPT")
                launchWithVipCheck("pdf", 1002, "PDF2PPT")
            }

            getString(RString.to_img) -> {
                if (shouldTrack) trackEvent("PDF2JPG")
                launchWithVipCheck("pdf", 1003, "PDF2JPG")
            }

            getString(RString.word2pdf) -> {
                if (shouldTrack) trackEvent("Word2PDF")
                launchWithVipCheck("word", 1000, "Word2PDF")
            }

            getString(RString.ppt2pdf) -> {
                if (shouldTrack) trackEvent("PPT2PDF")
                launchWithVipCheck("ppt", 1000, "PPT2PDF")
            }

            getString(RString.img2pdf) -> {
                if (shouldTrack) trackEvent("JPG2PDF")
                // This branch replaces the default file selector with the image picker: camera on,
                // video and GIF off, at most 10 images. It reuses request code 1003, so
                // onActivityResult tells the two apart by which extra the result carries.
                launchWithVipCheck("image", 1000, "JPG2PDF") {
                    val config: ImagePickerConfig = ImagePickerConfig.Builder().apply {
                        setShowCamera(true)
                        setShowVideo(false)
                        setStatusBarColor(Color.GRAY)
                        setTitleBarColor(Color.BLUE)
                        setTitleTextColor(Color.WHITE)
                        setShowGif(false)
                        setMaxCount(10)
                    }.build()
                    ImagePickerLauncher.getInstance().start(this, config, 1003, PreviewSource.FILE_PREVIEW.value)
                }
            }
        }
    }

    companion object ConvertTypeHelper {
        private const val TYPE_WORD_TO_PDF = 1000

        /**
         * The request code is checked before the type. ("ppt", 1000) gives the PPT2PDF tag and
         * ("pdf", 1002) gives PDF2PPT. ("word", 1001) gives "" because the code is not 1000 and
         * the type is not "pdf", and ("pdf", 1000) also gives "".
         */
        fun resolveTypeName(selectedType: String, i: Int): String {
            return when {
                i == TYPE_WORD_TO_PDF -> {
                    when (selectedType) {
                        "word" -> VipEntryTag.WORD2PDF.value
                        "ppt" -> VipEntryTag.PPT2PDF.value
                        "image" -> VipEntryTag.JPG2PDF.value
                        else -> ""
                    }
                }

                selectedType == "pdf" -> {
                    when (i) {
                        1001 -> VipEntryTag.PDF2WORD.value
                        1002 -> VipEntryTag.PDF2PPT.value
                        1003 -> VipEntryTag.PDF2JPG.value
                        else -> ""
                    }
                }

                else -> ""
            }
        }


        fun getMaxFileSize(i: Int): Long = when (i) {
            // 2.0.pow(20) is 1048576.0 and converts to Long exactly, so codes 1000 to 1002 get 10
            // × 1048576 = 10485760 bytes. Every other code, including 1003, gets 0.
            1000, 1001, 1002 -> 10L * 2.0.pow(20).toLong()
            else -> 0
        }

    }

    /**
     * The cast requires the RecyclerView's adapter to be a CardListAdapter whenever layout asks
     * for a span size, which setupRecyclerView ensures by attaching one.
     */
    private class CardSpanSizeLookup(private val view: RecyclerView) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return (view.adapter as CardListAdapter).getItemSpanSize(position)
        }
    }

    /**
     * By default the allowed action opens SelectFileActivity at FileSelectConfig's root path. It
     * passes revNum 10, the size limit for this request code and the title as convertType.
     */
    private fun launchWithVipCheck(
        selectedType: String,
        requestCode: Int,
        title: String,
        onAllowed: () -> Unit = {
            SelectFileActivity.start(
                this,
                FileSelectConfig.getRootPath(),
                selectedType,
                requestCode,
                revNum = 10,
                revSize = getMaxFileSize(requestCode),
                convertType = title
            )
        }
    ) {
        val resolved = resolveTypeName(selectedType, requestCode)
        // The VIP service is looked up by route on every tap and cast to IVipService. It receives
        // the resolved tag, which may be "", together with the action to run.
        val vip = ARouterHelper.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
        vip.showVipDialog(this, resolved, onAllowed)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            // A full list is preferred; a single tapped file is wrapped into a one-element list.
            val finished =
                data.getParcelableArrayListExtra<FileBean>("select_file_list")
                    ?: data.getParcelableExtra<FileBean>("select_file")?.let { arrayListOf(it) }
            // File-selector results carry "select_file_list" (or one tapped file, "select_file"); the image picker's paths come back
            // under "result" instead.
            if (finished != null) {
                // The target follows the request code: 1001 gives docx, 1002 pptx and 1003 image.
                // 1000, shared by all to-PDF conversions, falls to "pdf".
                val fileType = when (requestCode) {
                    1001 -> "docx"
                    1002 -> "pptx"
                    1003 -> "image"
                    else -> "pdf"
                }
                DocConvertCloudProcessingActivity.start(this, finished, fileType)
            } else {
                val imagePaths = data.getStringArrayListExtra("result")
                if (imagePaths != null) {
                    // Each picked path becomes a FileBean with a fixed "jpg" suffix and zero for
                    // both Long fields. If "result" is also absent, nothing is started.
                    val selectedImgFile = arrayListOf<FileBean>()
                    imagePaths.forEach { path ->
                        selectedImgFile.add(FileBean(false, path, "", 0L, 0L, "jpg"))
                    }
                    DocConvertCloudProcessingActivity.start(
                        this,
                        selectedImgFile,
                        "image2pdf"
                    )
                }
            }
        }
    }


    /**
     * A null view gives a null id, which matches neither branch.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            RId.back -> {
                trackEvent("back")
                finish()
            }

            RId.toolbar_btn -> {
                trackEvent("record")
                DocConvertActivity.start(this, PreviewSource.CONVERSION.value)
            }
        }
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(RLayout.activity_doc_convert_main)
        val pop = ARouterHelper.getInstance().build("/pop_up/PopupService").navigation()
                as IPopupService
        // Marks conversion as the last used function before the screen is built.
        pop.setLastUseFunction(PopupType.CONVERSION.value, false)
        val title: TextView = findViewById(RId.title)
        val backIcon: ImageView = findViewById(RId.back)
        val rightText: TextView = findViewById(RId.toolbar_btn)
        pdf2otherRecyclerView = findViewById(RId.pdf2other_recyclerView)
        other2pdfRecyclerView = findViewById(RId.other2pdf_recyclerView)

        // Both grids must be set up here because the lateinit fields are read nowhere else before
        // this point.
        setupRecyclerView(
            pdf2otherRecyclerView,
            buildPdfToOtherItems()
        )
        setupRecyclerView(
            other2pdfRecyclerView,
            buildOtherToPdfItems()
        )

        title.setText(RString.doc_convert)
        rightText.visibility = View.VISIBLE
        rightText.text = getText(RString.convert_record)


        backIcon.setOnClickListener(this)
        rightText.setOnClickListener(this)
    }
}
