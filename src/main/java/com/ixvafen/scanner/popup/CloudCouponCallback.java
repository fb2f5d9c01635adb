package com.ixvafen.scanner.popup;

import app.scanner.ui.ApiCall;
import app.scanner.ui.ApiCallback;
import app.scanner.ui.ApiResponse;
import common.CouponData;
import common.CouponResponse;
import kotlin.jvm.internal.Intrinsics;
import app.scanner.ui.PrefUtils;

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
            PrefUtils.put("SP_CLOUD_BG_COUPON_MONTHLY_FLOAT", config.getFloatCoupon());
            PrefUtils.put("SP_CLOUD_BG_COUPON_MONTHLY_LOCK", config.getLockCoupon());
            PrefUtils.put("SP_CLOUD_BG_COUPON_MONTHLY_NOTIFY", config.getNotifyCoupon());
         }
      }

   }

   @Override
   public void onFailure(ApiCall<CouponResponse> call, Throwable t) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(t, "t");
   }
}
