package com.ixvafen.scanner.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;

import app.scanner.ui.EventCategory;
import app.scanner.ui.EventTracker;
import kotlin.jvm.internal.Intrinsics;
import app.scanner.ui.Log2;
import app.scanner.ui.NotifyType;
import common.PopupBaseActivity;
import app.scanner.ui.PopupManager;
import app.scanner.ui.PopupNotifyInfo;
import app.scanner.ui.PopupParams;
import app.scanner.ui.PopupView;
import common.VipPopupView;
import common.WallpaperHelper;
import app.scanner.ui.IntentLauncher;

/**
 * Coupon popup shown over the lock screen with the scene "lock_screen". The wallpaper is used as
 * the background.
 */
public final class PopupActivity extends PopupBaseActivity {
   public PopupParams couponBean;

   @Override
   public boolean isCloseable() {
      return false;
   }

   @Override
   public String getEventName() {
      return EventCategory.POPUP_EVENT.getValue();
   }

   @Override
   public String getSceneName() {
      return "lock_screen";
   }

   public final void readIntentExtras() {
      String startWay = this.getIntent().getStringExtra("start_way");
      if (Log2.isEnabled()) {
         Log2.log("PopupManager", "pop suc  startWay: " + startWay);
      }

      int popType = this.getIntent().getIntExtra("KEY_POP_TYPE", 0);
      String lastFunc = this.getIntent().getStringExtra("KEY_LAST_FUNC");
      int couponType = this.getIntent().getIntExtra("KEY_COUPON_TYPE", 0);
      // KEY_LAST_FUNC must be present or this throws. The two int extras default to 0.
      Intrinsics.checkNotNull(lastFunc);
      this.couponBean = new PopupParams(popType, lastFunc, couponType);
   }

   public final void showCoupon() {
      Map params = PopupManager.INSTANCE.buildCouponParams(this.couponBean);
      EventTracker.INSTANCE.trackWithParams(EventCategory.POPUP_EVENT.getValue(), this.getSceneName(), "pop_suc", "lock_screen", params);
      EventTracker.INSTANCE.trackWithParams(EventCategory.POPUP_EVENT.getValue(), this.getSceneName(), "show", "lock_screen", params);
      PopupNotifyInfo data = PopupManager.INSTANCE.buildCouponNotice(this.couponBean, false);
      // VIP notices get a VipPopupView. Every other type uses the plain PopupView.
      PopupView popupView = (PopupView)(data.getType() == NotifyType.TYPE_VIP.getValue() ? new VipPopupView(this) : new PopupView(this));
      popupView.bindNotifyInfo(data);
      popupView.setClickCallBack(new PopupView.ClickCallback() {
         @Override
         public void onResult(boolean isClose) {
            EventTracker.INSTANCE.trackWithParams(EventCategory.POPUP_EVENT.getValue(), PopupActivity.this.getSceneName(), isClose ? "close" : "click", "lock_screen", params);
         }
      });
      this.setContentView(popupView);
      PopupManager.INSTANCE.recordPopupShowTime();
   }

   public final void setWallpaperBackground() {
      WallpaperHelper wallpaperHelper = WallpaperHelper.INSTANCE;
      Context applicationContext = this.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
      Drawable wallpaper = wallpaperHelper.getWallpaperDrawable(applicationContext);
      // Without a wallpaper drawable, opaque black (-16777216 = 0xFF000000) fills the background.
      Drawable background = wallpaper != null ? wallpaper : (Drawable)(new ColorDrawable(-16777216));
      Window window = this.getWindow();
      Intrinsics.checkNotNullExpressionValue(window, "window");
      window.getDecorView().setBackground(background);
   }

   public final void setupLockScreenWindow() {
      // setShowWhenLocked exists only from API 27. The legacy flag below is added on every version
      // as well.
      if (Build.VERSION.SDK_INT >= 27) {
         this.setShowWhenLocked(true);
      }

      Window win = this.getWindow();
      Intrinsics.checkNotNullExpressionValue(win, "win");
      WindowManager.LayoutParams winParams = win.getAttributes();
      // 524288 is FLAG_SHOW_WHEN_LOCKED. It is or-ed in so flags already set on the window stay.
      winParams.flags |= 524288;
      win.setAttributes(winParams);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      EventTracker.INSTANCE.track(EventCategory.POPUP_EVENT.getValue(), this.getSceneName(), "close", "flip");
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The lock-screen flags must be applied before super.onCreate creates the window content.
      this.setupLockScreenWindow();
      IntentLauncher.launchedComponents.remove(PopupActivity.class.getName());
      IntentLauncher.launchedComponents.remove(FloatNotifyActivity.class.getName());
      super.onCreate(savedInstanceState);
      this.readIntentExtras();
      this.setWallpaperBackground();
      this.showCoupon();
   }
}
