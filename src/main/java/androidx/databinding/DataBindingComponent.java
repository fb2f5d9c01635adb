package androidx.databinding;

/**
 * The binding component type that the data-binding compiler would generate. The app's binding
 * adapters are static, so it has no members.
 */
public interface DataBindingComponent {
}
