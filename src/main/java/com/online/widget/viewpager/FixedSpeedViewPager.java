package com.online.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** A view pager that can nudge its page sideways by a fake drag, as a hint that there are more pages. */
public class FixedSpeedViewPager extends ViewPager {
    private float dragged;

    public FixedSpeedViewPager(Context context) {
        super(context);
    }

    public FixedSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the current page by dx pixels (dy is ignored), starting a fake drag if none runs. */
    public void e(int dx, int dy) {
        if (getAdapter() == null || getAdapter().getCount() == 0) return;
        if (!isFakeDragging() && !beginFakeDrag()) return;
        dragged += dx;
        fakeDragBy(-dx);
    }

    /** Ends the hint drag: the pager settles back on its page. */
    public void c() {
        if (isFakeDragging()) {
            fakeDragBy(dragged);
            dragged = 0;
            endFakeDrag();
        }
    }
}
