/*
 * Owner type that SavedStateController accepts; it only restates the inherited
 * getSavedStateRegistry.
 */
package v.savedstate;

import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

public interface SavedStateOwner extends SavedStateRegistryOwner {
    SavedStateRegistry getSavedStateRegistry();
}
