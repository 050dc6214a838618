package app.ui2;

/**
 * onFetchComplete receives the result of committing the fetched values to preferences; it runs when
 * the fetch completes, whether it succeeded or failed. onFinished runs after it every time, also
 * when the completion listener was dropped with its activity.
 */
public interface ConfigCallback {
    void onFetchComplete(boolean saved);

    void onFinished();
}
