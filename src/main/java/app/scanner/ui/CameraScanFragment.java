/*
 * A camera capture screen that wires the capture, album, file-pick, back, preview and multi-shot
 * controls to a BookletHost. It keeps their visibility in step with how many pictures have been
 * taken. bindViews, run from onViewCreated, fills the view fields that the other methods rely on,
 * and calling those methods before it throws an uninitialized-property exception. Multi-shot mode
 * switches maxSelectCount between getMaxMultiCount() and 1, and the album button raises it
 * briefly. Two persisted preferences drive the first-run guide dialog and the pulsing capture
 * button, and both are skipped for the ID-card and residents-booklet subclasses.
 */
package app.scanner.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public class CameraScanFragment extends BaseScanFragment implements View.OnClickListener {
    public TextView multiTakeView;
    /**
     * The current selection limit: 1 in single-shot mode, and getMaxMultiCount() (50 unless
     * overridden) in multi-shot mode or while the album is opening.
     */
    public int maxSelectCount = 1;
    /**
     * Returned by getDefaultSelectCount. Nothing in this class changes it.
     */
    public int defaultSelectCount = 1;
    public ImageView thumbView;
    public TextView thumbNumView;
    public Group nextGroup;
    public ImageView photoButton;
    /**
     * Non-null only from a build in updateScaleAnimation until the next onPause or disabling call,
     * which ends it and sets it to null.
     */
    public AnimatorSet scaleAnimator;
    /**
     * The id-to-View cache behind findCachedView. It is created lazily and emptied in
     * onDestroyView.
     */
    public HashMap viewCache;

    @Override
    public void onResume() {
        super.onResume();
        // On return the multi icon is redrawn from the current mode, and the pulse animator,
        // dropped in onPause, is rebuilt if it is still enabled.
        updateMultiIcon(isMultiSelected());
        updateScaleAnimation();
    }

    @Override
    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scaleAnimator != null) {
            // Ending and dropping the animator means the next updateScaleAnimation builds a fresh
            // one for the current photo button.
            scaleAnimator.end();
            scaleAnimator = null;
        }
    }

    @Override
    public int getDefaultSelectCount() {
        return defaultSelectCount;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        showScanGuideDialog();
    }

    @Override
    public void updateThumbnail(String bitmap, int number) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        if (number == 0 && TextUtils.isEmpty(bitmap)) {
            TextView textView = multiTakeView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivMulti");
            }
            ViewVisibilityUtils.show(textView);
            TextView albumView = (TextView) findCachedView(R.id.iv_album);
            Intrinsics.checkNotNullExpressionValue(albumView, "iv_album");
            ViewVisibilityUtils.show(albumView);
            Group group = nextGroup;
            if (group == null) {
                Intrinsics.throwUninitializedPropertyAccessException("groupNext");
            }
            ViewVisibilityUtils.hide(group);
            TextView numView = thumbNumView;
            if (numView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("thumbNumView");
            }
            ViewVisibilityUtils.hide(numView);
            ImageView imageView = thumbView;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("thumbView");
            }
            ViewVisibilityUtils.hide(imageView);
        } else {
            TextView textView2 = multiTakeView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivMulti");
            }
            ViewVisibilityUtils.hide(textView2);
            TextView textView3 = (TextView) findCachedView(R.id.iv_album);
            Intrinsics.checkNotNullExpressionValue(textView3, "iv_album");
            ViewVisibilityUtils.hide(textView3);
            Group group2 = nextGroup;
            if (group2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("groupNext");
            }
            ViewVisibilityUtils.show(group2);
            TextView textView4 = thumbNumView;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("thumbNumView");
            }
            ViewVisibilityUtils.show(textView4);
            ImageView imageView2 = thumbView;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("thumbView");
            }
            ViewVisibilityUtils.show(imageView2);
            TextView textView5 = thumbNumView;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("thumbNumView");
            }
            textView5.setText(String.valueOf(number));
            Context context = getContext();
            // When the fragment is detached, getContext() returns null and only the image load is
            // skipped. The visibility changes above have already happened.
            if (context != null) {
                // Loads the image at a 56 dp square, converted to pixels, with a rounded-corners
                // transform of 3.
                RequestBuilder<?> request = ImageLoader.with(context).load(bitmap).override(DensityUtils.dpToPx(56.0f), DensityUtils.dpToPx(56.0f)).apply(new RoundedCornersTransform(getContext(), 3));
                ImageView imageView3 = thumbView;
                if (imageView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("thumbView");
                }
                request.into(imageView3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String modeText;
        String str = null;
        Intrinsics.checkNotNullParameter(v, "v");
        // The multi-shot toggle. modeText is the code for the host's attr name, or "" when there
        // is no host. The mode flips first, so the checked state, the tracked event and the icon
        // all see the new value.
        if (v.getId() == R.id.iv_take_multi) {
            if (getBookletHost() != null) {
                ImageFileHelper imageFileHelper = ImageFileHelper.INSTANCE;
                BookletHost bookletHost = getBookletHost();
                Intrinsics.checkNotNull(bookletHost);
                modeText = imageFileHelper.attrNameToCode(bookletHost.getAttrName());
            } else {
                modeText = "";
            }
            setMultiSelected(!isMultiSelected());
            CheckedTextView checkedTextView = (CheckedTextView) findCachedView(R.id.iv_take_multi);
            Intrinsics.checkNotNullExpressionValue(checkedTextView, "iv_take_multi");
            checkedTextView.setChecked(isMultiSelected());
            // The residents-booklet subclass reports under a different event name. Both branches
            // send the host's mode name (null without a host) and the new mode.
            if (this instanceof ResidentsBookletFragment) {
                BookletHost bookletHost2 = getBookletHost();
                if (bookletHost2 != null) {
                    str = bookletHost2.getModeName();
                }
                EventTracker.track("click", "household_register_mode", str, isMultiSelected() ? "continous" : "single", modeText);
            } else {
                BookletHost bookletHost3 = getBookletHost();
                if (bookletHost3 != null) {
                    str = bookletHost3.getModeName();
                }
                EventTracker.track("click", "shooting_mode", str, isMultiSelected() ? "continous" : "single", modeText);
            }
            updateMultiIcon(isMultiSelected());
            // Entering multi-shot raises the limit to getMaxMultiCount() and leaving it drops the
            // limit to 1. Each case shows a toast.
            if (isMultiSelected()) {
                setMaxSelectCount(getMaxMultiCount());
                ToastUtils.showToast(getContext(), (int) R.string.open_multi_pic, (int) Toast.LENGTH_SHORT);
                return;
            }
            setMaxSelectCount(1);
            ToastUtils.showToast(getContext(), (int) R.string.close_multi_pic, (int) Toast.LENGTH_SHORT);
        } else if (v.getId() == R.id.iv_camera_take) {
            // Storing false on the first capture makes the following updateScaleAnimation end and
            // drop the pulse, and the pulse stays off on later resumes.
            PrefUtils.putBoolean("scan_guide_camera", false);
            updateScaleAnimation();
            notifyCameraCapture();
        } else if (v.getId() == R.id.iv_file_pick) {
            BookletHost bookletHost4 = getBookletHost();
            if (bookletHost4 != null) {
                bookletHost4.pickFile();
            }
        } else if (v.getId() == R.id.iv_album) {
            // The raised limit holds only while openAlbum() runs. In single-shot mode it returns
            // to 1 straight after, so anything that reads getMaxSelectCount() during that call
            // sees the multi limit.
            setMaxSelectCount(getMaxMultiCount());
            openAlbum();
            if (!isMultiSelected()) {
                setMaxSelectCount(1);
            }
        } else if (v.getId() == R.id.iv_back) {
            BookletHost bookletHost5 = getBookletHost();
            if (bookletHost5 != null) {
                bookletHost5.onBack();
            }
        } else if (v.getId() == R.id.iv_thumbnail) {
            if (getBookletHost() != null) {
                ImageFileHelper imageFileHelper2 = ImageFileHelper.INSTANCE;
                BookletHost bookletHost6 = getBookletHost();
                Intrinsics.checkNotNull(bookletHost6);
                modeText = imageFileHelper2.attrNameToCode(bookletHost6.getAttrName());
            } else {
                modeText = "";
            }
            BookletHost bookletHost7 = getBookletHost();
            if (bookletHost7 != null) {
                str = bookletHost7.getModeName();
            }
            // The event carries the count shown in thumbNumView, so it reflects the last
            // updateThumbnail call.
            String pageName = getPageName();
            TextView textView = thumbNumView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("thumbNumView");
            }
            EventTracker.logEvent("click", "image", str, pageName, modeText, textView.getText().toString());
            BookletHost bookletHost8 = getBookletHost();
            if (bookletHost8 != null) {
                bookletHost8.openPreview(false);
            }
        } else if (v.getId() == R.id.iv_jump_next) {
            // Opens the same preview as the thumbnail, but only the thumbnail click logs an event.
            BookletHost bookletHost9 = getBookletHost();
            if (bookletHost9 != null) {
                bookletHost9.openPreview(false);
            }
        }
    }

    /**
     * Does nothing when no host is attached. The method is public and not final, so subclasses can
     * replace it.
     */
    public void openAlbum() {
        BookletHost bookletHost = getBookletHost();
        if (bookletHost != null) {
            bookletHost.openAlbum();
        }
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    public void notifyCameraCapture() {
        BookletHost bookletHost = getBookletHost();
        if (bookletHost != null) {
            bookletHost.onCameraCapture();
        }
    }

    /**
     * Throws if bindViews has not run yet.
     */
    public final TextView getMultiTakeView() {
        TextView textView = multiTakeView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivMulti");
        }
        return textView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflates without attaching, because the fragment framework adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_file_scan, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache matters because a recreated view would otherwise be served views from
        // the destroyed hierarchy.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Keeps the capture-button pulse in step with the "scan_guide_camera" preference, which
     * defaults to true. While the pulse is enabled for this class, this call builds the animator
     * when none exists and calls start() only when one already exists. When it is disabled, or for
     * the ID-card and residents-booklet subclasses, any animator is ended and dropped.
     */
    public final void updateScaleAnimation() {
        if (!(this instanceof IdCardScanFragment) && !(this instanceof ResidentsBookletFragment) && PrefUtils.getBoolean("scan_guide_camera", true)) {
            AnimatorSet animatorSet = scaleAnimator;
            if (animatorSet == null) {
                AnimatorSetBuilder create = AnimatorSetBuilder.create();
                ImageView imageView = photoButton;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("photoBtn");
                }
                // Ten evenly spaced values: the button holds at full size, then dips to 0.8 twice
                // near the end. Duration 1640 and repeat count -1 are passed to the builder for
                // both axes.
                create.play(ObjectAnimator.ofFloat(imageView, "ScaleX", new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.8f, 1.0f, 0.8f, 1.0f}));
                create.setRepeatCount(-1);
                create.setDuration(1640);
                ImageView imageView2 = photoButton;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("photoBtn");
                }
                create.with(ObjectAnimator.ofFloat(imageView2, "ScaleY", new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.8f, 1.0f, 0.8f, 1.0f}));
                create.setRepeatCount(-1);
                create.setDuration(1640);
                scaleAnimator = create.build();
            } else if (animatorSet != null) {
                animatorSet.start();
            }
        } else if (scaleAnimator != null) {
            AnimatorSet animatorSet2 = scaleAnimator;
            if (animatorSet2 != null) {
                animatorSet2.end();
            }
            scaleAnimator = null;
        }
    }

    /**
     * Looks up the five views kept in fields and makes this fragment the click listener for seven
     * controls. A layout missing any of these ids throws here, either at a not-null check or at
     * setOnClickListener.
     */
    public void bindViews(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        View findViewById = view.findViewById(R.id.iv_take_multi);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.iv_take_multi)");
        multiTakeView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.group_next);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.group_next)");
        nextGroup = (Group) findViewById2;
        View findViewById3 = view.findViewById(R.id.iv_thumbnail);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.iv_thumbnail)");
        thumbView = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(R.id.tv_thumbnail_num);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.tv_thumbnail_num)");
        thumbNumView = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.iv_camera_take);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.iv_camera_take)");
        photoButton = (ImageView) findViewById5;
        ImageView imageView = photoButton;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("photoBtn");
        }
        imageView.setOnClickListener(this);
        view.findViewById(R.id.iv_file_pick).setOnClickListener(this);
        view.findViewById(R.id.iv_album).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_jump_next).setOnClickListener(this);
        ImageView imageView2 = thumbView;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thumbView");
        }
        imageView2.setOnClickListener(this);
        TextView textView2 = multiTakeView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivMulti");
        }
        textView2.setOnClickListener(this);
    }

    public void updateMultiIcon(boolean isSelected) {
        // -1 is opaque white as an ARGB int. The unchecked state uses a fixed hex colour and the
        // other drawable.
        if (isSelected) {
            ((CheckedTextView) findCachedView(R.id.iv_take_multi)).setTextColor(-1);
            ((CheckedTextView) findCachedView(R.id.iv_take_multi)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.camera_scan_multi_icon_checked, 0, 0, 0);
            return;
        }
        ((CheckedTextView) findCachedView(R.id.iv_take_multi)).setTextColor(Color.parseColor("#8E93A2"));
        ((CheckedTextView) findCachedView(R.id.iv_take_multi)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.camera_scan_multi_icon_no_check, 0, 0, 0);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public final void showScanGuideDialog() {
        // The dialog shows only when the subclass check passes, the "scan_guide_dialog" preference
        // (default true) is set, and an activity is attached. Nothing in this class sets that
        // preference.
        if (!(this instanceof IdCardScanFragment) && !(this instanceof ResidentsBookletFragment) && PrefUtils.getBoolean("scan_guide_dialog", true)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Intrinsics.checkNotNullExpressionValue(activity, "it");
                new ScanGuideDialog(activity).show();
            }
        }
    }

    /**
     * Hides the multi-shot and album entry points. updateThumbnail shows them again when number is
     * 0 and the path is empty.
     */
    public final void hideAlbumViews() {
        TextView textView = multiTakeView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivMulti");
        }
        ViewVisibilityUtils.hide(textView);
        TextView textView2 = (TextView) findCachedView(R.id.iv_album);
        Intrinsics.checkNotNullExpressionValue(textView2, "iv_album");
        ViewVisibilityUtils.hide(textView2);
    }

    public int getMaxMultiCount() {
        // Subclasses can override this to change the multi-shot limit used by the toggle and the
        // album button.
        return 50;
    }

    /**
     * Caches each lookup by id. When the fragment has no view it returns null without touching the
     * cache. A null lookup result is stored but queried again next time, since get returns null
     * either way.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
