/*
 * Registers a loader factory with Glide so ImageModel sources can be fetched as InputStreams,
 * appended after the loaders Glide already has.
 */
package com.bumptech.glide;

import android.content.Context;

import java.io.InputStream;

import com.bumptech.glide.module.AppGlideModule;
import common.ImageModel;
import common.ImageModelLoaderFactory;

public class GMGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide engine, Registry registry) {
        super.registerComponents(context, engine, registry);
        // serve ImageModel sources as input streams
        registry.append(ImageModel.class, InputStream.class, new ImageModelLoaderFactory(context));
    }
}
