/*
 * Bar indicator for a ViewPager. setViewPager registers the view as a page listener, and
 * onPageSelected stores the page and redraws. onDraw paints a full-width rounded line in the
 * selected color, then paints the current page's slice over it in the unselected color. The bar's
 * thickness is the view's measured height, captured in onSizeChanged, and nothing is drawn until a
 * pager with an adapter is set.
 */
package com.ixvafen.scanner.ui.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PagerIndicator extends View implements ViewPager.OnPageChangeListener {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int selectedColor, unselectedColor;
    /**
     * Zero until the first size change, so the line is invisible before layout.
     */
    public int indicatorHeight;
    public int currentPage;
    public int pageCount;
    public ViewPager viewPager;

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeCap(Paint.Cap.ROUND);
        selectedColor = Color.parseColor("#fce8ab");
        unselectedColor = Color.parseColor("#5e5544");
    }

    public void setColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    /**
     * Scroll progress is ignored, so the slice jumps between pages on selection rather than
     * following the swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == viewPager || null == viewPager.getAdapter()) return;
        // Draws nothing when currentPage is larger than the page count.
        if (currentPage > viewPager.getAdapter().getCount()) {
            return;
        }

        // Re-read on every draw, so a changed adapter count takes effect on the next redraw.
        pageCount = viewPager.getAdapter().getCount();
        if (pageCount == 0) {
            return;
        }

        paint.setStrokeWidth(indicatorHeight);

        // Round caps extend half the stroke width past each end, so the endpoints are inset by
        // this amount to keep the caps inside the view.
        final int stroke = indicatorHeight / 2;

        final int width = getMeasuredWidth();
        // Integer division: width 300 with 4 pages gives 75, so page 2 with height 10 spans x 155
        // to 220 at y 5.
        final int penWidth = width / pageCount;

        paint.setColor(selectedColor);
        canvas.drawLine(stroke, indicatorHeight / 2f, width - stroke, indicatorHeight / 2f, paint);

        paint.setColor(unselectedColor);
        canvas.drawLine(
                currentPage * penWidth + stroke,
                indicatorHeight / 2f,
                (currentPage + 1) * penWidth - stroke,
                indicatorHeight / 2f,
                paint
        );
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        indicatorHeight = getMeasuredHeight();
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            throw new IllegalArgumentException("viewPager is null");
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("viewpager's adapter is null");
        }
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        currentPage = 0;
        pageCount = viewPager.getAdapter().getCount();
        invalidate();
    }
}
