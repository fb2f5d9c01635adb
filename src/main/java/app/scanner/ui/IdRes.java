package app.scanner.ui;

import com.ixvafen.scanner.R;

/** View ids the image-adjust panel names. */
public final class IdRes {
    public static final int seekBar_brightness = R.id.seekBar_brightness;
    public static final int seekBar_clarity = R.id.seekBar_clarity;
    public static final int seekBar_contrast = R.id.seekBar_contrast;
    public static final int tv_brightness = R.id.tv_brightness;
    public static final int tv_clarity = R.id.tv_clarity;
    public static final int tv_contrast = R.id.tv_contrast;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_confirm = R.id.btn_confirm;
}
