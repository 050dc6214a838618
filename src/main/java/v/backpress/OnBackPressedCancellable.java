package v.backpress;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;

/**
 * The handle that removes a back-press callback again (androidx.activity keeps its Cancellable
 * interface package-private, so this class stands on its own).
 */
public class OnBackPressedCancellable {
    public final OnBackPressedCallback callback;
    public final OnBackPressedDispatcher dispatcher;

    public OnBackPressedCancellable(OnBackPressedDispatcher onBackPressedDispatcher, OnBackPressedCallback callback) {
        this.dispatcher = onBackPressedDispatcher;
        this.callback = callback;
    }

    public void cancel() {
        // Removes both links, dispatcher to callback and callback to this handle, so neither keeps
        // the other.
        this.callback.remove();
    }
}
