/*
 * The single-method callback that ItemClickListener uses to report the label of a chosen menu
 * entry.
 */
package app.ui2;

public interface MenuSelectCallback {
    void onSelect(String value);
}
