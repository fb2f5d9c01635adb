/*
 * Declares the routed PDF service, which opens a preview or an export screen for image paths.
 * DefaultImpls fills in a left-out scrollPersistence before forwarding.
 */
package com.ixvafen.scanner.router.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

/**
 * PDF模块服务接口
 */
public interface IPdfService extends IProvider {

    void startPdfPreviewActivity(Context context, ArrayList<String> imagePaths, String from, boolean scrollPersistence);

    void startPdfExportActivity(Context context, ArrayList<String> imagePaths, String from, int type, String filePath);

    final class DefaultImpls {
        // 带默认参数的调用，mask 标记未传入的参数
        public static void startPdfPreviewActivity$default(IPdfService service, Context context, ArrayList imagePaths,
                String from, boolean scrollPersistence, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startPdfPreviewActivity");
            }
            // Bit 8 is the fourth argument, scrollPersistence: when it is set, false is passed;
            // otherwise the caller's value is used. A non-null handler throws before anything is
            // forwarded.
            service.startPdfPreviewActivity(context, imagePaths, from, (mask & 8) != 0 ? false : scrollPersistence);
        }
    }
}
