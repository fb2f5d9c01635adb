/*
 * Shows a rename dialog for a file or folder as soon as it is constructed, with the name
 * preselected and a file's extension kept out of the edit field. OK joins the typed name with the
 * kept suffix and renames the file within its directory. It then updates the bean's name, path and
 * date and reports the new name to the listener. An unchanged name is reported without touching
 * the disk, and an existing target leaves the dialog open with a toast. Show, cancel and each OK
 * outcome are sent to EventTracker.
 */
package app.scanner.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.scanner.R
import app.scanner.ui.DialogHelper.RenameListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 重命名对话框
 */
class RenameDialog @JvmOverloads constructor(
    context: Context,
    documentBean: DocumentBean,
    hint: String,
    listener: RenameListener,
    currentPate: String,
    source: String?,
    themeResId: Int = 0
) : Dialog(context, themeResId) {
    /**
     * Holds the extension including its dot, which is appended back on OK; it stays empty for
     * folders and for names without a dot.
     */
    private var suffix = ""

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_rename, null)
        this.setContentView(rootView)

        val ivClear: ImageView = rootView.findViewById(R.id.iv_clear)
        val tvCancel: Button = rootView.findViewById(R.id.tv_cancel)
        val tvOk: Button = rootView.findViewById(R.id.tv_positive)
        val etRename: EditText = rootView.findViewById(R.id.et_rename)
        etRename.hint = hint
        etRename.requestFocus()
        etRename.setText(documentBean.displayName)
        if (documentBean.isFolder == true) {
            etRename.setSelection(0, documentBean.fileName.length)
        } else {
            // The dot index comes from fileName and is used to cut displayName. For example,
            // "scan.pdf" gives index 4, suffix ".pdf" and field text "scan".
            val splitIndex = documentBean.fileName.lastIndexOf(".")
            if (splitIndex != -1) {
                suffix = documentBean.displayName?.substring(splitIndex) ?: ""
                val nameStr = documentBean.displayName?.substring(0, splitIndex)
                etRename.setText(nameStr)
                etRename.setSelection(0, splitIndex)
            } else {
                etRename.setSelection(0, documentBean.fileName.length)
            }
        }
        // Full-width window with 20dp side padding and a transparent background; the keyboard is
        // asked to stay visible.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.decorView?.setPadding(DensityUtils.dp(20f), 0, DensityUtils.dp(20f), 0)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        ivClear.setOnClickListener(ClearTextListener(etRename))

        tvCancel.setOnClickListener {
            EventTracker.track(
                EventCategory.POPWINDOW_EVENT.eventName(),
                currentPate,
                source,
                "click",
                "rename_pop",
                "cancel", "success"
            )
            dismiss()
        }
        tvOk.setOnClickListener {
            val oldPath = documentBean.path
            val oldName = documentBean.fileName
            // Typing "report" with suffix ".pdf" gives "report.pdf". The target is the old path's
            // directory plus that name, or just the name when the path has no separator, because
            // lastIndexOf returns -1 and substring(0, 0) is empty.
            val newName = etRename.text.toString() + suffix
            val newFileName = StringBuilder(
                documentBean.path.substring(
                    0,
                    documentBean.path.lastIndexOf(File.separator) + 1
                )
            ).append(newName).toString()
            // 文件名无变化
            if (TextUtils.equals(oldName, newName) == true) {
                // The name is unchanged, so nothing is renamed on disk, yet the listener still
                // gets the name and the event is logged as success.
                listener.onRenamed(newName)
                EventTracker.track(
                    EventCategory.POPWINDOW_EVENT.eventName(),
                    currentPate,
                    source,
                    "click",
                    "rename_pop",
                    "ok", "success"
                )
                dismiss()
                return@setOnClickListener
            }
            //      新文件名已经存在，提示用户
            if (File(newFileName).exists()) {
                // The dialog stays open here so the user can pick another name.
                ToastUtils.showToast(context, "文件名称已存在")
            } else {
                // renameTo reports failure by returning false. On success the bean is brought in
                // line with the disk before the listener is called.
                if (File(oldPath).renameTo(File(newFileName))) {
                    documentBean.displayName = newName
                    documentBean.path =
                        documentBean.path.substring(0, documentBean.path.lastIndexOf(File.separator) + 1) + newName
                    // The date is stored as a formatted local-time string, and the file's
                    // modification time is set to the current time.
                    documentBean.date =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(
                            System.currentTimeMillis()
                        )
                    File(newFileName).setLastModified(System.currentTimeMillis())
                    EventTracker.track(
                        EventCategory.POPWINDOW_EVENT.eventName(),
                        currentPate,
                        source,
                        "click",
                        "rename_pop",
                        "ok", "success"
                    )
                    listener.onRenamed(newName)
                } else {
                    EventTracker.track(
                        EventCategory.POPWINDOW_EVENT.eventName(),
                        currentPate,
                        source,
                        "click",
                        "rename_pop",
                        "ok", "failure"
                    )
                    ToastUtils.showToast(context, "重命名失败")
                }
                // Runs after both a successful and a failed rename.
                dismiss()
            }
        }
        // Registered after the prefilled text is set, so it first runs on the user's first edit.
        etRename.addTextChangedListener(ButtonStateWatcher(ivClear, tvOk, context))
        // The constructor shows the dialog itself and logs the show event straight after.
        show()
        EventTracker.track(
            EventCategory.POPWINDOW_EVENT.eventName(),
            currentPate,
            source,
            "show",
            "rename_pop",
            "pop", ""
        )
    }
}
