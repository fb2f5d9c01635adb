/*
 * Fills a list view from a fixed list of HomeMeItem, each row showing an icon, a title and an
 * optional badge whose image depends on VIP status. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, and clicks are reported by position through
 * ItemClickListener.
 */
package app.scanner.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IVipService

class HomeMeAdapter(
    private val context: Context,
    private val list: List<HomeMeItem>
) : BaseAdapter() {
    private var itemClickListener: ItemClickListener? = null

    fun setOnItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    class ViewHolder {
        var icon: ImageView? = null
        var title: TextView? = null
        var signIcon: ImageView? = null
    }

    @SuppressLint("NewApi")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The VIP service is resolved through ARouter on every getView call, so a badge reflects
        // the VIP state at the time its row is redrawn.
        val vipService = ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_home_me_adapter, null)
            holder = ViewHolder()
            holder.icon = convertView.findViewById(R.id.home_me_adapter_icon)
            holder.title = convertView.findViewById(R.id.home_me_adapter_title)
            holder.signIcon = convertView.findViewById(R.id.home_me_adapter_sign)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        val item = list[position]
        holder.icon?.setImageResource(item.iconRes)
        holder.title?.setText(item.titleRes)
        // A signIconRes of -1 hides the badge. Otherwise a valid VIP gets vipIconRes, falling back
        // to signIconRes when it is null; for example an item with vipIconRes null shows
        // signIconRes whether or not the user is VIP.
        if (item.signIconRes != -1) {
            holder.signIcon?.visibility = View.VISIBLE
            if (vipService.isVipValid()) {
                holder.signIcon?.setImageResource(item.vipIconRes ?: item.signIconRes)
            } else {
                holder.signIcon?.setImageResource(item.signIconRes)
            }
        } else {
            holder.signIcon?.visibility = View.GONE
        }
        // The listener is set again on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
        convertView!!.setOnClickListener { itemClickListener?.onItemClick(position) }
        return convertView
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
