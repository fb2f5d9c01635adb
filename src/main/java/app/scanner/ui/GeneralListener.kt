package app.scanner.ui

import android.widget.CompoundButton
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent

/** Told of the switch rows of the settings list: a switch that changed and a row that was tapped. */
interface GeneralListener {
    fun onSwitchChanged(buttonView: CompoundButton, data: GeneralBean, isChecked: Boolean)

    fun onItemClicked(data: GeneralBean)
}

/** A row of GeneralListAdapter: shows the bean its LiveData holds, and follows its changes. */
class GeneralViewHolder(val binding: ItemGeneralBinding) : RecyclerView.ViewHolder(binding.root) {
    private var item: LiveData<GeneralBean>? = null
    private val observer = Observer<GeneralBean> { binding.bean = it }

    fun bind(item: LiveData<GeneralBean>) {
        this.item?.removeObserver(observer)
        this.item = item
        item.observe(binding.lifecycleOwner!!, observer)
    }
}

/** Binding of layout item_general: a name, a description and a switch. */
class ItemGeneralBinding(component: DataBindingComponent?, root: View) : HandBinding(component, root) {
    private val name: TextView = root.findViewById(R.id.name)
    private val description: TextView = root.findViewById(R.id.description)
    val switchView: CompoundButton = root.findViewById(R.id.switchView)

    var listener: GeneralListAdapter? = null
        set(value) {
            field = value
            root.setOnClickListener(value)
            switchView.setOnCheckedChangeListener(value)
        }

    var holder: GeneralViewHolder? = null
        set(value) { field = value; root.tag = value }

    var bean: GeneralBean? = null
        set(value) {
            field = value ?: return
            name.text = value.name
            description.text = value.description
            description.visibility = if (value.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            switchView.tag = value
            switchView.isChecked = value.on
        }
}
