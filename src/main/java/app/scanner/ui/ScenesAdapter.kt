/*
 * Lists scene names in a ScenesSelectRecyclerView and tracks which index is selected, drawing that
 * item bold in a dark colour. A click goes to a ViewHolder's handleClick. Inside a
 * CameraCaptureActivity that already holds captured images, handleClick first asks the user to
 * confirm. select then centres the item, stores selectedIndex, refreshes the list and reports the
 * choice to the listener. Selections made from outside through onItemClick are bounds-checked and
 * routed through the holder that was created last.
 */
package app.scanner.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.ixvafen.scanner.camera.activity.CameraCaptureActivity
import com.ixvafen.scanner.camera.ui.view.ScenesSelectRecyclerView
import com.ixvafen.scanner.R.layout as CameraLayoutRes
import com.ixvafen.scanner.R.color as CameraColorRes
import app.scanner.ui.DialogUtils as CommonDialogUtils
import app.scanner.ui.Log2 as AppLogger

class ScenesAdapter(
    context: Context,
    recyclerView: ScenesSelectRecyclerView,
 var listener: OnItemClickListener
) : BaseAdapter2<String>(context) {

    /**
     * This holds only the holder that createViewHolder made most recently, and onItemClick does
     * nothing while it is null.
     */
    private var currentHolder: ViewHolder? = null

    private val recyclerView: ScenesSelectRecyclerView

    /**
     * bind compares this against each position, so a change only takes effect when the rows are
     * bound again.
     */
    var selectedIndex: Int = 0

    init {
        setItemLayout(CameraLayoutRes.scenes_item)
        this.recyclerView = recyclerView
    }

    override fun createViewHolder(viewType: Int, view: View): BaseViewHolder<*> {
        // Each new holder replaces the one stored before it.
        currentHolder = ViewHolder(view)
        return currentHolder!!
    }

    inner class ViewHolder(view: View) : BaseViewHolder<String>(view) {
        private var textView: TextView =  getView(IdRes.scenes_item) as TextView

        fun handleClick(
            position: Int,
            data: String?,
            smooth: Boolean = true
        ) {
            AppLogger.log(
                "ScenesSelectRecyclerVie",
                "onItemClick,position:$position,data:$data"
            )

            if (getContext() is CameraCaptureActivity) {
                if ((getContext() as CameraCaptureActivity).imageCount > 0) {
                    // Switching scenes while images are held needs confirmation. The positive
                    // button selects the scene, the negative button only dismisses the dialog, and
                    // the return skips the direct select below.
                    CommonDialogUtils.showDialog(
                        getContext(), "",
                        getContext().getString(StringResourceIds2.camera_scan_change_tab_message),
                        getContext().getString(
                            StringResourceIds2.change_tab
                        ),
                        DialogInterface.OnClickListener { dialog, which ->
                            select(
                                position,
                                data
                            )
                            dialog.dismiss()
                        },
                        getContext().getString(StringResourceIds2.cancel),
                        DismissListener
                    )
                    return
                }
            }

            select(position, data, smooth)
        }

        override fun bind(data: String?, position: Int) {
            // Null or empty entries keep their space but are not shown, which pads the two ends of
            // the list.
            if (TextUtils.isEmpty(data)) {
                textView.visibility = View.INVISIBLE
            } else {
                textView.text = data
                textView.visibility = View.VISIBLE
                if (position == selectedIndex) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    textView.setTextColor(getContext().getResources().getColor(CameraColorRes.color_24262C))
                } else {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                    textView.setTextColor(getContext().resources.getColor(CameraColorRes.textGray))
                }
            }
            // The listener is set again on each bind so the position and data it captures match
            // what the row currently shows.
            setItemClickListener {
                handleClick(position, data)
            }
        }


        fun select(position: Int, data: String?, smooth: Boolean = true) {
            notifyDataSetChanged()
            (ownerAdapter as ScenesAdapter).recyclerView.scrollToCenter(position, smooth)
            // This is set before the notify below so that rebinding moves the bold styling to the
            // new row.
            selectedIndex = position
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            textView.setTextColor(Color.BLACK)
            notifyDataSetChanged()
            listener.onItemSelected(position, data)
        }
    }

    fun onItemClick(
        position: Int,
        data: String?,
        smooth: Boolean = true
    ) {
        AppLogger.log(
            "ScenesSelectRecyclerVie",
            "onItemClick:$position,$data}"
        )
        // Positions within childViewHalfCount of either end are ignored. With itemCount 10 and
        // childViewHalfCount 2, only positions 2 to 7 are handled.
        if (position >= (itemCount - recyclerView.childViewHalfCount)
            || position < recyclerView.childViewHalfCount
        ) {
            return
        }
        currentHolder?.handleClick(position, data, smooth)
    }

    interface OnItemClickListener {
        fun onItemSelected(position: Int, data: String?)
    }

    /**
     * A shared action for the cancel button that only dismisses the dialog.
     */
    object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
