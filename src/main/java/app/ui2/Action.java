package app.ui2;

/**
 * Dismissal hook. DismissListener2 accepts a null Action and then skips it.
 */
public interface Action {
    void onDismiss();
}
