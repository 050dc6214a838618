package app.ui2;

/**
 * RemoteConfigHelper under the name RemoteConfigFetchListener uses (RemoteConfigManager =
 * RemoteConfigHelper): instance is the same helper, saveRemoteValue is inherited.
 */
public final class RemoteConfigManager extends RemoteConfigHelper {
    public static final RemoteConfigManager instance = new RemoteConfigManager();
}
