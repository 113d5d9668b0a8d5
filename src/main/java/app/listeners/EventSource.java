package app.listeners;

/**
 * The ids that events name what changed by.
 */
public final class EventSource {
    /**
     * Any item: the lists reload whole.
     */
    public static final int DEFAULT_ID = -1;
}
