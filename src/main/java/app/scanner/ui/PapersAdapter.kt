/*
 * Shows paper items in a RecyclerView list and tracks one highlighted row by its index. Each view
 * holder binds an item, marks it selected when its position equals selectedPosition, and sends
 * clicks to handleItemClick. handleItemClick tells the listener, stores the new index and rebinds
 * every row. When the context is a CameraCaptureActivity whose imageCount is above zero, the
 * switch waits for the dialog's confirm button. selectItem takes the same path through the most
 * recently created holder.
 */
package app.scanner.ui

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixvafen.scanner.camera.activity.CameraCaptureActivity

class PapersAdapter(private val listener: ItemSelectionListener?, val context: Context) :
    ListAdapter<PaperItem, PapersAdapter.PapersViewHolder>(PaperItemDiffCallback()) {

    /**
     * Index into currentList of the highlighted row. It starts at 0, so the first item is
     * highlighted, and becomes -1 when the chosen item is not found in currentList, which leaves
     * no row highlighted.
     */
    var selectedPosition: Int = 0

    /**
     * Replaced on every onCreateViewHolder call, so selectItem does nothing until at least one
     * holder exists.
     */
    private var lastHolder: PapersViewHolder? = null

    interface ItemSelectionListener {
        fun onPaperSelected(paper: PaperItem)
    }

    /**
     * Handler for the cancel button, which only closes the dialog.
     */
    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PapersViewHolder {
        val binding: PapersItemBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.papers_item, parent, false
        )

        lastHolder = PapersViewHolder(binding)

        return lastHolder!!
    }

    override fun onBindViewHolder(holder: PapersViewHolder, position: Int) {
        holder.bind(position, getItem(position))
    }

    inner class PapersViewHolder(private val binding: PapersItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int, item: PaperItem?) {
            binding.clickHandler = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    item?.let {
                        handleItemClick(it)
                    }
                }
            }
            // Worked out from the position at each bind rather than stored per item, so the full
            // rebind from updateSelection moves the highlight.
            binding.isItemSelected =
                position == selectedPosition

            binding.rootView.isSelected = binding.isItemSelected

            binding.item = item
            binding.executePendingBindings()
        }

        // Asks for confirmation first when the camera screen already holds pages
        fun handleItemClick(item: PaperItem) {
            if (context is CameraCaptureActivity && context.imageCount > 0) {
                DialogUtils.showDialog(
                    context,
                    "",
                    context.getString(R.string.camera_scan_change_tab_message),
                    context.getString(R.string.change_tab),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            listener?.onPaperSelected(item)
                            selectedPosition = currentList.indexOf(item)
                            updateSelection()
                            dialog?.dismiss()
                        }
                    },
                    context.getString(R.string.cancel),
                    DismissClickListener
                )
            } else {
                listener?.onPaperSelected(item)
                selectedPosition = currentList.indexOf(item)
                updateSelection()
            }
        }
    }

    fun getListener() = listener

    // Selects the given item, or the first one when none is given
    fun selectItem(item: PaperItem?) {
        // With a null item this falls back to getItem(0), which throws when the list is empty.
        val selectedItem: PaperItem = item ?: getItem(0)

        lastHolder?.handleItemClick(selectedItem)
    }

    /**
     * Rebinds every row because the previously selected row must also lose its highlight.
     */
    private fun updateSelection() {
        notifyDataSetChanged()
    }
}
