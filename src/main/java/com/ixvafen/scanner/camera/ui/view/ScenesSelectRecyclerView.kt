/*
 * Turns a horizontal RecyclerView into a scene picker whose selected item sits at the screen
 * centre. setupScenes must run first. It installs the layout manager, pads the data with null
 * slots at both ends, scrolls to the default item and selects it after a posted delay. On release,
 * dispatchTouchEvent turns a horizontal drag of more than 50 px into selecting the previous or
 * next item through the adapter. scrollToCenter moves a chosen item to the centre and stores it as
 * the adapter's selectedIndex. The canScroll flag is shared by the touch handling, scrollToCenter
 * and canScrollHorizontally.
 */
package com.ixvafen.scanner.camera.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min
import app.scanner.ui.DensityUtils
import app.scanner.ui.Log2
import app.scanner.ui.ScenesAdapter

/**
 * 相机场景列表
 */
class ScenesSelectRecyclerView : RecyclerView {
    private var screenHalfWidth = 0
    /**
     * Number of null padding slots at each end of the adapter data, and so also the lowest adapter
     * position that holds a real scene.
     */
    var childViewHalfCount = 0
    private lateinit var mAdapter: ScenesAdapter
    private val scrollInterpolator = DecelerateInterpolator()
    private var downX = 0f
    private var upX = 0f
    /**
     * Shared scroll lock, returned by canScrollHorizontally and pushed to the layout manager
     * through setScrollEnabled.
     */
    private var canScroll = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @SuppressLint("ClickableViewAccessibility")
    fun setupScenes(adapter: ScenesAdapter, defPosition: Int, data: List<String>) {
        layoutManager = InterceptHorizonLineaLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        this.mAdapter = adapter
        // screenHalfWidth is the centre x used by scrollToCenter. For example, a 1080 px screen
        // with 168 px per child gives 6 whole children, and (6 + 1) / 2 = 3 padding slots per
        // side.
        screenHalfWidth = DensityUtils.screenWidth(context) / 2
        // 每个child view的目标宽度
        val childViewWidth = DensityUtils.dpToPx(context, 56f)
        // 屏幕可容纳child个数的一半，向上取整
        childViewHalfCount =
            ((DensityUtils.screenWidth(context) / childViewWidth).toInt() + 1) / 2
        val newData = ArrayList<String?>(data)
        // 首尾补空位，使首尾项也能居中
        padList(newData)
        adapter.setData(newData)
        adapter.notifyDataSetChanged()
        // Shifts the caller's index past the leading padding, so defPosition 0 with 3 slots
        // becomes adapter position 3.
        val scrollToPost: Int = defPosition + childViewHalfCount
        // 滑动到默认位置
        scrollToPosition(scrollToPost)
        // 选中默认项
        post(object : Runnable {
            // Runs on a later main-thread pass, after scrollToPosition has been requested. The
            // range check skips selection when the shifted position falls outside the adapter.
            override fun run() {
                if (scrollToPost in 0..(mAdapter.itemCount - 1)) {
                    mAdapter.onItemClick(
                        scrollToPost,
                        mAdapter.getItem(scrollToPost),
                        false
                    )
                    mAdapter.notifyItemChanged(scrollToPost)
                }
            }
        })
    }

    /**
     * 将选中位置限制在首尾空位之间
     */
    private fun clampPosition(position: Int, adapter: ScenesAdapter): Int {
        // Swipe targets pass through here before onItemClick, and a position below the leading
        // padding is raised to childViewHalfCount.
        var target = position
        if (target < childViewHalfCount) {
            target = childViewHalfCount
        }
        if (target >= adapter.itemCount - childViewHalfCount) {
            target = adapter.itemCount - childViewHalfCount
        }
        return target
    }


