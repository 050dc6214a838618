package v.savedstate;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;

public final class SavedStateController {
    public final SavedStateOwner owner;
    public final SavedStateRegistry savedStateRegistry;
    private final SavedStateRegistryController controller;

    public SavedStateController(SavedStateOwner savedStateOwner) {
        this.owner = savedStateOwner;
        this.controller = SavedStateRegistryController.create(savedStateOwner);
        this.savedStateRegistry = this.controller.getSavedStateRegistry();
    }

    /**
     * Must be called while the lifecycle is still INITIALIZED, and only once per registry;
     * otherwise it throws.
     */
    public void performRestore(Bundle bundle) {
        // With a null bundle there is no restored state. The registry reads its state from the
        // key performSave writes.
        this.controller.performRestore(bundle);
    }

    /**
     * bundle must be non-null. All saved state goes under one nested key.
     */
    public void performSave(Bundle bundle) {
        // Restored entries go in first, so a provider registered under the same key overwrites
        // them.
        this.controller.performSave(bundle);
    }
}
