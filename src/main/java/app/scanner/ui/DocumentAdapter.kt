/*
 * Binds a list of DocumentBean rows to RecyclerView items and runs a two-mode selection. In mode 1
 * a tap reports the document's path, and a long press checks that row and switches to mode 2. In
 * mode 2 each tap toggles the row's isChecked flag. The selected list mirrors the checked rows and
 * is handed out by reference, so selectAll, selectChecked, clearSelection and setMode each rebuild
 * or clear it together with the beans' flags. Toggling one row sends its new checked value as a
 * payload, so the three-argument bind only swaps the check image.
 */
package app.scanner.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.scanner.R
import com.online.image.glide.widget.RoundedImageView
import java.io.File

class DocumentAdapter(var documentList: MutableList<DocumentBean>): RecyclerView.Adapter<DocumentAdapter.DocumentHolder>() {
    interface DocumentListener {
        fun onDocumentClick(path: String)
        /**
         * Called with (2, 1) only when a long press enters selection mode; setMode and selectAll
         * do not call it.
         */
        fun onModeChanged(newMode: Int, oldMode: Int)
        fun onSelectionChanged(selected: List<DocumentBean>, mode: Int, item: DocumentBean)
    }

    // 1: normal list, 2: selection mode with check marks
    var mode: Int = 1
        private set

    private var listener:DocumentListener? = null

