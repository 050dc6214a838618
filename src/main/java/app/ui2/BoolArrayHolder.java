/*
 * Holds a boolean flag array and serves as a dialog choice listener.
 */
package app.ui2;

public final class BoolArrayHolder implements CvaDialogFragment.ChoiceListener {
    public final boolean[] flags;

    public BoolArrayHolder(boolean[] flags) {
        this.flags = flags;
    }
}
