/*
 * Declares the routed popup service: it reports whether a popup is shown, gives popup text and
 * parameter maps, tracks the last used function and dismisses the popup.
 */
package com.ixvafen.scanner.router.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

import app.scanner.ui.PopupParams;

public interface IPopupService extends IProvider {

    boolean isPopupShown();

    String getPopupText(int type);

    Map<String, String> getPopupMap(PopupParams popupParams);

    String getLastUseFunction();

    void setLastUseFunction(String lastUseFunction, boolean isFirstUse);

    void dismissPopup();

    final class DefaultImpls {
        // 带默认参数的调用，mask 标记未传入的参数
        public static void setLastUseFunction$default(IPopupService service, String lastUseFunction, boolean isFirstUse,
                int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLastUseFunction");
            }
            // Bit 2 is the second argument, isFirstUse, which becomes false when left out.
            // lastUseFunction always passes through.
            service.setLastUseFunction(lastUseFunction, (mask & 2) != 0 ? false : isFirstUse);
        }
    }
}
