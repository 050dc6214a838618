/*
 * Immutable row for the reorder list: a row id and its display name.
 */
package app.ui2;

public final class ReorderItem  {
    public final long id;
    public final String name;

    public ReorderItem(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
