/*
 * Routes image-processing screens for the rest of the app through ARouter, which finds this class
 * by the path in its @Route annotation. Each method checks its non-null arguments and passes them
 * to the launcher of one of three activities. The class keeps no state, and init does nothing.
 */
package com.ixvafen.scanner.imageprocessing.manager;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.imageprocessing.activity.ImageCropActivity;
import com.ixvafen.scanner.imageprocessing.activity.ImagePreviewActivity;
import com.ixvafen.scanner.imageprocessing.activity.SimpleImageCropActivity;
import com.ixvafen.scanner.model.ImageBean;
import com.ixvafen.scanner.router.interfaces.IImageProcessingService;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

// 图片处理组件
@Route(path = "/image_processing/ImageProcessingService")
public final class ImageProcessingServiceImpl implements IImageProcessingService {

    @Override
    public void startImageCropActivity(Context context, ArrayList<String> imageList, String presentPath, String scene, boolean fromCamera) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imageList, "imageList");
        Intrinsics.checkNotNullParameter(presentPath, "presentPath");
        Intrinsics.checkNotNullParameter(scene, "scene");
        // The list, the current path, the scene and the camera flag all go to ImageCropActivity's
        // launch.
        ImageCropActivity.Launcher.launch(context, imageList, presentPath, scene, fromCamera);
    }

    @Override
    public void startSimpleImageCropActivityForResult(Activity context, ArrayList<String> imageList, String scene, int requestCode) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imageList, "imageList");
        Intrinsics.checkNotNullParameter(scene, "scene");
        // Needs an Activity because the crop screen's result comes back to that activity under
        // requestCode.
        SimpleImageCropActivity.Companion.startForResult(context, imageList, scene, requestCode);
    }

    @Override
    public void startImageEnhanceActivity(Context context, ArrayList<String> imageList, String presentPath, boolean qualityEnhance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imageList, "imageList");
        Intrinsics.checkNotNullParameter(presentPath, "presentPath");
        // Enhancement reuses ImageCropActivity through launchFromPath and passes qualityEnhance
        // on.
        ImageCropActivity.Launcher.launchFromPath(context, imageList, presentPath, qualityEnhance);
    }

    @Override
    public void startImageEditActivity(Context context, ArrayList<ImageBean> imageList, int pos, String prePage, String from, boolean isCutoutEnable) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imageList, "imageList");
        Intrinsics.checkNotNullParameter(prePage, "prePage");
        // pos and from are passed without checks, so from may be null here.
        ImagePreviewActivity.Companion.launch(context, imageList, pos, prePage, from, isCutoutEnable);
    }

    @Override
    public void init(Context context) {
    }
}