    /**
     * Order follows the taps, while selectAll and selectChecked rebuild it in list order.
     */
    private val selected: MutableList<DocumentBean> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_document, parent, false)

        return DocumentHolder(view)
    }

    override fun onBindViewHolder(holder: DocumentHolder, position: Int) {
        val doc = documentList[position]
        holder.nameText.text = doc.name
        val count = documentList[position].count
        // Counts above 10000 are shown in units of ten thousand, formatted from a float. For
        // example, 25000 becomes 2.5 followed by the unit label and the suffix.
        if (count > 10000) {
            holder.infoText.text = String.format("%1s万张 %2s", count / 10000f, doc.suffix)
        } else {
            holder.infoText.text = String.format("%1d张 %2s", count, doc.suffix)
        }
        // A folder shows its newest image as a rounded thumbnail. An empty or unreadable folder
        // falls back to the folder icon with a plain background.
        if (doc.isFolder) {
            val firstPath = findLatestImage(doc.path)
            if (firstPath != null) {
                holder.documentIcon.visibility = View.VISIBLE
                holder.documentIcon.setRoundRadius(DensityUtils.dp2px(5f).toFloat())
                holder.documentIcon.setImageByFileUpdateCache(firstPath)
                holder.folderIcon.visibility = View.INVISIBLE
            } else {
                holder.documentIcon.visibility = View.INVISIBLE
                holder.folderIcon.visibility = View.VISIBLE
                ImageLoader.setBackgroundRes(holder.folderIcon, R.drawable.white_rec_bg)
            }
        } else {
            holder.documentIcon.visibility = View.INVISIBLE
            holder.folderIcon.visibility = View.VISIBLE
            holder.folderIcon.setBackgroundResource(R.drawable.home_doc_folder)
        }

        if (mode == 1) {
            holder.selectImage.visibility = View.GONE
        } else if (mode == 2) {
            holder.selectImage.visibility = View.VISIBLE
            if (documentList[position].isChecked)
                holder.selectImage.setBackgroundResource(R.drawable.home_doc_checked)
            else
                holder.selectImage.setBackgroundResource(R.drawable.home_doc_unchecked)
        }
    }

    /**
     * A non-empty payload is the Boolean sent by handleClick, so only the check mark is redrawn.
     * An empty payload list means a full bind.
     */
    override fun onBindViewHolder(holder: DocumentHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty())
            onBindViewHolder(holder, position)
        else {
            val isChecked = payloads[0] as Boolean
            if (isChecked)
                holder.selectImage.setBackgroundResource(R.drawable.home_doc_checked)
            else
                holder.selectImage.setBackgroundResource(R.drawable.home_doc_unchecked)
        }
    }

    /**
     * Forces mode 2 without calling onModeChanged and checks every row; clearing first keeps each
     * bean from being added twice.
     */
    fun selectAll() {
        selected.clear()
        mode = 2
        documentList.forEachIndexed { index, doc ->
            doc.isChecked = true
            selected.add(doc)
        }
        this.notifyDataSetChanged()
    }

    /**
     * Rebuilds selected from the beans' isChecked flags without notifying the adapter, so nothing
     * is redrawn.
     */
    fun selectChecked(){
        selected.clear()
        documentList.forEachIndexed { index, doc ->
            if (doc.isChecked)
                selected.add(doc)
        }
    }

    /**
     * Unchecks every row but leaves mode unchanged, so mode 2 stays active with all check marks
     * empty.
     */
    fun clearSelection() {
        selected.clear()
        documentList.forEachIndexed { index, doc ->
            doc.isChecked = false
        }
        this.notifyDataSetChanged()
    }

    /**
     * Switching to mode 1 clears all selection state, while other values keep the current checks.
     * The listener is not notified.
     */
    fun setMode(newMode: Int) {
        if (newMode == 1) {
            selected.clear()
            documentList.forEachIndexed { _, doc ->
                doc.isChecked = false
            }
        }
        mode = newMode
        this.notifyDataSetChanged()
    }

    fun setListener(listener: DocumentListener) {
        this.listener = listener
    }

    // Path of the most recently modified .png or .jpg file in the folder
    fun findLatestImage(folderPath: String): String? {
        var path: String? = null
        var lastModified: Long = 0
        // listFiles returns null when the path is not a readable directory, and then no image
        // is found. Suffixes are case-sensitive, so ".JPG" is skipped.
        for (file in File(folderPath).listFiles() ?: return null) {
            if (!file.name.endsWith(".png") && !file.name.endsWith(".jpg"))
                continue

            // The strict comparison keeps the first file seen when times tie. Because the start
            // value is 0, a file whose lastModified is 0 is never picked.
            if (file.lastModified() > lastModified) {
                lastModified = file.lastModified()
                path = file.path
            }
        }
        return path
    }

    /**
     * Returns the live list, not a copy, so later taps change what the caller holds.
     */
    fun getSelectedDocuments(): List<DocumentBean> {
        return selected
    }

    override fun getItemCount(): Int {
        return documentList.size
    }

    inner class DocumentHolder(view: View): RecyclerView.ViewHolder(view) {
        val documentIcon: RoundedImageView = view.findViewById(R.id.iv_document_icon)
        val folderIcon: ImageView = view.findViewById(R.id.iv_folder_icon)
        val nameText: TextView = view.findViewById(R.id.tv_name)
        val infoText: TextView = view.findViewById(R.id.tv_info)
        val selectImage: ImageView = view.findViewById(R.id.select_image)

        init {
            itemView.setOnLongClickListener { handleLongClick() }
            itemView.setOnClickListener { handleClick() }
        }

        private fun handleClick() {
            // A tap that arrives while the item has no adapter position, such as during removal,
            // is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            if (mode == 2) {
                documentList[adapterPosition].isChecked = !documentList[adapterPosition].isChecked
                // The payload is the new checked value, which the three-argument onBindViewHolder
                // reads.
                this@DocumentAdapter.notifyItemChanged(adapterPosition, documentList[adapterPosition].isChecked)
                if (documentList[adapterPosition].isChecked)
                    selected.add(documentList[adapterPosition])
                else
                    selected.remove(documentList[adapterPosition])
                // Passes the shared selected list, the current mode (always 2 in this branch) and
                // the toggled bean.
                listener?.onSelectionChanged(selected, mode, documentList[adapterPosition])
            } else {
                listener?.onDocumentClick(documentList[adapterPosition].path)
            }
        }

        /**
         * Only mode 1 consumes the long press; in mode 2 it returns false and leaves the event
         * unconsumed.
         */
        private fun handleLongClick(): Boolean {
            if (mode == 1) {
                documentList[adapterPosition].isChecked = true
                selected.add(documentList[adapterPosition])
                // Mode is set before the full refresh so that every rebound row shows its check
                // image.
                mode = 2
                listener?.onModeChanged(2, 1)
                this@DocumentAdapter.notifyDataSetChanged()
                return true
            } else {
                return false
            }
        }
    }
}
