package com.ixvafen.scanner.popup;

import app.scanner.ui.ApiCall;
import app.scanner.ui.ApiCallback;
import app.scanner.ui.ApiResponse;
import common.CouponData;
import common.CouponResponse;
import kotlin.jvm.internal.Intrinsics;
import android.text.TextUtils;
import app.scanner.ui.PrefUtils;
import app.scanner.ui.StableNotification;

/**
 * Stores the three cloud coupon values in preferences.
 */
public final class CloudCouponCallback implements ApiCallback<CouponResponse> {
   @Override
   public void onResponse(ApiCall<CouponResponse> call, ApiResponse<CouponResponse> response) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(response, "response");

      CouponResponse body = response.getBody();
      // A missing body or data leaves the stored coupon values unchanged.
      if (body != null) {
         CouponData config = body.getData();
         if (config != null) {
            boolean notifyChanged = !TextUtils.equals(PrefUtils.getString("SP_CLOUD_BG_COUPON_MONTHLY_NOTIFY", ""), config.getNotifyCoupon());
            PrefUtils.put("SP_CLOUD_BG_COUPON_MONTHLY_FLOAT", config.getFloatCoupon());
            PrefUtils.put("SP_CLOUD_BG_COUPON_MONTHLY_LOCK", config.getLockCoupon());
            PrefUtils.put("SP_CLOUD_BG_COUPON_MONTHLY_NOTIFY", config.getNotifyCoupon());
            // The ongoing notification shows the coupon entry: post it again with the new one.
            if (notifyChanged) {
               StableNotification.INSTANCE.switchNotification();
            }
         }
      }

   }

   @Override
   public void onFailure(ApiCall<CouponResponse> call, Throwable t) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(t, "t");
   }
}
