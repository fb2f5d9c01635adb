/*
 * Quick Settings tile: each tap logs a notification-bar "shortcut" click, then opens
 * ScreenshotActivity and closes the panel.
 */
package com.ixvafen.scanner.screenshot;

import android.content.Intent;
import android.service.quicksettings.TileService;

import app.scanner.ui.EventCategory;
import app.scanner.ui.EventSource;
import app.scanner.ui.EventTracker;

public final class ScreenshotTileService extends TileService {
    @Override
    public void onClick() {
        super.onClick();
        EventTracker.EventTrackerInstance.trackEvent(
            EventCategory.NOTIFICATION_BAR_EVENT.getValue(),
            EventSource.NOTIFICATION_BAR.getValue(),
            "click",
            "shortcut"
        );
        Intent intent = new Intent(this, ScreenshotActivity.class);
        intent.addFlags(268468224);
        // One call both starts the activity and collapses the Quick Settings panel.
        startActivityAndCollapse(intent);
    }
}
