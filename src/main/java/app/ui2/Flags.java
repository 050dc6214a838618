/*
 * Holds a static, process-wide initialized flag that starts false.
 */
package app.ui2;

public abstract class Flags {
    public static boolean initialized = false;
}
