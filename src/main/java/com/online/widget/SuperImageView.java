package com.online.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The image view the booklet preview shows its pages in. */
public class SuperImageView extends AppCompatImageView {
    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
