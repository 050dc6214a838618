package v.savedstate;

import v.savedstate.a;
import v.r.i;

public interface SavedStateOwner extends i {
    a getSavedStateRegistry();
}
