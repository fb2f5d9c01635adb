package com.ixvafen.scanner;

import android.app.Application;

import com.alibaba.android.arouter.core.RouteTables;
import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$app;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;

/** The app's ARouter start: call from Application.onCreate(). */
public final class RouterBoot {
    private static Application started;

    private RouterBoot() {
    }

    public static synchronized void start(Application app) {
        if (started == app) {
            return;
        }
        if (started != null) {
            // Only under Robolectric: a new Application per test, while ARouter's state is static.
            // destroy() clears it, but ARouter allows that in debug mode only.
            ARouter.openDebug();
            try {
                ARouter.getInstance().destroy();
            } catch (InitException notInitialized) {
                // someone else destroyed it already
            }
        }
        RouteTables.register(
                new ARouter$$Root$$arouterapi(), new ARouter$$Providers$$arouterapi(), // ARouter's own services
                new ARouter$$Root$$app(), new ARouter$$Providers$$app());             // ours (AROUTER_MODULE_NAME=app)
        ARouter.init(app);
        started = app;
    }
}
