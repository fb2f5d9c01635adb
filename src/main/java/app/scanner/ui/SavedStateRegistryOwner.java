/*
 * A LifecycleOwner that also hands out a SavedStateRegistry.
 */
package app.scanner.ui;

import androidx.lifecycle.LifecycleOwner;

import androidx.savedstate.SavedStateRegistry;

public interface SavedStateRegistryOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
