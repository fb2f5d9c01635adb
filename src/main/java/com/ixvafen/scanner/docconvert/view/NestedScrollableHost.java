/*
 * Wraps a single scrollable child inside a ViewPager2 and decides, for each touch, whether the
 * pager and other ancestors may take the gesture. On every intercept pass it runs
 * handleInterceptTouch and then returns FrameLayout's default result. On a down event it blocks
 * the ancestors; once a move passes the touch slop, it frees them for gestures across the pager's
 * axis, or when the child can no longer scroll that way.
 */
package com.ixvafen.scanner.docconvert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

public final class NestedScrollableHost extends FrameLayout {
    public float downX;
    public float downY;
    /**
     * The system's scaled touch slop, in pixels; movement must exceed it before any decision is
     * made.
     */
    public int touchSlop;

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    private final View getChild() {
        // Only the first child is checked, and null means that no child can scroll.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    // Walks up the view hierarchy to the nearest enclosing ViewPager2.
    private final ViewPager2 getParentViewPager() {
        ViewParent parent = getParent();
        View view = parent instanceof View ? (View) parent : null;
        while (view != null && !(view instanceof ViewPager2)) {
            ViewParent next = view.getParent();
            view = next instanceof View ? (View) next : null;
        }
        return (ViewPager2) (view instanceof ViewPager2 ? view : null);
    }

    public final boolean canChildScroll(int orientation, float delta) {
        // Negating the sign turns a finger movement into a scroll direction: delta 12 (finger
        // moving right or down) gives direction -1, which asks whether the content can scroll back
        // toward its start.
        int direction = -(int) Math.signum(delta);
        boolean canScroll = false;
        // 0 is ViewPager2 horizontal and 1 is vertical; any other value throws.
        if (orientation != 0) {
            if (orientation != 1) {
                throw new IllegalArgumentException();
            }
            View child = getChild();
            if (child != null) {
                canScroll = child.canScrollVertically(direction);
            }
        } else {
            View child = getChild();
            if (child != null) {
                canScroll = child.canScrollHorizontally(direction);
            }
        }
        return canScroll;
    }

    public final void handleInterceptTouch(MotionEvent ev) {
        ViewPager2 parentViewPager = getParentViewPager();
        if (parentViewPager != null) {
            int orientation = parentViewPager.getOrientation();
            // A child that cannot scroll either way is left alone, and the ancestors' interception
            // is not touched.
            if (!canChildScroll(orientation, -1.0F) && !canChildScroll(orientation, 1.0F)) {
                return;
            }
            // 0 is ACTION_DOWN: the start point is recorded and all ancestors are blocked until a
            // move decides the gesture.
            if (ev.getAction() == 0) {
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (ev.getAction() == 2) {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                boolean isVpHorizontal = orientation == 0;
                // Movement along the pager's own axis is weighted at half.
                float scaledDx = Math.abs(dx) * (isVpHorizontal ? 0.5F : 1.0F);
                float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1.0F : 0.5F);
                // Example with a horizontal pager and slop 8: dx 20 and dy 4 give scaledDx 10 and
                // scaledDy 4, which passes the slop; scaledDy is not larger, so the else branch
                // asks whether the child can scroll against dx.
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // True when the gesture runs mainly across the pager's axis, in which case the
                    // ancestors may take it.
                    if (isVpHorizontal == (scaledDy > scaledDx)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (canChildScroll(orientation, isVpHorizontal ? dx : dy)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleInterceptTouch(ev);
        // Only the ancestors' flag is changed; this view's own result is still FrameLayout's
        // default.
        return super.onInterceptTouchEvent(ev);
    }
}
