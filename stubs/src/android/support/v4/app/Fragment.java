// Stand-in (stubs/): the old support library class that ARouter 1.5.2 names; not the real library.
package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment, which ARouter 1.5.2 (built before AndroidX, normally
 * "jetified" by the Android Gradle plugin) still names:
 *  - arouter-compiler looks the type up in RouteProcessor.parseRoutes and fails with an NPE when it is absent;
 *  - arouter-api tests {@code instanceof android.support.v4.app.Fragment} when it navigates to a fragment route.
 * No app class extends it, so @Route stays usable on Activities and IProvider classes only
 * (an androidx Fragment with @Route is rejected by the compiler: "unsupported class").
 */
public class Fragment {
    public void setArguments(android.os.Bundle args) {
    }
}
