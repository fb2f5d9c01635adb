/*
 * A dialog that asks for a folder name and creates the folder under parentPath; constructing it
 * shows it. On confirm it trims the name and refuses an empty name or an existing folder with a
 * toast, staying open. Otherwise it creates the folder, logs a tracking event with the result,
 * calls the listener and closes.
 */
package app.scanner.ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import app.scanner.R
import java.io.File

/**
 * The new-folder dialog over [parentPath]. It shows itself; an empty name or one that already
 * exists there is refused with a toast, and the dialog stays open.
 */
class CreateFolderDialog(
    context: Context,
    private val parentPath: String,
    private val listener: OnCreateListener,
    private val pageName: String,
    private val source: String?
) : Dialog(context) {

    interface OnCreateListener {
        fun onFolderCreated(folder: File?)
    }

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_rename, null)
        setContentView(rootView)
        val etName: EditText = rootView.findViewById(R.id.et_rename)
        etName.hint = context.getString(R.string.input_folder_name)
        rootView.findViewById<View>(R.id.iv_clear).setOnClickListener(ClearTextListener(etName))
        rootView.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        rootView.findViewById<View>(R.id.tv_positive).setOnClickListener {
            // Trimmed, so "  " counts as empty and " a " makes the folder "a".
            val name = etName.text.toString().trim()
            val folder = File(parentPath, name)
            when {
                name.isEmpty() -> ToastUtils.show(context, context.getString(R.string.input_folder_name))
                folder.exists() -> ToastUtils.show(context, context.getString(R.string.doc_name_is_exists))
                else -> {
                    // mkdirs also creates any missing parents; false means the folder was not
                    // made.
                    val created = folder.mkdirs()
                    EventTracker.track(EventCategory.POPWINDOW_EVENT.value, pageName, source, "click", "new_folder_pop", "ok", "$created")
                    // The listener gets null when creation failed, and the dialog closes either
                    // way.
                    listener.onFolderCreated(if (created) folder else null)
                    dismiss()
                }
            }
        }
        // Constructing the dialog is enough to show it.
        show()
    }
}
