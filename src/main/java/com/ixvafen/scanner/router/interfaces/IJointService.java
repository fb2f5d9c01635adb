/*
 * Declares the routed service that opens the image-joining screen for a list of image paths.
 */
package com.ixvafen.scanner.router.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

/**
 * 拼接模块服务接口
 */
public interface IJointService extends IProvider {

    void startJointActivity(Context context, ArrayList<String> imagePaths);

}
