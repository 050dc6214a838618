/*
 * Wraps an androidx SavedStateRegistryController for one owner and exposes its registry.
 * performRestore must run exactly once, while the owner's lifecycle is still INITIALIZED. A later
 * call, or a second call, throws IllegalStateException. performSave writes the state of every
 * registered provider into the caller's Bundle.
 */
package v.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;

import java.util.Map;
import java.util.Objects;

public final class SavedStateController {
    public final SavedStateOwner owner;
    public final SavedStateRegistry savedStateRegistry;
    private final SavedStateRegistryController controller;

    public SavedStateController(SavedStateOwner savedStateOwner) {
        this.owner = savedStateOwner;
        // The controller is built from the owner, and its registry is fetched once and kept for
        // this object's lifetime.
        this.controller = SavedStateRegistryController.create(savedStateOwner);
        this.savedStateRegistry = this.controller.getSavedStateRegistry();
    }

    public void performRestore(Bundle bundle) {
        Lifecycle lifecycle = this.owner.getLifecycle();
        // The lifecycle check comes first, so a late call reports the stage error even if the
        // registry was never restored.
        if (lifecycle.getCurrentState() == Lifecycle.State.INITIALIZED) {
            SavedStateRegistry registry = this.savedStateRegistry;
            if (!registry.isRestored()) {
                this.controller.performRestore(bundle);
                return;
            }
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
    }

    public void performSave(Bundle bundle) {
        SavedStateRegistry registry = this.savedStateRegistry;
        Objects.requireNonNull(registry);
        this.controller.performSave(bundle);
    }
}
