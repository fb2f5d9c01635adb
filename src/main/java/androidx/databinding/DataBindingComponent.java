// The app's DataBindingComponent, which the data-binding compiler would generate (none runs here): the app
// has no binding adapters that need an instance, so it declares no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
