package app.events;

/**
 * Tells the lists of clips that what they show changed: the clip's id, or -1 for any.
 */
public class UpdateEvent {
    /**
     * EventSource.DEFAULT_ID (-1) means no single clip, so a list reloads whole.
     */
    public final int id;

    public UpdateEvent(int id) {
        this.id = id;
    }
}
