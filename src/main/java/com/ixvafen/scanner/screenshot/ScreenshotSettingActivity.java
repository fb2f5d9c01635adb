/*
 * Screen with one switch, saved under the preference key "STABLE_NOTIFICATION_SWTICH" (on by
 * default). onCreate binds the layout, then initViews shows the saved state. Tapping the switch
 * flips it, logs the change, saves it, calls switchNotification and runs invokeCheckPower. When
 * notifications are off and the switch is on, invokeCheckPower asks the user to open the system
 * notification settings. If the user confirms, pendingSettingsReturn makes the next onResume
 * report success or fail, depending on whether notifications are now enabled.
 */
package com.ixvafen.scanner.screenshot;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.R;

import app.scanner.ui.BaseActivity;
import androidx.databinding.DataBindingUtil;
import app.scanner.ui.DialogUtils;
import app.scanner.ui.EventCategory;
import app.scanner.ui.EventSource;
import app.scanner.ui.EventTracker;
import kotlin.jvm.internal.Intrinsics;
import app.scanner.ui.Log2;
import app.scanner.ui.PrefUtils;
import common.ScreenshotSettingBinding;
import app.scanner.ui.StableNotification;

@Route(path = "/screen_shot/ScreenshotSettingActivity")
public final class ScreenshotSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate; it is null until then, so initViews and the click listeners must not run
     * earlier.
     */
    public ScreenshotSettingBinding dataBinding;
    /**
     * Set true only when the user confirms opening system notification settings, and false on
     * cancel or once reported. The next onResume reports the outcome only while it is true.
     */
    public boolean pendingSettingsReturn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ViewDataBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_screenshot_setting);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.setConte…ivity_screenshot_setting)");
        // The cast holds only because this layout generates ScreenshotSettingBinding; a different
        // layout would throw ClassCastException here.
        dataBinding = (ScreenshotSettingBinding) binding;
        // Must come after dataBinding is assigned, because initViews reads it straight away.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read once and used both for the toggle below and for the success/fail report.
        boolean enabled = StableNotification.INSTANCE.isNotificationEnabled();
        if (enabled) {
            // Runs on every resume while notifications are enabled, whatever the saved switch
            // value is.
            StableNotification.INSTANCE.switchNotification();
        }

        if (pendingSettingsReturn) {
            // Cleared before tracking, so each confirmed trip to settings is reported only once,
            // even across later resumes.
            pendingSettingsReturn = false;
            EventTracker.EventTrackerInstance.trackEvent(
                getEventName(),
                getPageName(),
                "",
                enabled ? "success" : "fail"
            );
        }
    }

    public final void initViews() {
        dataBinding.setClickHandler(this);
        // With no saved value the switch shows as on, so a first visit with notifications disabled
        // prompts at once.
        dataBinding.setSwitchChecked(PrefUtils.getBoolean("STABLE_NOTIFICATION_SWTICH", true));
        // Runs the permission prompt when the screen opens, not only when the switch is tapped.
        invokeCheckPower(this, dataBinding.isSwitchChecked());
        dataBinding.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The new state is the opposite of what the binding currently shows, not a value
                // read from preferences.
                boolean shouldOpen = !ScreenshotSettingActivity.getDataBinding(ScreenshotSettingActivity.this).isSwitchChecked();
                ScreenshotSettingActivity.getDataBinding(ScreenshotSettingActivity.this).setSwitchChecked(shouldOpen);
                EventTracker.EventTrackerInstance.trackEvent(
                    ScreenshotSettingActivity.this.getEventName(),
                    ScreenshotSettingActivity.this.getPageName(),
                    "click",
                    shouldOpen ? "screen_shot_open" : "screen_shot_off"
                );
                // Saved before switchNotification and the permission check run, so both happen
                // after the preference holds the new state.
                PrefUtils.putBoolean("STABLE_NOTIFICATION_SWTICH", shouldOpen);
                StableNotification.INSTANCE.switchNotification();
                // Turning the switch off passes false, so no dialog appears.
                ScreenshotSettingActivity.this.invokeCheckPower(ScreenshotSettingActivity.this, shouldOpen);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back view is handled; a null view and all other ids are ignored.
        if (view != null && view.getId() == R.id.back) {
            finish();
        }
    }

    public final void invokeCheckPower(Context context, boolean shouldCheck) {
        // Both conditions are needed: if notifications are already enabled, or the switch is off,
        // nothing is shown or tracked.
        if (!StableNotification.INSTANCE.isNotificationEnabled() && shouldCheck) {
            DialogUtils.showConfirmDialog(
                context,
                context.getString(R.string.open_notification_setting_tips),
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        Log2.log("StableNotification", "ok btn " + which);
                        // Set before the settings screen opens, so the onResume that follows the
                        // return sees it and reports the outcome.
                        pendingSettingsReturn = true;
                        EventTracker.EventTrackerInstance.trackEvent(
                            getEventName(),
                            getPageName(),
                            "click",
                            "open"
                        );
                        StableNotification.INSTANCE.openNotificationSettings(context);
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        Log2.log("StableNotification", "cancel btn " + which);
                        // Cancelling clears any earlier pending flag, so a later resume reports
                        // nothing.
                        pendingSettingsReturn = false;
                        EventTracker.EventTrackerInstance.trackEvent(
                            getEventName(),
                            getPageName(),
                            "click",
                            "cancel"
                        );
                        dialog.dismiss();
                    }
                }
            );

            // Logged as soon as the dialog is requested, whichever button the user later picks.
            EventTracker.EventTrackerInstance.trackEvent(
                getEventName(),
                getPageName(),
                "show",
                "power"
            );
        }
    }

    @Override
    public String getEventName() {
        return EventCategory.SCREENSHOT_SET_EVENT.getValue();
    }

    @Override
    public String getPageName() {
        return EventSource.SCREENSHOT_SET.getValue();
    }

    public static final void invokeCheckPower(ScreenshotSettingActivity activity, Context context, boolean shouldCheck) {
        activity.invokeCheckPower(context, shouldCheck);
    }

    /**
     * Lets the anonymous switch listener reach the binding through its enclosing activity.
     */
    public static final ScreenshotSettingBinding getDataBinding(ScreenshotSettingActivity activity) {
        return activity.dataBinding;
    }

    public static final void setPendingSettingsReturn(ScreenshotSettingActivity activity, boolean value) {
        activity.pendingSettingsReturn = value;
    }
}
