/*
 * Finds the switch and back button in the given root once, in the constructor, and keeps a checked
 * flag beside the switch.
 */
package common;

import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingComponent;

import com.ixvafen.scanner.R;

import app.scanner.ui.HandBinding;

/** Binding of layout activity_screenshot_setting: the back button and the notification switch. */
public class ScreenshotSettingBinding extends HandBinding {
    public final CompoundButton switchView;
    private final View back;
    /**
     * Follows only setSwitchChecked; a user flipping the switch changes the view but not this
     * field.
     */
    private boolean switchChecked;

    public ScreenshotSettingBinding(DataBindingComponent component, View root) {
        super(component, root);
        switchView = root.findViewById(R.id.switchView);
        back = root.findViewById(R.id.back);
    }

    public void setClickHandler(View.OnClickListener handler) {
        // Only the back button gets the handler.
        back.setOnClickListener(handler);
    }

    public boolean isSwitchChecked() {
        return switchChecked;
    }

    public void setSwitchChecked(boolean checked) {
        switchChecked = checked;
        switchView.setChecked(checked);
    }
}
