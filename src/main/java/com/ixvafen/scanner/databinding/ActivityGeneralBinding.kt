/*
 * A hand-written binding that finds the RecyclerView once and gives it a vertical linear layout.
 * The listener, view model and adapter setters each rebind, so they may be set in any order.
 * Nothing is shown until an adapter exists.
 */
package com.ixvafen.scanner.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scanner.ui.FloatWindowViewModel
import app.scanner.ui.GeneralListAdapter
import app.scanner.ui.GeneralListener
import app.scanner.ui.HandBinding
import com.ixvafen.scanner.R

/** Binding of layout activity_general: the list of the float entry's switches. */
class ActivityGeneralBinding(component: DataBindingComponent?, root: View) : HandBinding(component, root) {
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView).apply {
        layoutManager = LinearLayoutManager(root.context)
    }

    var listener: GeneralListener? = null
        set(value) { field = value; bindList() }

    var viewModel: FloatWindowViewModel? = null
        set(value) { field = value; bindList() }

    var adapter: GeneralListAdapter? = null
        set(value) { field = value; bindList() }

    private fun bindList() {
        val adapter = adapter ?: return
        adapter.listener = listener
        // The adapter is set only when it changes, since setting it again would rebuild every row
        // each time a property is set.
        if (recyclerView.adapter !== adapter) recyclerView.adapter = adapter
        // Without a view model the adapter keeps its last list. Each rebind with one submits the
        // current state list again.
        viewModel?.let { adapter.submitList(it.getStateList()) }
    }
}
