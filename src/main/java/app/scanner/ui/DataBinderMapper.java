package app.scanner.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Root mapper that aggregates the camera and resource mappers.
 */
public class DataBinderMapper extends androidx.databinding.DataBinderMapper {
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);
    private static final int LAYOUT_FRAGMENTHOMESCAN = 1;
    private static final int LAYOUT_HOMESCANCARD = 2;

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_scan, LAYOUT_FRAGMENTHOMESCAN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_scan_card, LAYOUT_HOMESCANCARD);
    }

    @Override
    public List<androidx.databinding.DataBinderMapper> collectDependencies() {
        List<androidx.databinding.DataBinderMapper> deps = new ArrayList<androidx.databinding.DataBinderMapper>(2);
        deps.add(new CameraDataBinderMapper());
        deps.add(new ResourceDataBinderMapper());
        return deps;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // With no entry for layoutId, get returns 0 and null is returned. Only a layout mapped to
        // a positive id requires the view to carry a tag.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTHOMESCAN:
                    return new HomeScanCardBinding(bindingComponent, view);
                case LAYOUT_HOMESCANCARD:
                    return new ItemBinding(bindingComponent, view);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null or empty arrays return null before the lookup. Only the first view's tag is
        // checked.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
