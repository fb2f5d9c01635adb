/*
 * Drives a banner pager from one Runnable that, while the running flag is true, advances the page
 * and reposts itself every 3000 ms. start and stop set that flag and add or remove the pending
 * post. Every touch passes through a gesture detector that reports single taps as page clicks. A
 * finger down cancels the pending advance, and a lift or cancel posts it again with the full
 * delay. Detaching from the window removes the post but leaves the running flag as it was.
 */
package com.online.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager: while started it moves to the next page every few seconds (wrapping to the
 * first), and a tap on a page is reported to the page click listener.
 */
public class AutoScrollViewPager extends ViewPager {
    public interface PageClickListener {
        void onPageClick(int position);
    }

    private static final long INTERVAL = 3000L;
    private PageClickListener pageClickListener;
    private boolean running;
    private final GestureDetector tapDetector;
    /**
     * Wraps with a modulo: with 4 pages, index 3 moves to (3 + 1) % 4 = 0. With no adapter or a
     * single page nothing moves, but the task still reposts while running, so pages added later
     * are picked up on the next tick.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (running && adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            if (running) postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (pageClickListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
                    pageClickListener.onPageClick(getCurrentItem());
                }
                // dispatchTouchEvent ignores the detector's result, so the tap still reaches the
                // pager as a normal touch.
                return false;
            }
        });
    }

    public void setPageClickListener(PageClickListener listener) {
        this.pageClickListener = listener;
    }

    public void start() {
        // Stopping first keeps repeated start calls from stacking several pending posts.
        stop();
        running = true;
        postDelayed(next, INTERVAL);
    }

    public void stop() {
        running = false;
        removeCallbacks(next);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // The rotation pauses while a finger is down and resumes when it is lifted.
        if (action == MotionEvent.ACTION_DOWN && running) {
            removeCallbacks(next);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && running) {
            // Removing before posting leaves exactly one pending advance, a full interval after
            // the lift.
            removeCallbacks(next);
            postDelayed(next, INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // No tick runs against a detached view; a later start or touch-up posts again.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
