/*
 * Lets other modules open the scene preview screen through a service found by its router path.
 * startScenePreviewActivity checks that its object arguments are not null, then passes every
 * argument unchanged to the activity's companion start method, and init does nothing.
 */
package com.ixvafen.scanner.scene.manager;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.router.interfaces.IScenePreviewService;
import com.ixvafen.scanner.scene.activity.ScenePreviewActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

@Route(path = "/scene_preview/ScenePreviewService")
public final class ScenePreviewServiceImpl implements IScenePreviewService {
    @Override
    public void startScenePreviewActivity(Context context, int i, ArrayList<String> imageList, String presentPath, 
                                         String fromScene, boolean isPreview, boolean returnHomeActivity) {
        // Only the four object parameters are checked: a null one throws here before any screen
        // opens, while the int and the two booleans cannot be null.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imageList, "imageList");
        Intrinsics.checkNotNullParameter(presentPath, "presentPath");
        Intrinsics.checkNotNullParameter(fromScene, "fromScene");
        // The int i and both flags are passed on exactly as given; this class never reads them.
        ScenePreviewActivity.Companion.start(context, i, imageList, presentPath, fromScene, isPreview, returnHomeActivity);
    }

    @Override
    public void init(Context context) {
    }
}
