/*
 * Camera scan screen that starts behind a guide overlay and, once the guide is dismissed, draws a
 * frame overlay into the container ConstraintLayout. In multi mode the overlay is a card
 * container; in single mode it is a LineView. updateMultiIcon switches the mode by setting the
 * select count to 2 or 1, then either swaps the guide's preview picture or rebuilds the overlay
 * through updateCardLayout. refreshLayout rebuilds the overlay for the current mode and informs
 * the BookletHost. Views are looked up by id through a lazily filled cache, which onDestroyView
 * empties.
 */
package app.scanner.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.online.widget.SuperButton;

import java.util.HashMap;

public class ResidentsBookletFragment extends CameraScanFragment {
    /**
     * Its visibility decides whether a capture press only dismisses the guide, and whether a mode
     * switch changes the preview picture or the overlay.
     */
    public View guideView;
    /**
     * Null until the first multi-mode layout creates it, then reused; a non-null value also gates
     * the label changes on the card button.
     */
    public ViewGroup cardContainer;
    /**
     * Holds the max select count; updateMultiIcon sets it to 2 for multi mode or 1 for single
     * mode.
     */
    public int layoutMode = 1;
    /**
     * Default select count, starting at 1.
     */
    public int scanMode = 1;

    /**
     * Single-mode frame overlay, created on first use by updateCardLayout.
     */
    public View lineView;

    // Views looked up by id, filled lazily by findCachedView
    public HashMap viewCache3;

    /**
     * Static accessor used by the guide button's listener; it returns null before onViewCreated
     * has run.
     */
    public static final View requireGuideView(ResidentsBookletFragment fragment) {
        return fragment.guideView;
    }

