package com.ixvafen.scanner.router.interfaces;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

/**
 * 相机模块服务接口
 */
public interface ICameraService extends IProvider {

    /**
     * 启动相机Activity
     * @param context 上下文
     * @param from 来源标识
     * @param folderId 目标文件夹ID
     * @param imagePaths 初始图片路径列表
     */
    void startCameraActivity(Context context, String from, String folderId, ArrayList<String> imagePaths);

    /** The same with no initial images. */
    default void startCameraActivity(Context context, String from, String folderId) {
        startCameraActivity(context, from, folderId, null);
    }

    /**
     * 获取相机Intent
     * @param context 上下文
     * @param from 来源标识
     * @param imagePaths 初始图片路径列表
     * @param cameraModeTag 相机模式标签
     * @return Intent
     */
    Intent createCameraIntent(Context context, String from, ArrayList<String> imagePaths, String cameraModeTag);

    /**
     * 获取相机模块的首页Intent
     * @param context 上下文
     * @return Intent
     */
    Intent getCameraHomeIntent(Context context);

    /**
     * 带模式启动相机
     * @param context 上下文
     * @param mode 相机模式
     * @param from 来源标识
     * @param flags Intent flags
     */
    void startCameraWithMode(Context context, String mode, String from, int flags);

    /**
     * Helpers for calls that leave trailing parameters out. Each bit of mask marks one omitted
     * parameter by position, with bit 1 for context, bit 2 for from and so on.
     */
    final class DefaultImpls {
        // 带默认参数的调用，mask 标记未传入的参数
        public static void startCameraActivity$default(ICameraService service, Context context, String from,
                String folderId, ArrayList imagePaths, int mask, Object handler) {
            // Any non-null handler throws before the service is reached, so these helpers only
            // serve direct calls.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startCameraActivity");
            }
            // Bit 8 is the fourth parameter, imagePaths. When it is set, null is passed instead of
            // the given list.
            service.startCameraActivity(context, from, folderId, (mask & 8) != 0 ? null : imagePaths);
        }
    }
}
