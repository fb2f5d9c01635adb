/*
 * Declares the routed service that opens the scene preview screen at an index within a list of
 * image paths. DefaultImpls fills in the two boolean flags when they are left out.
 */
package com.ixvafen.scanner.router.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

/**
 * 场景预览模块服务接口
 */
public interface IScenePreviewService extends IProvider {

    void startScenePreviewActivity(Context context, int index, ArrayList<String> imagePaths, String scenePath, String fromTranslate, boolean from, boolean animation);

    final class DefaultImpls {
        // 带默认参数的调用，mask 标记未传入的参数
        public static void startScenePreviewActivity$default(IScenePreviewService service, Context context, int index,
                ArrayList imagePaths, String scenePath, String fromTranslate, boolean from, boolean animation, int mask,
                Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startScenePreviewActivity");
            }
            // 0x20 and 0x40 are bits 5 and 6, the booleans from and animation, and each one
            // becomes false when left out. For mask 0x40, the caller's from is kept and animation
            // becomes false.
            service.startScenePreviewActivity(context, index, imagePaths, scenePath, fromTranslate,
                    (mask & 0x20) != 0 ? false : from, (mask & 0x40) != 0 ? false : animation);
        }
    }
}
