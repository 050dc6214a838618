package v.savedstate;

import android.os.Bundle;

import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry$1;

import java.util.Map;
import java.util.Objects;

import v.savedstate.a;
import v.c.a.b.e;
import v.r.f;
import v.r.k;

public final class SavedStateController {
    public final SavedStateOwner owner;
    public final a savedStateRegistry;

    public SavedStateController(SavedStateOwner savedStateOwner) {
        this.owner = savedStateOwner;
        this.savedStateRegistry = new a();
    }

    /**
     * Must be called while the lifecycle is still INITIALIZED, and only once per registry;
     * otherwise it throws.
     */
    public void performRestore(Bundle bundle) {
        f lifecycle = this.owner.getLifecycle();
        if (((k) lifecycle).b_3 == f.b.INITIALIZED) {
            lifecycle.a(new Recreator(this.owner));
            a registry = this.savedStateRegistry;
            if (!registry.c) {
                if (bundle != null) {
                    // With a null bundle there is no restored state. The key matches the one
                    // performSave writes.
                    registry.b = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
                }
                lifecycle.a(new SavedStateRegistry$1(registry));
                // The flag is set last, so a second call reaches the exception below.
                registry.c = true;
                return;
            }
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
    }

    /**
     * bundle must be non-null. All saved state goes under one nested key.
     */
    public void performSave(Bundle bundle) {
        a registry = this.savedStateRegistry;
        Objects.requireNonNull(registry);
        Bundle savedState = new Bundle();
        Bundle restoredState = registry.b;
        if (restoredState != null) {
            // Restored entries go in first, so a provider registered under the same key overwrites
            // them.
            savedState.putAll(restoredState);
        }
        e.a iterator = registry.a_3.g();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            savedState.putBundle((String) entry.getKey(), ((a.b) entry.getValue()).a());
        }
        bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", savedState);
    }
}
