package app.scanner.ui

import java.io.File
import java.io.Serializable

/**
 * One row of a document list: a plain folder, a document (a folder of page images) or a file.
 * The constructor keeps the order its callers pass: title, display name, directory flag, checked
 * flag, modification time, page count, absolute path and leaf flag.
 */
class DocumentBean(
    docTitle: String,
    docPath: String?,
    isDocument: Boolean,
    isRootItem: Boolean,
    var modifyTime: String,
    docContentNum: Int,
    docAbsPath: String,
    var isLeaf: Boolean
) : Serializable {
    var name: String = docTitle
    var displayName: String? = docPath
    var isFolder: Boolean = isDocument
    var isChecked: Boolean = isRootItem
    var count: Int = docContentNum
    var path: String = docAbsPath

    /** The last segment of the path, as it is on disk. */
    val fileName: String get() = File(path).name

    var date: String
        get() = modifyTime
        set(value) { modifyTime = value }

    /** The trailing text of the row after the page count: the modification time. */
    val suffix: String get() = modifyTime

    /** A document (a folder of page images) is a scan record: it opens in the document page. */
    val isRecord: Boolean get() = isLeaf

    /** Search offers only documents, the entries that open in the document page. */
    val isSearchable: Boolean get() = isLeaf

    /** The folder the entry lies in. */
    val folder: String get() = File(path).parent ?: ""

    /** The conversion's target type, by which the records list groups its rows ("" ungrouped). */
    var convertType: String = ""

    /** A marked row counts as checked when the records list rebuilds its selection; none is marked by default. */
    var isMarked: Boolean = false
}

/** The conversion records' name for a list row. */
typealias DocumentItem = DocumentBean
