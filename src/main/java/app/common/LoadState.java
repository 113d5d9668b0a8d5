package app.common;

/**
 * Where the loading of a list or a screen's data stands.
 */
public enum LoadState {
    /**
     * The names must match LoadingState's, which callers map onto by name.
     */
    IDLE, LOADING, LOADED, ERROR
}
