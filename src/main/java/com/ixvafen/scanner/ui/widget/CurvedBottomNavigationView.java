/*
 * Bottom navigation bar that reads four cradle dimensions from its styled XML attributes at
 * construction and uses them, with the fab size, to build a cradle edge shape. Children of the
 * CradleFab type added with frame layout params are pinned to the bottom edge before being added.
 * Three of the dimensions have plain getters and setters; the fab size has none.
 */
package com.ixvafen.scanner.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.scanner.ui.CradleFab;
import app.scanner.ui.Drawables;
import app.scanner.ui.FabCradleEdge;
import app.scanner.ui.Styleable;
import kotlin.Unit;

public final class CurvedBottomNavigationView extends BottomNavigationView {
    public float fabCradleMargin;
    public float fabCradleRoundedCornerRadius;
    public float fabSize;
    public float cradleVerticalOffset;

    public CurvedBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("RestrictedApi")
    public CurvedBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No default style is applied, so each dimension comes only from the XML attributes or
        // falls back to 0; the array is recycled right after the four reads.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.CurvedBottomNavigationView, 0, 0);
        fabSize = a.getDimension(Styleable.CurvedBottomNavigationView_fab_size, 0f);
        fabCradleMargin = a.getDimension(Styleable.CurvedBottomNavigationView_fab_cradle_margin, 0f);
        fabCradleRoundedCornerRadius = a.getDimension(Styleable.CurvedBottomNavigationView_fab_cradle_rounded_corner_radius, 0f);
        cradleVerticalOffset = a.getDimension(Styleable.CurvedBottomNavigationView_cradle_vertical_offset, 0f);
        a.recycle();

        FabCradleEdge navDrawable = new FabCradleEdge(fabCradleMargin, fabCradleRoundedCornerRadius, cradleVerticalOffset);
        navDrawable.setFabSize(fabSize);

        Unit unit = Unit.INSTANCE;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Other children and other params types pass through unchanged.
        if (child instanceof CradleFab &&
                params instanceof FrameLayout.LayoutParams
        ) {
            // The caller's params object itself is changed, so its gravity becomes bottom even if
            // it held another value.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
            layoutParams.gravity = Gravity.BOTTOM;
            child.setLayoutParams(layoutParams);
        }
        super.addView(child, params);
    }

    public final void setCurvedMode(boolean availiable) {
        // Both branches set the same background resource, so the result does not depend on the
        // flag.
        if (availiable) {
            setBackgroundResource(Drawables.home_nav_default_background);
        } else {
            setBackgroundResource(Drawables.home_nav_default_background);
        }
    }

    public final float getFabCradleMargin() {
        return fabCradleMargin;
    }

    /**
     * The setters only store the value; nothing in this class reads these fields after
     * construction or redraws, so changes here do not reshape the edge built in the constructor.
     */
    public final void setFabCradleMargin(float fabCradleMargin) {
        this.fabCradleMargin = fabCradleMargin;
    }

    public final float getFabCradleRoundedCornerRadius() {
        return fabCradleRoundedCornerRadius;
    }

    public final void setFabCradleRoundedCornerRadius(float fabCradleRoundedCornerRadius) {
        this.fabCradleRoundedCornerRadius = fabCradleRoundedCornerRadius;
    }

    public final float getCradleVerticalOffset() {
        return cradleVerticalOffset;
    }

    public final void setCradleVerticalOffset(float cradleVerticalOffset) {
        this.cradleVerticalOffset = cradleVerticalOffset;
    }
}
