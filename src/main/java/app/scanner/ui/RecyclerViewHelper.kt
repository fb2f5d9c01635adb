/*
 * The Builder collects a RecyclerView, an adapter, an orientation and a tap listener, and attach
 * installs them in one step; build is another name for attach. A tap is recognised by a
 * GestureDetector that answers true only on a single tap up. The touch listener asks the detector
 * about each intercepted event and passes the view holder under the finger to the listener.
 */
package app.scanner.ui

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Sets a list up in one go: its layout (linear, in the orientation given), its adapter and a tap on an item. */
object RecyclerViewHelper {
    interface OnItemClickListener {
        fun onItemClick(holder: RecyclerView.ViewHolder?)
    }

    class Builder {
        private var recyclerView: RecyclerView? = null
        private var adapter: RecyclerView.Adapter<*>? = null
        private var orientation = RecyclerView.VERTICAL
        private var listener: OnItemClickListener? = null

        fun setRecyclerView(recyclerView: RecyclerView?) = apply { this.recyclerView = recyclerView }
        fun setAdapter(adapter: RecyclerView.Adapter<*>) = apply { this.adapter = adapter }
        /** 1: a vertical list, the only layout the screens ask for. */
        fun setLayoutType(type: Int) = apply { orientation = RecyclerView.VERTICAL }
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun setOnItemClickListener(listener: OnItemClickListener) = apply { this.listener = listener }

        fun build(context: Context) = attach(context)

        fun attach(context: Context) {
            // Without a RecyclerView nothing is set up.
            val rv = recyclerView ?: return
            // An existing layout manager is kept, so the orientation applies only when none was
            // set.
            if (rv.layoutManager == null) rv.layoutManager = LinearLayoutManager(context, orientation, false)
            rv.adapter = adapter
            // Without a listener the layout and adapter are still set, but no touch handling is
            // added.
            val l = listener ?: return
            val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean = true
            })
            rv.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
                    val child = view.findChildViewUnder(e.x, e.y)
                    if (child != null && detector.onTouchEvent(e)) l.onItemClick(view.getChildViewHolder(child))
                    // Returning false never claims the gesture, so scrolling and the items' own
                    // click handlers still get the events.
                    return false
                }
            })
        }
    }
}
