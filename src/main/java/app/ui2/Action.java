package app.ui2;

/**
 * Dismissal hook. CancelActionListener accepts a null Action and then skips it.
 */
public interface Action {
    void onDismiss();
}
