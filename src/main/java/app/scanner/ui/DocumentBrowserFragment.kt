/*
 * Lists documents for the document browser in one of two modes, chosen by whether filePath is set.
 * With no path, every entry in the root directory from DocFileRemover is listed. With a path, only
 * xls and xlsx files found one level below its subdirectories are listed. The path arrives through
 * newInstance, both as an argument and directly on the field, is re-read in onViewCreated, and is
 * saved in onSaveInstanceState. It then steers loading, click handling and the extra data passed
 * to the conversion screen. Lists are sorted newest first by their formatted modification time.
 */
package app.scanner.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.docconvert.DocConvertActionActivity
import com.ixvafen.scanner.docconvert.DocumentViewerActivity
import com.ixvafen.scanner.router.interfaces.IHomeService
import java.io.File
import app.scanner.ui.FileOpenUtils as DocumentOpener
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * description 文件列表浏览: 默认展示根目录的文件列表; 指定外部目录时展示其子目录中的表格文件(xls/xlsx);
 */
class DocumentBrowserFragment : BaseDocumentListFragment() {

    companion object Factory {
        /**
         * A null or empty path leaves arguments unset, so the fragment falls back to the
         * root-directory mode.
         */
        fun newInstance(path: String?): DocumentBrowserFragment {
            val fragment = DocumentBrowserFragment()
            if (!TextUtils.isEmpty(path)) {
                val bundle = Bundle()
                bundle.putString("KEY_PATH", path)
                fragment.arguments = bundle
                // The records screen loads the list before this fragment's view exists.
                fragment.filePath = path
            }
            return fragment
        }
    }

    /**
     * 外部目录
     */
    private var filePath: String? = null

    /**
     * Newest first: o2 is compared against o1. The "yyyy-MM-dd HH:mm:ss" text built in
     * loadDocuments has fixed-width, zero-padded fields, so plain text order matches time order.
     */
    private class DescendingTimeComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as DocumentBean).modifyTime.compareTo((o1 as DocumentBean).modifyTime)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved state takes precedence over the arguments. A state bundle without the key still
        // falls back to the arguments, so the mode survives recreation.
        filePath = savedInstanceState?.getString("KEY_PATH")
            ?: arguments?.getString("KEY_PATH")
    }

    /**
     * 记录外部目录信息
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This stores the current mode so that onViewCreated can restore it after the fragment is
        // recreated.
        outState.putString("KEY_PATH", filePath)
    }

    /**
     * This value is passed unchanged as the type argument to both DocConvertActionActivity
     * launches.
     */
    override fun getDocumentType(): Int = 0

    /**
     * 有选中文件时打开转换操作页，否则提示暂无数据
     */
    override fun convertSelected() {
        // Selection is checked first, so the conversion screen is only opened with at least one
        // document, starting at index 0.
        if (getSelectedDocuments().size > 0) {
            DocConvertActionActivity().launch(
                AppContextHolder.getApplicationContext(),
                getDocumentType(),
                getSelectedDocuments(),
                0,
                "selectIcon",
                filePath
            )
        } else {
            Toast.makeText(
                AppContextHolder.getApplicationContext(), "暂无数据!", Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onItemLongClick(sceneType: Int, position: Int) {
        // Unlike convertSelected, this launches even when nothing is selected, and passes the
        // pressed position as the starting index.
        DocConvertActionActivity().launch(
            AppContextHolder.getApplicationContext(),
            getDocumentType(),
            getSelectedDocuments(),
            position,
            "itemLongClick",
            filePath
        )
    }

    /**
     * 加载默认文件列表信息
     */
    override fun loadDocuments(): ArrayList<DocumentBean> {
        val docList = ArrayList<DocumentBean>()
        // listFiles returns null when the path is not a readable directory. The safe call then
        // leaves the list empty instead of failing.
        val rootPath = this.filePath ?: DocFileRemover.getRootPath()
        val files = File(rootPath).listFiles()
        files?.forEach { file ->
            this.filePath?.let { path ->
                if (file.isDirectory) {
                    file.listFiles()?.forEach { secondFile ->
                        if (secondFile.name.endsWith("xls") ||
                            secondFile.name.endsWith("xlsx")
                        ) {
                            val modifyTime = SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.CHINA
                            ).format(secondFile.lastModified())
                            val documentBean = DocumentBean(
                                secondFile.name, "", secondFile.isDirectory, false,
                                modifyTime, 0, secondFile.absolutePath, false
                            )
                            docList.add(documentBean)
                        }
                    }
                }
            } ?: run {
                val modifyTime = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA
                ).format(file.lastModified())
                val documentBean = DocumentBean(
                    file.name, "", file.isDirectory, false,
                    modifyTime, 0,
                    file.absolutePath, false
                )
                docList.add(documentBean)
            }
        }
        // Lists of zero or one entry are returned in listing order.
        if (docList.size > 1) {
            docList.sortWith(DescendingTimeComparator())
        }
        return docList
    }

    /**
     * 文件列表条目-单击事件
     * 点击·如果是支持的文件类型，则直接查询当前文件
     */
    override fun onDocumentClick(documentBean: DocumentBean, position: Int) {
        // Nothing happens once the fragment is detached and context is null.
        context?.let {
            if (filePath != null) {   // 外部目录: 展示外部文件信息
                if (DocumentViewerActivity.isSupportedFile(documentBean.path)) {
                    DocumentViewerActivity.openDocument(
                        it,
                        documentBean.path,
                        "tableIdentifyRecord"
                    )
                } else {
                    // Files the viewer does not support are handed to FileOpenUtils, imported here
                    // under the alias DocumentOpener.
                    DocumentOpener.open(documentBean.path, context)
                }
            } else {
                // In root mode, record entries go to the main screen through the routed home
                // service with the RECORD source. All other entries use the base class behaviour.
                if (documentBean.isRecord) {
                    val homeService = ARouter.getInstance()
                        .build("/home_page/HomeService")
                        .navigation() as IHomeService
                    homeService.startMainActivity(
                        it, documentBean.path, EventSource.RECORD.value
                    )
                } else super.onDocumentClick(documentBean, position)
            }
        }
    }
}
