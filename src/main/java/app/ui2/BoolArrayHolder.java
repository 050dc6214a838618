package app.ui2;

/**
 * Keeps the given array itself, so writes to flags are seen by the caller.
 */
public final class BoolArrayHolder implements CvaDialogFragment.ChoiceListener {
    public final boolean[] flags;
    /** flags under the name CouponClickListener 1 reads. */
    public boolean[] getStates() { return flags; }

    public BoolArrayHolder(boolean[] flags) {
        this.flags = flags;
    }
}
