/*
 * A mutable record for one menu entry: a label, an int kind that ItemClickListener switches on, a
 * value, a size and an extra string.
 */
package app.ui2;

public final class ItemInfo {
    public String label;
    public int kind;
    public String value;
    public int size;
    public String extra;

    /**
     * The copy shares the String references, which is harmless since Strings are immutable. A null
     * argument throws.
     */
    public ItemInfo(ItemInfo other) {
        this.label = other.label;
        this.kind = other.kind;
        this.value = other.value;
        this.size = other.size;
        this.extra = other.extra;
    }

    public ItemInfo(String label, int kind, String value, int size, String extra) {
        this.label = label;
        this.kind = kind;
        this.value = value;
        this.size = size;
        this.extra = extra;
    }
}
