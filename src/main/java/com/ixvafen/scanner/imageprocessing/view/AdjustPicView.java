/*
 * Panel of three seek bars for contrast, brightness and clarity that edit one ImageQuality object
 * and report each change to a listener. Building the view inflates the layout, finds the bars and
 * binds listeners in that order, because binding throws if a bar was not found. User drags write
 * the new value into the quality and report it with code 2. Cancel resets the quality, moves the
 * bars back, reports code 3 and hides the panel. Confirm marks the quality modified, reports code
 * 4 and hides the panel. Both buttons send a click stat carrying fileSource.
 */
package com.ixvafen.scanner.imageprocessing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;

import app.scanner.ui.IdRes;
import app.scanner.ui.ImageQuality;
import app.scanner.ui.ImageQualityChangeListener;
import app.scanner.ui.LayoutRes;
import app.scanner.ui.StatHelper;
import app.scanner.ui.ViewVisibilityUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AdjustPicView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Map from view id to view, created on first use by findCachedView.
     */
    public HashMap viewCache;

    public ImageQualityChangeListener imageQualityChangeListener;

    public SeekBar mSeekBarContrast;
    public SeekBar mSeekBarBrightness;
    public SeekBar mSeekBarClarity;
    /**
     * Default quality used until applyQuality replaces it.
     */
    public ImageQuality quality = new ImageQuality("", 0, 0, 0, 0, false, 62, null);
    /**
     * Sent as the last field of the cancel and confirm click stats; it stays empty until
     * setFileSource is called.
     */
    public String fileSource = "";

    public AdjustPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Static accessors that the button listeners use to reach this view's fields.
     */
    public static final String getFileSource(AdjustPicView adjustPicView) {
        return adjustPicView.fileSource;
    }

    public static final ImageQualityChangeListener getImageQualityChangeListener(AdjustPicView adjustPicView) {
        return adjustPicView.imageQualityChangeListener;
    }

    public static final ImageQuality getQuality(AdjustPicView adjustPicView) {
        return adjustPicView.quality;
    }

    /**
     * Looks up each bar by id; checkNotNullExpressionValue throws if an id is missing from the
     * inflated layout.
     */
    public final void initViews() {
        View findViewById = findViewById(IdRes.seekBar_brightness);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.seekBar_brightness)");
        this.mSeekBarBrightness = (SeekBar) findViewById;
        View findViewById2 = findViewById(IdRes.seekBar_clarity);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.seekBar_clarity)");
        this.mSeekBarClarity = (SeekBar) findViewById2;
        View findViewById3 = findViewById(IdRes.seekBar_contrast);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.seekBar_contrast)");
        this.mSeekBarContrast = (SeekBar) findViewById3;
        View findViewById4 = findViewById(IdRes.tv_brightness);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.tv_brightness)");
        TextView textView = (TextView) findViewById4;
        View findViewById5 = findViewById(IdRes.tv_clarity);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.tv_clarity)");
        TextView textView2 = (TextView) findViewById5;
        View findViewById6 = findViewById(IdRes.tv_contrast);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.tv_contrast)");
        TextView textView3 = (TextView) findViewById6;
    }

    /**
     * All three bars share this view as their listener, and onProgressChanged tells them apart by
     * id. Each bar is checked before use, and a missing one raises
     * UninitializedPropertyAccessException.
     */
    public final void bindListeners() {
        SeekBar seekBar = this.mSeekBarContrast;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            SeekBar seekBar2 = this.mSeekBarBrightness;
            if (seekBar2 != null) {
                seekBar2.setOnSeekBarChangeListener(this);
                SeekBar seekBar3 = this.mSeekBarClarity;
                if (seekBar3 != null) {
                    seekBar3.setOnSeekBarChangeListener(this);
                    ((TextView) findCachedView(IdRes.btn_cancel)).setOnClickListener(new View.OnClickListener(){

                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            ViewVisibilityUtils.hide(AdjustPicView.this);
                            // reset runs before applyQuality so the bars move to the reset values.
                            // Those setProgress calls arrive with fromUser false, so they add no
                            // extra change events.
                            AdjustPicView.getQuality(AdjustPicView.this).reset();
                            AdjustPicView.this.applyQuality(AdjustPicView.getQuality(AdjustPicView.this));
                            ImageQualityChangeListener imageQualityChangeListener = AdjustPicView.getImageQualityChangeListener(AdjustPicView.this);
                            if (imageQualityChangeListener != null) {
                                imageQualityChangeListener.onQualityChanged(AdjustPicView.getQuality(AdjustPicView.this), 3);
                            }
                            StatHelper.companion.report("click", "adjust", "cancel", AdjustPicView.getFileSource(AdjustPicView.this));
                        }
                    }
                    );
                    ((TextView) findCachedView(IdRes.btn_confirm)).setOnClickListener(new View.OnClickListener(){
                        @Override
                        public final void onClick(View view) {
                            // Marks the quality modified even when no bar moved, so the listener
                            // always treats a confirm as an edit.
                            AdjustPicView.getQuality(AdjustPicView.this).setModified(true);
                            ImageQualityChangeListener imageQualityChangeListener = AdjustPicView.getImageQualityChangeListener(AdjustPicView.this);
                            if (imageQualityChangeListener != null) {
                                imageQualityChangeListener.onQualityChanged(AdjustPicView.getQuality(AdjustPicView.this), 4);
                            }
                            StatHelper.companion.report("click", "adjust", "confirm", AdjustPicView.getFileSource(AdjustPicView.this));
                            ViewVisibilityUtils.hide(AdjustPicView.this);
                        }
                    }
                    );
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mSeekBarClarity");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mSeekBarBrightness");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mSeekBarContrast");
        throw null;
    }

    /**
     * The order is fixed: the bars must exist before initViews finds them, and initViews must run
     * before bindListeners uses them.
     */
    public final void initLayout() {
        View.inflate(getContext(), LayoutRes.adjust_view, this);
        initViews();
        bindListeners();
    }

    /**
     * Stores the given object itself, so later drags change the caller's ImageQuality directly.
     * Setting the bars' progress calls onProgressChanged with fromUser false, which is ignored.
     */
    public final void applyQuality(ImageQuality quality) {
        Intrinsics.checkNotNullParameter(quality, "quality");
        this.quality = quality;
        SeekBar seekBar = this.mSeekBarContrast;
        if (seekBar != null) {
            seekBar.setProgress(quality.getContrast());
            SeekBar seekBar2 = this.mSeekBarBrightness;
            if (seekBar2 != null) {
                seekBar2.setProgress(quality.getBrightness());
                SeekBar seekBar3 = this.mSeekBarClarity;
                if (seekBar3 != null) {
                    seekBar3.setProgress(quality.getClarity());
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mSeekBarClarity");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mSeekBarBrightness");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mSeekBarContrast");
        throw null;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user change the quality, so programmatic setProgress calls never
        // report.
        if (fromUser) {
            this.quality.setModified(true);
            // A null seekBar gives a null id, which matches no branch, so nothing changes.
            Integer valueOf = seekBar != null ? Integer.valueOf(seekBar.getId()) : null;
            if (valueOf != null && valueOf.intValue() == IdRes.seekBar_contrast) {
                this.quality.setContrast(progress);
                ImageQualityChangeListener imageQualityChangeListener = this.imageQualityChangeListener;
                if (imageQualityChangeListener != null) {
                    imageQualityChangeListener.onQualityChanged(this.quality, 2);
                }
            } else if (valueOf != null && valueOf.intValue() == IdRes.seekBar_brightness) {
                this.quality.setBrightness(progress);
                ImageQualityChangeListener imageQualityChangeListener = this.imageQualityChangeListener;
                if (imageQualityChangeListener != null) {
                    imageQualityChangeListener.onQualityChanged(this.quality, 2);
                }
            } else if (valueOf != null && valueOf.intValue() == IdRes.seekBar_clarity) {
                this.quality.setClarity(progress);
                ImageQualityChangeListener imageQualityChangeListener = this.imageQualityChangeListener;
                if (imageQualityChangeListener != null) {
                    imageQualityChangeListener.onQualityChanged(this.quality, 2);
                }
            }
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the parent from taking over the drag while the user moves a bar.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void setFileSource(String fileSource) {
        Intrinsics.checkNotNullParameter(fileSource, "fileSource");
        this.fileSource = fileSource;
    }

    public final void setImageQualityChangeListener(ImageQualityChangeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.imageQualityChangeListener = listener;
    }

    /**
     * Returns the cached view for an id or finds and stores it. A null result is stored too, but
     * the next call finds it again because get returns null.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
