package com.ixvafen.scanner.popup;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.router.interfaces.IPopupService;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import app.scanner.ui.PopupManager;
import app.scanner.ui.PopupParams;
import app.scanner.ui.PrefUtils;
import app.scanner.ui.ScannerRepository;

/**
 * Registered with ARouter under this path and reached through IPopupService.
 */
@Route(path = "/pop_up/PopupService")
public final class PopupServiceImpl implements IPopupService {
   public static final Companion Companion = new Companion(null);

   @Override
   public void init(Context context) {
   }

   @Override
   public Map<String, String> getPopupMap(PopupParams couponBean) {
      Intrinsics.checkNotNullParameter(couponBean, "couponBean");
      // Keys: show_type, last_function, coupon_type. The int fields are sent as decimal strings.
      Pair[] pairs = new Pair[]{new Pair<>("show_type", String.valueOf(couponBean.getShowType())), new Pair<>("last_function", couponBean.getLastFunction()), new Pair<>("coupon_type", String.valueOf(couponBean.getCouponType()))};
      return MapsKt.mapOf(pairs);
   }

   @Override
   public void dismissPopup() {
      // Registers the screen receiver and starts an asynchronous coupon fetch. The stored prefs
      // change only when the response arrives.
      PopupManager.INSTANCE.registerScreenReceiver();
      Companion.fetchCloudCoupons();
   }

   @Override
   public String getPopupText(int clickCount) {
      return PopupManager.INSTANCE.getPopupClickTimeKey(clickCount);
   }

   @Override
   public void setLastUseFunction(String function, boolean pickFront) {
      Intrinsics.checkNotNullParameter(function, "function");
      PopupManager.INSTANCE.recordLastUseFunction(function, pickFront);
   }

   @Override
   public String getLastUseFunction() {
      return PopupManager.INSTANCE.getLastUseFunction();
   }

   @Override
   public boolean isPopupShown() {
      // Delegates to PopupManager.isFirstOpenToday.
      return PopupManager.INSTANCE.isFirstOpenToday();
   }

   /** Drops the stored cloud coupon images (the popups then show their local art). */
   public static void clearCouponCache() {
      PrefUtils.put("SP_CLOUD_BG_COUPON_MONTHLY_FLOAT", "");
      PrefUtils.put("SP_CLOUD_BG_COUPON_MONTHLY_LOCK", "");
      PrefUtils.put("SP_CLOUD_BG_COUPON_MONTHLY_NOTIFY", "");
   }

   public static final class Companion {
      public Companion() {
      }

      public final void fetchCloudCoupons() {
         ScannerRepository repository = ScannerRepository.getInstance();
         Intrinsics.checkNotNullExpressionValue(repository, "ScannerRepository.getInstance()");
         // The call is enqueued, so this returns before the response arrives.
         repository.getApi().enqueue(new CloudCouponCallback());
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
