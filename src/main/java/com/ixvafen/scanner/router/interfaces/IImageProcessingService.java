/*
 * Declares the image-processing module's routed service, which callers get through the ARouter
 * IProvider mechanism and use to open crop, edit and enhance screens for lists of images. The
 * nested DefaultImpls has static helpers for calls that leave out trailing arguments: each helper
 * fills in a fixed fallback and then forwards to the interface method.
 */
package com.ixvafen.scanner.router.interfaces;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixvafen.scanner.model.ImageBean;

import java.util.ArrayList;

public interface IImageProcessingService extends IProvider {

    void startSimpleImageCropActivityForResult(Activity activity, ArrayList<String> imagePaths, String from, int requestCode);

    /**
     * 启动图片编辑Activity
     * 
     * @param context 上下文
     * @param images 图片列表
     * @param scrollPersistence 滚动持久化
     * @param from 来源标识
     * @param title 标题
     * @param preview 是否预览
     */
    void startImageEditActivity(Context context, ArrayList<ImageBean> images, int scrollPersistence, String from, String title, boolean preview);

    /**
     * 启动图片增强Activity
     * 
     * @param context 上下文
     * @param imagePaths 图片路径列表
     * @param from 来源标识
     * @param scrollPersistence 滚动持久化
     */
    void startImageEnhanceActivity(Context context, ArrayList<String> imagePaths, String from, boolean scrollPersistence);

    void startImageCropActivity(Context context, ArrayList<String> imagePaths, String from, String title, boolean scrollPersistence);

    /**
     * Each helper reads mask as a bit set: bit n set means the n-th argument after service was
     * left out and gets its fallback. A non-null handler always throws
     * UnsupportedOperationException before anything is forwarded.
     */
    final class DefaultImpls {
        // 带默认参数的调用，mask 标记未传入的参数
        public static void startImageCropActivity$default(IImageProcessingService service, Context context,
                ArrayList imagePaths, String from, String title, boolean scrollPersistence, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startImageCropActivity");
            }
            // 0x10 is bit 4, the fifth argument scrollPersistence, which becomes true when left
            // out. context, imagePaths, from and title pass through unchanged whatever the mask
            // holds.
            service.startImageCropActivity(context, imagePaths, from, title, (mask & 0x10) != 0 ? true : scrollPersistence);
        }

        public static void startSimpleImageCropActivityForResult$default(IImageProcessingService service,
                Activity activity, ArrayList imagePaths, String from, int requestCode, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startSimpleImageCropActivityForResult");
            }
            // Bit 8 is the fourth argument, requestCode, which falls back to 0 when left out.
            service.startSimpleImageCropActivityForResult(activity, imagePaths, from, (mask & 8) != 0 ? 0 : requestCode);
        }
    }
}
