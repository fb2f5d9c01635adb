package app.scanner.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/** A paper kind of the camera's papers list: [code] is its scene name (shown), [name] its analytics id. */
data class PaperBean(val name: String, val code: String)

typealias PaperItem = PaperBean

class PaperItemDiffCallback : DiffUtil.ItemCallback<PaperBean>() {
    override fun areItemsTheSame(oldItem: PaperBean, newItem: PaperBean) = oldItem.code == newItem.code
    override fun areContentsTheSame(oldItem: PaperBean, newItem: PaperBean) = oldItem == newItem
}

/** The paper kinds (the scene names ImageFileHelper codes 6 to 17). */
class PapersViewModel : ViewModel() {
    private val ids = listOf(
        "data" to StringIds2.data, "business_card" to StringIds2.business_card, "contract" to StringIds2.contract,
        "invoice" to StringIds2.invoice, "manuscript" to StringIds2.manuscript, "whiteboard" to StringIds2.whiteboard,
        "lecture" to StringIds2.lecture, "homework_notes" to StringIds2.homework_notes,
        "blackboard_writing" to StringIds2.blackboard_writing, "class_schedule" to StringIds2.class_schedule,
        "certificate" to StringIds2.certificate, "art_sketch" to StringIds2.art_sketch
    )
    val papers: LiveData<List<PaperBean>> =
        MutableLiveData(ids.map { PaperBean(it.first, AppContextHolder.getContext().getString(it.second)) })

    /** The paper whose scene name is [name], or null. */
    fun findPaper(name: String?): PaperBean? = papers.value?.find { it.code == name }
}

/** Keeps the papers list's selection in sight: when scrolling stops, the selected row is scrolled into view. */
class PapersScrollListener(private val adapter: PapersAdapter) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.selectedPosition >= 0) {
            recyclerView.smoothScrollToPosition(adapter.selectedPosition)
        }
    }
}
