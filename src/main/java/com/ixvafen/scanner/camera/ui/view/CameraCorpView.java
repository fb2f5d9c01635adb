/*
 * Image view that shows a guide image sized from the screen: its width is 65% of the shorter
 * screen side, its height follows from the card ratio, and the image is stretched to fill that
 * box.
 */
package com.ixvafen.scanner.camera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.scanner.ui.DensityUtils;
import app.scanner.ui.ImageLoader;
import kotlin.jvm.internal.Intrinsics;


public final class CameraCorpView extends AppCompatImageView {
    public CameraCorpView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void adjustSize() {
        // For a 1080 x 2340 screen the shorter side is 1080, so the width is 702 and the height is
        // (int)(8.56 * 702 / 5.4) = 1112, which gives a tall, portrait box.
        float width = Math.min(DensityUtils.getScreenWidth(getContext()), DensityUtils.getScreenHeight(getContext())) * 0.65f;
        // The view must already have layout params, as it does once it is inflated into or added
        // to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) width;
        // keep the card proportions 8.56 : 5.4
        layoutParams.height = (int) (8.56f * width / 5.4f);
        setLayoutParams(layoutParams);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Makes the view visible, loads the resource, then resizes it, so the image is shown at the
     * card size.
     */
    public final void setImageRes(int i) {
        setVisibility(View.VISIBLE);
        ImageLoader.load(this, i);
        adjustSize();
    }
}
