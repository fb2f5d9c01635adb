// Part of the app's data-binding mapper (the compiler would generate it; none runs here): finds the hand-written
// binding class of a layout by the compiler's naming (activity_general -> ActivityGeneralBinding).
package androidx.databinding;

import android.view.View;

class NamedBindingMapper extends DataBinderMapper {
    private static final String[] PACKAGES = {"com.ixvafen.scanner.databinding.", "app.scanner.ui.", "common."};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String name = view.getResources().getResourceEntryName(layoutId);
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("_")) {
            if (!part.isEmpty()) sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        String camel = sb.toString();
        // The compiler names a layout's class after the whole layout name; some classes drop the "Activity" prefix.
        String[] names = {camel + "Binding", camel.replaceFirst("^Activity", "") + "Binding"};
        for (String pkg : PACKAGES) {
            for (String n : names) {
                try {
                    Class<?> cls = Class.forName(pkg + n);
                    return (ViewDataBinding) cls.getConstructor(DataBindingComponent.class, View.class).newInstance(component, view);
                } catch (ClassNotFoundException e) {
                    // try the next name
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot bind " + name, e);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
