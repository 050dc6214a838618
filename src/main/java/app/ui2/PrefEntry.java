/*
 * Immutable preference entry with two kinds. Kind 1 holds a string value with flag false; kind 2
 * holds a boolean flag with an empty value.
 */
package app.ui2;

public final class PrefEntry {
    public final int kind;
    public final String name;
    public final String value;
    public final boolean flag;

    public PrefEntry(String name, String value) {
        super();
        this.kind = 1;
        this.name = name;
        this.value = value;
        this.flag = false;
    }

    public PrefEntry(String name, boolean flag) {
        super();
        this.kind = 2;
        this.name = name;
        this.value = "";
        this.flag = flag;
    }
}
