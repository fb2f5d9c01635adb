package com.online.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A layout that tells its listener when the soft keyboard shrinks it (shown) or lets it grow back (hidden). */
public class ResizeView extends FrameLayout {
    private OnKeyboardListener listener;

    public ResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change of more than a quarter of the height is taken as the keyboard.
        if (listener == null || oldh == 0 || Math.abs(oldh - h) < oldh / 4) return;
        if (h < oldh) listener.onKeyboardShow(); else listener.onKeyboardHide();
    }

    public interface OnKeyboardListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
