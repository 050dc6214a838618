package app.ui2;

/**
 * onDone receives the result of committing the fetched values to preferences.
 */
public interface ConfigCallback {
    void onDone(boolean ok);

    void onCancel();
}
