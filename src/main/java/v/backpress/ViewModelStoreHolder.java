package v.backpress;

import v.r.b0;

/**
 * Holds one b0 field, which stays null until assigned.
 */
public final class ViewModelStoreHolder {
    public b0 viewModelStore;
}
