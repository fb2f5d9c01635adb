package com.bumptech.glide;

import android.content.Context;

import java.io.InputStream;

import common.BaseImageModule;
import common.ComponentRegistry;
import common.ImageEngine;
import common.ImageModel;
import common.ImageModelLoaderFactory;

public class GMGlideModule extends BaseImageModule {
    @Override
    public void b(Context context, ImageEngine engine, ComponentRegistry registry) {
        // The parent's registrations run first. The ImageModel loader is added after them.
        super.b(context, engine, registry);
        // serve ImageModel sources as input streams
        registry.register(ImageModel.class, InputStream.class, new ImageModelLoaderFactory(context));
    }
}
