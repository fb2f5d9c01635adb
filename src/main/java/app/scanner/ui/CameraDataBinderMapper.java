/*
 * A data-binding mapper that knows one layout, activity_camera_capture, and lists no dependency
 * mappers. A layout id maps to a local id through the lookup table, and a positive result means
 * this mapper owns the layout.
 */
package app.scanner.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding mapper for this module: the camera screen's layout, and no dependencies.
 */
public class CameraDataBinderMapper extends androidx.databinding.DataBinderMapper {
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);
    private static final int LAYOUT_ACTIVITYCAMERACAPTURE = 1;

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera_capture, LAYOUT_ACTIVITYCAMERACAPTURE);
    }

    @Override
    public List<androidx.databinding.DataBinderMapper> collectDependencies() {
        return new ArrayList(0);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout mapped to a positive id needs a tagged view.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // SparseIntArray.get returns 0 for an absent key, so any layout missing from the table
        // falls through to null.
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            return new CameraCaptureBinding(bindingComponent, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // For a known layout this multi-view overload never builds a binding. It returns null when
        // the first view is tagged and throws when it is not.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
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
