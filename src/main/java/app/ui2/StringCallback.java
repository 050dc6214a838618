/*
 * Callback with one method that takes a single String and returns nothing.
 */
package app.ui2;

public interface StringCallback {
    void onResult(String str);
}
