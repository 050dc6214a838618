package v.backpress;

import androidx.activity.OnBackPressedDispatcher;

import v.r.i;

/**
 * Adds access to a back-press dispatcher on top of i.
 */
public interface OnBackPressedOwner extends i {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
