/*
 * Shows a list of LiveData<GeneralBean> items through the item_general data-binding layout, with
 * the adapter itself serving as click and switch listener and forwarding events to listener. Each
 * binding gets the lifecycleOwner so it can observe its item's LiveData, and diffing is left to
 * the supplied ItemCallback.
 */
package app.scanner.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class GeneralListAdapter(
    private val lifecycleOwner: LifecycleOwner,
    diffCallback: DiffUtil.ItemCallback<LiveData<GeneralBean>>
) : ListAdapter<LiveData<GeneralBean>, GeneralViewHolder>(diffCallback),
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    var listener: GeneralListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralViewHolder {
        val binding =
            DataBindingUtil.inflate<ItemGeneralBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_general, parent, false
            )
        binding.listener = this
        binding.lifecycleOwner = lifecycleOwner
        val holder = GeneralViewHolder(binding)
        binding.holder = holder
        return holder
    }


    override fun onBindViewHolder(holder: GeneralViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        val bean = getItem(position).value
        // The bean's type becomes the view type; while the LiveData holds no value yet,
        // RecyclerView's default of 0 is used.
        return bean?.type ?: super.getItemViewType(position)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Events reach listener only when the button's tag is a GeneralBean; any other tag is
        // ignored.
        val tag = buttonView?.tag
        if (buttonView != null && tag is GeneralBean) {
            listener?.onSwitchChanged(buttonView, tag, isChecked)
        }
    }

    override fun onClick(v: View?) {
        v?.let {
            val holder = it.tag as GeneralViewHolder
            // A holder no longer bound to a position reports NO_POSITION and the click is dropped,
            // as is one whose LiveData has no value.
            holder.adapterPosition.takeIf { pos -> pos != RecyclerView.NO_POSITION }?.let { pos -> getItem(pos).value }?.let { bean ->
                listener?.onItemClicked(bean)
            }
        }
    }

}