    @Override
    public void onDestroyView() {
        ((ConstraintLayout)this.findCachedView(IdRes.container)).removeView(this.lineView);
        ((ConstraintLayout)this.findCachedView(IdRes.container)).removeView(this.cardContainer);
        // The overlays are detached before the base teardown. The id cache is then emptied so a
        // recreated view hierarchy is looked up afresh instead of returning views from this one.
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public Bitmap cropToCard(Bitmap bitmap) {
        // Only multi mode crops; in single mode the bitmap is returned unchanged.
        if(this.isMultiMode()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            ViewGroup container = this.cardContainer;
            int x;
            if(container != null) {
                // The crop starts at the card container's X position, or 0 before any container
                // exists.
                x = (int)container.getX();
            } else {
                x = 0;
            }

            float fullHeight = (float)height;
            float two = (float)2;
            // Vertical margin that leaves a 286:210 card in the middle of the image
            float y = Math.max(0.0F, (fullHeight - width * 210 / 286.0F) / two);
            // Example: for 1080x1920, the card height is 1080·210/286 ≈ 793, so y ≈ 563 and about
            // 793 rows are kept from y. An image wider than the ratio gets y = 0 from Math.max and
            // keeps its full height.
            bitmap = Bitmap.createBitmap(bitmap, x, (int)y, width, (int)(fullHeight - y * two));
        }
        return bitmap;
    }

    @Override
    public int getMaxSelectCount() {
        // Returns the count that setMaxSelectCount stores in layoutMode.
        return this.layoutMode;
    }

    @Override
    public int getDefaultSelectCount() {
        return this.scanMode;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View guide = view.findViewById(IdRes.guide_view);
        this.guideView = guide;

        View privacy = guide.findViewById(IdRes.privacy_agreement);
        this.setPrivacyView((TextView)privacy);
        // The guide must contain privacy_agreement and btn_go_to_make views, which are looked up
        // inside it.
        this.getTipView().setText(StringResourceIds2.residents_booklet_multi);
        this.guideView.setVisibility(View.VISIBLE);
        EventTracker.track("show", "booklet_card", (String)null);
        ((AppCompatButton) this.guideView.findViewById(IdRes.btn_go_to_make)).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View v) {
                // The first event uses getPageName, so it is recorded under household_register.
                EventTracker.track("click", ResidentsBookletFragment.this.getPageName(), "run_now");
                // Hiding the guide before refreshLayout means later mode switches rebuild the
                // overlay instead of changing the preview picture.
                ResidentsBookletFragment.requireGuideView(ResidentsBookletFragment.this).setVisibility(View.GONE);
                ResidentsBookletFragment.this.refreshLayout();
                EventTracker.track("click", "booklet_card", (String)null);
            }

        });
        // Starts with the same picture updateMultiIcon shows for single mode.
        ImageLoader.loadResource((ImageView)this.findCachedView(IdRes.iv_scene), LayoutRes.camera_scan_puzzle_template_residents_booklet_merge);
    }

    @Override
    public void updateThumbnail(String bitmap, int index) {
        super.updateThumbnail(bitmap, index);
        // Runs after the base update. When slot 0 is emptied while the card container exists, the
        // button label goes back to the residents_booklet string, undoing the fixed label set in
        // notifyCameraCapture.
        if (index == 0 && TextUtils.isEmpty(bitmap) && this.cardContainer != null) {
            Button button = (SuperButton)this.findCachedView(IdRes.tv_ResidentsBooklet);
            if (button != null) {
                button.setText(this.getString(StringResourceIds2.residents_booklet));
            }
        }

    }

    @Override
    public void openAlbum() {
        // Hides the guide without calling refreshLayout, unlike the capture and guide-button
        // paths, so no overlay is drawn here.
        this.guideView.setVisibility(View.GONE);
        super.openAlbum();
    }

    @Override
    public void notifyCameraCapture() {
        // While the guide is showing, the first press only dismisses it and draws the overlay; no
        // capture is requested.
        if(this.guideView.getVisibility() == View.VISIBLE) {
            this.guideView.setVisibility(View.GONE);
            this.refreshLayout();
        } else {
            BaseScanFragment.BookletHost host = this.getBookletHost();
            if(host != null) {
                // Capture is delegated to the host; with no host attached, nothing is captured.
                host.startCapture();
            }

            if(this.cardContainer != null) {
                Button button = (SuperButton)this.findCachedView(IdRes.tv_ResidentsBooklet);
                if (button != null) {
                    button.setText("\u4e2a\u4eba\u4fe1\u606f\u9875");
                }
            }
        }

    }

    @Override
    public int getMaxMultiCount() {
        // Delegates to getMaxSelectCount, so it also follows layoutMode.
        return this.getMaxSelectCount();
    }

    @Override
    public void updateMultiIcon(boolean multi) {
        super.updateMultiIcon(multi);
        // Stores 2 or 1 through the override below, so the value ends up in layoutMode.
        this.setMaxSelectCount(multi?2:1);
        if(this.guideView.getVisibility() == View.VISIBLE) {
            ImageView scene = (ImageView)this.findCachedView(IdRes.iv_scene);
            int image;
            if(multi) {
                // While the guide is visible only its preview picture changes; the multi and
                // single choices match the pictures for the two modes.
                image = LayoutRes.camera_scan_puzzle_template_residents_booklet;
            } else {
                image = LayoutRes.camera_scan_puzzle_template_residents_booklet_merge;
            }

            ImageLoader.loadResource(scene, image);
        } else {
            // Once the guide is gone, the overlay in the container is rebuilt for the new mode.
            this.updateCardLayout(multi);
        }

    }

    @Override
    public void setMaxSelectCount(int count) {
        // Stores the count only in this class's field, without calling the base implementation.
        this.layoutMode = count;
    }

    /**
     * Sizes are given in dp and converted to pixels, and only single mode gets a dashed divider. A
     * 0x0 size with constraints on both sides lets dimensionRatio set the frame's shape inside
     * 52dp side margins. Multi mode is centred vertically at 105:143; single mode fits between
     * head and bottom at 143:210.
     */
    public final LineView createLineView(Context context, boolean multi) {
        LineView lineView = new LineView(context);
        lineView.setAngleLineWidth(DensityUtils.dpToPx(context, 50.0F));
        lineView.setLineWidth(DensityUtils.dpToPx(context, 3.0F));
        float dash = DensityUtils.dpToPx(context, 8.0F);
        if(!multi) {
            lineView.setDivider(new DashDivider(DensityUtils.dpToPx(context, 3.0F), new DashPathEffect(new float[]{dash, dash}, 0.0F)));
        }

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.startToStart = 0;
        params.endToEnd = 0;
        params.rightMargin = params.leftMargin = DensityUtils.dpToPx(context, 52.0F);
        if(multi) {
            params.topToTop = 0;
            params.bottomToBottom = 0;
            params.dimensionRatio = "105:143";
        } else {
            params.topToBottom = IdRes.head;
            params.bottomToTop = IdRes.bottom;
            params.dimensionRatio = "143:210";
        }

        lineView.setLayoutParams(params);
        return lineView;
    }

    public final CardView createCardView(Context context) {
        CardView cardView = new CardView(context);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-2, DensityUtils.dpToPx(context, 40.0F));
        params.startToStart = 0;
        params.endToEnd = 0;
        // The 40dp height given above is replaced by four thirds of the screen width. Example: on
        // a 1080x1920 screen that is 1440, and if 200dp is 600px, 1440 > 1320, so the card is
        // pinned to the top of the parent instead of sitting above bottom.
        int height = DensityUtils.getScreenWidth(context) * 4 / 3;
        if(height > DensityUtils.getScreenHeight(context) - DensityUtils.dipToPx(200.0F)) {
            params.topToTop = 0;
        } else {
            params.bottomToTop = IdRes.bottom;
        }

        params.height = height;
        cardView.setLayoutParams(params);
        return cardView;
    }

    public final void updateCardLayout(boolean multi) {
        if(multi) {
            // Only one overlay is shown at a time, so each branch first detaches the other mode's
            // view.
            if(this.lineView != null) {
                ((ConstraintLayout)this.findCachedView(IdRes.container)).removeView(this.lineView);
            }

            // The card container is built once and keeps its card view, so later calls only
            // reattach it.
            if(this.cardContainer == null) {
                Context context = this.getContext();
                if(context != null) {
                    ViewGroup group = new ConstraintLayout(context);
                    this.cardContainer = group;
                    if(group != null) {
                        group.addView(this.createCardView(context));
                    }

                    ViewGroup container = this.cardContainer;
                    if(container != null) {
                        // Full width and height 0, which is then replaced by the same
                        // four-thirds-of-screen-width height the card view uses.
                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-1, 0);
                        params.startToStart = 0;
                        params.endToEnd = 0;
                        params.topToBottom = IdRes.head;
                        params.bottomToTop = IdRes.bottom;
                        int height = DensityUtils.getScreenWidth(context) * 4 / 3;
                        if(height > DensityUtils.getScreenHeight(context) - DensityUtils.dipToPx(200.0F)) {
                            params.topToTop = 0;
                        } else {
                            params.bottomToTop = IdRes.bottom;
                        }

                        params.height = height;
                        container.setLayoutParams(params);
                    }
                }
            }

            // Removing before adding avoids the IllegalStateException addView throws for a child
            // that already has a parent, and it leaves the overlay as the container's last,
            // topmost child.
            if(this.cardContainer != null) {
                ((ConstraintLayout)this.findCachedView(IdRes.container)).removeView(this.cardContainer);
                ((ConstraintLayout)this.findCachedView(IdRes.container)).addView(this.cardContainer);
            }
        } else {
            if(this.cardContainer != null) {
                ((ConstraintLayout)this.findCachedView(IdRes.container)).removeView(this.cardContainer);
            }

            if(this.lineView == null) {
                Context context = this.getContext();
                if(context != null) {
                    // Without a context, for example when the fragment is detached, no LineView is
                    // made and nothing is added below.
                    this.lineView = this.createLineView(context, false);
                }
            }

            if(this.lineView != null) {
                ((ConstraintLayout)this.findCachedView(IdRes.container)).removeView(this.lineView);
                ((ConstraintLayout)this.findCachedView(IdRes.container)).addView(this.lineView);
            }
        }

    }

    public void refreshLayout() {
        // Rebuilds the overlay for the current mode before the host is told the layout changed.
        this.updateCardLayout(this.isMultiMode());
        BaseScanFragment.BookletHost host = this.getBookletHost();
        if(host != null) {
            host.onLayoutChanged();
        }

    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache3;
        if(cache != null) {
            cache.clear();
        }

    }

    @Override
    public String getPageName() {
        // Also used as the page name in the guide button's tracking event.
        return "household_register";
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public View findCachedView(int id) {
        // Ids are boxed to Integer keys. A lookup with no root view returns null without caching.
        // A null found by findViewById is stored, but because get then returns null again, that id
        // is searched once more on the next call.
        if(this.viewCache3 == null) {
            this.viewCache3 = new HashMap();
        }

        View view = (View)this.viewCache3.get(id);
        if(view == null) {
            View root = this.getView();
            if(root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache3.put(id, view);
        }

        return view;
    }
}
