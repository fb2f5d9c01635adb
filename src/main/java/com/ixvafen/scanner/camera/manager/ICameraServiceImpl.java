/*
 * Exposes the camera capture screen through the router's service interface, so other modules can
 * get its intents or launch it without referring to the activity class. Each method checks its
 * required non-null arguments, then hands off to the activity's Starter helpers; the list argument
 * is never checked and is passed as given. init does nothing, so the service needs no setup before
 * use.
 */
package com.ixvafen.scanner.camera.manager;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.camera.activity.CameraCaptureActivity;
import com.ixvafen.scanner.router.interfaces.ICameraService;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

@Route(path = "/camera/CameraService")
public final class ICameraServiceImpl implements ICameraService {
    @Override
    public void init(Context context) {
    }

    @Override
    public Intent getCameraHomeIntent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new Intent(context, CameraCaptureActivity.class);
    }

    @Override
    public Intent createCameraIntent(Context context, String selectedScene, ArrayList<String> list, String presentPath) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(selectedScene, "selectedScene");
        Intrinsics.checkNotNullParameter(presentPath, "presentPath");
        return CameraCaptureActivity.Starter.newIntent(context, selectedScene, list, presentPath);
    }

    @Override
    public void startCameraActivity(Context context, String selectedScene, String presentPath, ArrayList<String> list) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(selectedScene, "selectedScene");
        Intrinsics.checkNotNullParameter(presentPath, "presentPath");
        CameraCaptureActivity.Starter.start(context, selectedScene, presentPath, list);
    }

    @Override
    public void startCameraWithMode(Context context, String selectedScene, String presentPath, int mode) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(selectedScene, "selectedScene");
        Intrinsics.checkNotNullParameter(presentPath, "presentPath");
        CameraCaptureActivity.Starter.startForResult(context, selectedScene, presentPath, mode);
    }
}
