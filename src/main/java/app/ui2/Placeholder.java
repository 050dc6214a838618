/*
 * Marker interface with no methods.
 */
package app.ui2;

public interface Placeholder {
}
