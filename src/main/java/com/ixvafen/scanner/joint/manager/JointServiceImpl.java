/*
 * Routed service that opens the image joint screen for other modules. init does nothing, and
 * startJointActivity checks both arguments for null before passing them to ImageJointActivity's
 * companion start.
 */
package com.ixvafen.scanner.joint.manager;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.joint.ImageJointActivity;
import com.ixvafen.scanner.router.interfaces.IJointService;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * 拼图服务实现类
 */
@Route(path = "/joint/JointService")
public final class JointServiceImpl implements IJointService {
	@Override
	public void init(Context context) {

	}

	@Override
	public void startJointActivity(Context context, ArrayList<String> images) {
		// A null argument throws here, before any screen is started.
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(images, "images");
		ImageJointActivity.Companion.start(context, images);
	}
}
