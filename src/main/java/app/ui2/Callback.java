/*
 * Listener with one no-argument method that returns nothing.
 */
package app.ui2;

public interface Callback {
    void onDone();
}
