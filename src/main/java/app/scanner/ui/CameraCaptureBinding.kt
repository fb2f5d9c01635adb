/*
 * Binds the camera-capture layout's preview container and its horizontal papers list, and feeds
 * the list from the view model's papers LiveData. The view model, adapter and lifecycle owner can
 * be set in any order, because each setter calls bindPapers. bindPapers does nothing until both
 * the adapter and the view model are present. With an owner it observes the papers; without one it
 * submits their current value once.
 */
package app.scanner.ui

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvafen.scanner.R

/** Hand-written binding of activity_camera_capture: the papers list shows in papers mode, filled from the view model. */
class CameraCaptureBinding(component: DataBindingComponent?, root: View) : HandBinding(component, root) {
    val previewContainer: View = root.findViewById(R.id.previewContainer)
    private val papersList: RecyclerView = root.findViewById(R.id.mPapersRecyclerview)
    private var owner: LifecycleOwner? = null

    var viewModel: PapersViewModel? = null
        set(value) {
            field = value
            bindPapers()
        }

    var papersAdapter: PapersAdapter? = null
        set(value) {
            field = value
            // Setting an adapter also resets the layout manager to a horizontal, non-reversed
            // list.
            papersList.layoutManager = LinearLayoutManager(root.context, LinearLayoutManager.HORIZONTAL, false)
            papersList.adapter = value
            bindPapers()
        }

    var papersMode: Boolean = false
        set(value) {
            field = value
            papersList.visibility = if (value) View.VISIBLE else View.GONE
        }

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        owner = lifecycleOwner
        bindPapers()
    }

    private fun bindPapers() {
        val adapter = papersAdapter ?: return
        val model = viewModel ?: return
        // Without an owner only the current papers are submitted, so later changes reach the list
        // once setLifecycleOwner supplies one and binds again.
        owner?.let { model.papers.observe(it) { list -> adapter.submitList(list) } } ?: adapter.submitList(model.papers.value)
    }
}
