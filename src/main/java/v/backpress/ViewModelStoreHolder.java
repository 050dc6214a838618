package v.backpress;

import androidx.lifecycle.ViewModelStore;

/**
 * Holds one ViewModelStore field, which stays null until assigned.
 */
public final class ViewModelStoreHolder {
    public ViewModelStore viewModelStore;
}
