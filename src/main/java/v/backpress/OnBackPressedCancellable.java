package v.backpress;

import androidx.activity.OnBackPressedDispatcher;

import v.backpress.a;
import v.o.b.z_2;

public class OnBackPressedCancellable implements a {
    public final z_2 callbacks;
    public final OnBackPressedDispatcher dispatcher;

    public OnBackPressedCancellable(OnBackPressedDispatcher onBackPressedDispatcher, z_2 callback) {
        this.dispatcher = onBackPressedDispatcher;
        this.callbacks = callback;
    }

    @Override
    public void cancel() {
        // Removes both links, dispatcher to callback and callback to this handle, so neither keeps
        // the other.
        this.dispatcher.b.remove(this.callbacks);
        this.callbacks.b.remove(this);
    }
}
