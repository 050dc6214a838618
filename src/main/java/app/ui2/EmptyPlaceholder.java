/*
 * An empty final class with no members besides its implicit constructor.
 */
package app.ui2;

public final class EmptyPlaceholder {}
