/*
 * The top-level data-binding mapper. Eight layouts map through INTERNAL_LAYOUT_ID_LOOKUP to local
 * ids 1 to 8, and each local id selects the binding class constructed for a tagged root view.
 * collectDependencies gives the framework two more mappers for layouts this one does not list.
 * Unknown layouts yield null, and a known layout whose root view lacks a tag throws.
 */
package app.scanner.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapper extends androidx.databinding.DataBinderMapper {
    /**
     * Capacity 8 matches the eight entries added in the static block. Keys are layout resource ids
     * and values are the local constants below.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);
    private static final int LAYOUT_FRAGMENTHOMESCAN = 1;
    private static final int LAYOUT_HOMESCANCARD = 2;
    private static final int LAYOUT_ACTIVITYGENERAL = 3;
    private static final int LAYOUT_ACTIVITYSCREENSHOTSETTING = 4;
    private static final int LAYOUT_ACTIVITYTRANSLATERESULT = 5;
    private static final int LAYOUT_ITEMGENERAL = 6;
    private static final int LAYOUT_LAYOUTPOPUP = 7;
    private static final int LAYOUT_PAPERSITEM = 8;

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_scan, LAYOUT_FRAGMENTHOMESCAN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_scan_card, LAYOUT_HOMESCANCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_general, LAYOUT_ACTIVITYGENERAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_screenshot_setting, LAYOUT_ACTIVITYSCREENSHOTSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_translate_result, LAYOUT_ACTIVITYTRANSLATERESULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_general, LAYOUT_ITEMGENERAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_popup, LAYOUT_LAYOUTPOPUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.papers_item, LAYOUT_PAPERSITEM);
    }

    @Override
    public List<androidx.databinding.DataBinderMapper> collectDependencies() {
        // Two dependency mappers are returned: the camera mapper first, then the resource mapper.
        List<androidx.databinding.DataBinderMapper> deps = new ArrayList<androidx.databinding.DataBinderMapper>(2);
        deps.add(new CameraDataBinderMapper());
        deps.add(new ResourceDataBinderMapper());
        return deps;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: R.layout.item_general yields 6 and an ItemGeneralBinding. An id missing from
        // the table yields 0, skips the switch and returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // A local id without a case here would also fall through to null, so each new constant
            // needs both a table entry and a case.
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTHOMESCAN:
                    return new HomeScanCardBinding(bindingComponent, view);
                case LAYOUT_HOMESCANCARD:
                    return new ItemBinding(bindingComponent, view);
                case LAYOUT_ACTIVITYGENERAL:
                    return new com.ixvafen.scanner.databinding.ActivityGeneralBinding(bindingComponent, view);
                case LAYOUT_ACTIVITYSCREENSHOTSETTING:
                    return new common.ScreenshotSettingBinding(bindingComponent, view);
                case LAYOUT_ACTIVITYTRANSLATERESULT:
                    return new ActivityTranslateResultBinding(bindingComponent, view);
                case LAYOUT_ITEMGENERAL:
                    return new ItemGeneralBinding(bindingComponent, view);
                case LAYOUT_LAYOUTPOPUP:
                    return new LayoutPopupBinding(bindingComponent, view);
                case LAYOUT_PAPERSITEM:
                    return new PapersItemBinding(bindingComponent, view);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // The array form only checks the tag. For every layout it returns null, but it throws
        // first if the layout is known and views[0] has no tag.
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
        // Tag lookups always report 0, and BR ids have no names in this mapper.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
