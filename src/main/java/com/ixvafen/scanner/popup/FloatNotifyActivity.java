package com.ixvafen.scanner.popup;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

import app.scanner.ui.EventCategory;
import app.scanner.ui.EventTracker;
import app.scanner.ui.IntentLauncher;
import kotlin.jvm.internal.Intrinsics;
import app.scanner.ui.DensityUtils;
import app.scanner.ui.Log2;
import common.PopupBaseActivity;
import app.scanner.ui.PopupManager;
import app.scanner.ui.PopupNotifyInfo;
import app.scanner.ui.PopupParams;
import app.scanner.ui.PopupView;

/**
 * Top-of-screen coupon popup with the scene "flip". It closes itself about 3 seconds after it is
 * shown, and the countdown pauses while the activity is paused.
 */
public final class FloatNotifyActivity extends PopupBaseActivity {
   public CountDownTimer timer;
   /**
    * Time left before auto-close. It starts at 3000 ms, is updated on each tick, and is forced to
    * 0 once under one second.
    */
   public long remainingMillis;
   /**
    * Taps on the full-screen container. The second tap closes the popup.
    */
   public int clickCount;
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
      return "flip";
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

   public final void startCountdown(long remainingTime) {
      // Any running timer is cancelled first, so at most one countdown drives finish().
      if (this.timer != null) {
         CountDownTimer timer = this.timer;
         if (timer != null) {
            timer.cancel();
         }
      }

      // Only creates the timer. The caller must call start().
      this.timer = new CountDownTimer(remainingTime, 1000L) {
         @Override
         public void onTick(long millisUntilFinished) {
            FloatNotifyActivity.access$setRemainingMillis$p(FloatNotifyActivity.this, millisUntilFinished);
            // Example: 950 ms left gives 950 / 1000 = 0, so the value is stored as 0. onResume
            // then finishes at once instead of starting a sub-second timer.
            if (FloatNotifyActivity.access$getRemainingMillis$p(FloatNotifyActivity.this) / 1000L <= 0L) {
               FloatNotifyActivity.access$setRemainingMillis$p(FloatNotifyActivity.this, 0L);
            }

         }

         @Override
         public void onFinish() {
            // Reading couponBean throws if readIntentExtras has not run. onCreate always runs it
            // before the timer exists.
            EventTracker.INSTANCE.trackWithParams(EventCategory.POPUP_EVENT.getValue(), FloatNotifyActivity.this.getSceneName(), "auto_close", "flip", PopupManager.INSTANCE.buildCouponParams(FloatNotifyActivity.access$getCouponBean$p(FloatNotifyActivity.this)));
            FloatNotifyActivity.this.finish();
         }
      };
   }

   public final void showCoupon() {
      Map params = PopupManager.INSTANCE.buildCouponParams(this.couponBean);
      EventTracker.INSTANCE.trackWithParams(EventCategory.POPUP_EVENT.getValue(), this.getSceneName(), "pop_suc", "flip", params);
      EventTracker.INSTANCE.trackWithParams(EventCategory.POPUP_EVENT.getValue(), this.getSceneName(), "show", "flip", params);
      PopupNotifyInfo data = PopupManager.INSTANCE.buildCouponNotice(this.couponBean, true);
      data.setCloseable(false);
      PopupView popupView = new PopupView(this);
      popupView.bindNotifyInfo(data);
      popupView.setClickCallBack(new PopupView.ClickCallback() {
         @Override
         public void onResult(boolean isClose) {
            EventTracker.INSTANCE.trackWithParams(EventCategory.POPUP_EVENT.getValue(), FloatNotifyActivity.this.getSceneName(), isClose ? "close" : "click", "flip", params);
         }
      });
      // The container covers the whole screen, so taps outside the popup view reach the layout's
      // listener.
      ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this));
      FrameLayout layout = new FrameLayout(this);
      layout.addView(popupView, params1);
      layout.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // A second tap outside the popup closes it
            if (FloatNotifyActivity.access$getClickCount$p(FloatNotifyActivity.this) >= 1) {
               EventTracker.INSTANCE.trackWithParams(EventCategory.POPUP_EVENT.getValue(), FloatNotifyActivity.this.getSceneName(), "close", "flip", params);
               FloatNotifyActivity.this.finishAndRemoveTask();
            }

            FloatNotifyActivity activity = FloatNotifyActivity.this;
            int clickCount = FloatNotifyActivity.access$getClickCount$p(activity);
            FloatNotifyActivity.access$setClickCount$p(activity, clickCount + 1);
         }
      });
      this.setContentView(layout, params1);
      // Records when the popup was shown.
      PopupManager.INSTANCE.recordPopupShowTime();
   }

   public final void configureWindow() {
      // No enter animation and no dim. 55 is Gravity.TOP | Gravity.FILL_HORIZONTAL, and 1024 is
      // FLAG_FULLSCREEN.
      this.getWindow().setWindowAnimations(0);
      this.getWindow().setDimAmount(0.0F);
      this.getWindow().setGravity(55);
      this.getWindow().setFlags(1024, 1024);
      // Full width (-1, MATCH_PARENT), height wraps the content (-2, WRAP_CONTENT).
      this.getWindow().setLayout(-1, -2);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      EventTracker.INSTANCE.trackWithParams(EventCategory.POPUP_EVENT.getValue(), this.getSceneName(), "close", "flip", PopupManager.INSTANCE.buildCouponParams(this.couponBean));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      IntentLauncher.launchedComponents.remove(FloatNotifyActivity.class.getName());
      IntentLauncher.launchedComponents.remove(PopupActivity.class.getName());
      // Window attributes are set before super.onCreate and setContentView, so they apply from the
      // first frame.
      this.configureWindow();
      super.onCreate(savedInstanceState);
      this.readIntentExtras();
      this.showCoupon();
      // Set after the content is shown. The following onResume starts the 3-second countdown.
      this.remainingMillis = 3000L;
   }

   @Override
   public void onPause() {
      super.onPause();
      if (this.timer != null) {
         CountDownTimer timer = this.timer;
         Intrinsics.checkNotNull(timer);
         timer.cancel();
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      // Example: paused with 1800 ms left, a resume restarts a fresh 1800 ms timer.
      if (this.remainingMillis > 0L) {
         this.startCountdown(this.remainingMillis);
         CountDownTimer timer = this.timer;
         Intrinsics.checkNotNull(timer);
         timer.start();
      } else if (this.timer != null) {
         long remaining = this.remainingMillis;
         if (remaining == 0L) {
            CountDownTimer timer = this.timer;
            Intrinsics.checkNotNull(timer);
            // Calling onFinish directly logs "auto_close" and finishes without waiting.
            timer.onFinish();
         }
      }

   }

   public static final long access$getRemainingMillis$p(FloatNotifyActivity activity) {
      return activity.remainingMillis;
   }

   public static final void access$setRemainingMillis$p(FloatNotifyActivity activity, long value) {
      activity.remainingMillis = value;
   }

   public static final int access$getClickCount$p(FloatNotifyActivity activity) {
      return activity.clickCount;
   }

   public static final void access$setClickCount$p(FloatNotifyActivity activity, int value) {
      activity.clickCount = value;
   }

   public static final PopupParams access$getCouponBean$p(FloatNotifyActivity activity) {
      PopupParams couponBean = activity.couponBean;
      if (couponBean == null) {
         Intrinsics.throwUninitializedPropertyAccessException("couponBean");
         throw null;
      }

      return couponBean;
   }
}