    /**
     * 在数据首尾各补 childViewHalfCount 个空位
     */
    private fun padList(list: ArrayList<String?>): ArrayList<String?> {
        // Leading slots are inserted one at a time at index 0. The list is changed in place and
        // also returned.
        for (i in 0 until childViewHalfCount) {
            list.add(0, null)
        }
        for (i in 0 until childViewHalfCount) {
            list.add(null)
        }
        return list
    }

    /**
     * 需要居中显示的点
     */
    fun scrollToCenter(position: Int, isUser: Boolean) {
        // Keeps the target inside the real data, so with 3 slots and 10 items it stays within
        // 3..6.
        var target = max(position, childViewHalfCount)
        target = min(target, mAdapter.getItemCount() - childViewHalfCount - 1)
        val linearLayoutManager = layoutManager as LinearLayoutManager?
        // 获取需要居中显示的View
        val child = linearLayoutManager!!.findViewByPosition(target) ?: return
        val childHalfWith = child.width / 2
        // 当前item到屏幕中心的距离
        val smoothDistance: Int = child.left - screenHalfWidth + childHalfWith
        // If the item is already centred or already selected, scrolling is locked instead.
        // canScroll then stays false until the next touch-up sets it back to true.
        if (smoothDistance == 0 || mAdapter.selectedIndex == target) {
            // 禁止左右滑动
            canScroll = false
            (layoutManager as InterceptHorizonLineaLayoutManager).setScrollEnabled(canScroll)
        } else {
            if (isUser) {
                // 平滑滑动
                this.smoothScrollBy(smoothDistance, 0, scrollInterpolator)
            } else {
                // 直接移动到指定点
                this.scrollBy(smoothDistance, 0)
            }
        }
        Log2.d(
            "ScenesSelectRecyclerVie",
            "scrollToCenter:$position,${mAdapter.getItem(position)}" +
                    " \uff0csmoothDistance\uff1a$smoothDistance,canScrollHorizon:$canScroll"
        )
        // 更新当前选中的位置
        mAdapter.selectedIndex = target
    }


    /**
     * Answers from the shared flag rather than from the layout manager, so the view refuses
     * horizontal scrolling whenever canScroll is false.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return canScroll
    }

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        val adapter: ScenesAdapter = mAdapter
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                // Locks scrolling at touch-down, and each MOVE re-applies the lock, so dragging
                // does not scroll the list. Selection changes come from the release branch
                // instead.
                canScroll = false
                (layoutManager as InterceptHorizonLineaLayoutManager).setScrollEnabled(canScroll)
                downX = e.x
            }
            MotionEvent.ACTION_UP -> {
                upX = e.x
                canScroll = true
                (layoutManager as InterceptHorizonLineaLayoutManager).setScrollEnabled(canScroll)
                Log2.d("ScenesSelectRecyclerVie", "endX - startX:${upX - downX}")
                // A drag right of more than 50 px selects the previous item, and a drag left of
                // more than 50 px selects the next. For example, down at 300 and up at 380 gives
                // 80, so selectedIndex - 1 is chosen. Returning false skips RecyclerView's own
                // handling of that release.
                if (upX - downX > 50) {
                    // 选中上一项
                    val target: Int = clampPosition(adapter.selectedIndex - 1, adapter)
                    adapter.onItemClick(target, adapter.getItem(target))
                    return false
                } else if (upX - downX < -50) {
                    // 选中下一项
                    val target: Int = clampPosition(adapter.selectedIndex + 1, adapter)
                    adapter.onItemClick(target, adapter.getItem(target))
                    return false
                }
                // A drag of 50 px or less falls through, so the release still reaches RecyclerView
                // and its children.
                return super.dispatchTouchEvent(e)
            }
            MotionEvent.ACTION_MOVE -> {
                Log2.d("ScenesSelectRecyclerVie", "ACTION_MOVE " + (e.x - downX))
            }
        }
        (layoutManager as InterceptHorizonLineaLayoutManager).setScrollEnabled(canScroll)
        return super.dispatchTouchEvent(e)
    }
}
