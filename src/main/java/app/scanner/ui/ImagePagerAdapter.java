/*
 * Pager adapter that shows each ImageBean as a zoomable PinchImageView. instantiateItem creates a
 * view for a page, loads that bean's image path into it and adds it to the container. The view
 * itself is the page key, so isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package app.scanner.ui;

import android.view.View;
import android.view.ViewGroup;

import com.ixvafen.scanner.model.ImageBean;
import com.online.widget.PinchImageView;

import java.util.ArrayList;
import java.util.List;

public final class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public List<ImageBean> images = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so getCount and instantiateItem read whatever that
     * list holds at the time.
     */
    public final void setImages(List<ImageBean> imageList) {
        this.images = imageList;
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PinchImageView imageView = new PinchImageView(container.getContext());
        ImageLoader.loadImage(imageView, AppContextHolder.getContext(), this.images.get(position).getImgPath());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so the pager discards and rebuilds every page whenever
        // the data set is reported as changed.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        PinchImageView imageView = (PinchImageView)object;
    }
}
