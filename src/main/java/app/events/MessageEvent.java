package app.events;

/**
 * Tells the chat screens that a message came in the thread with this id.
 */
public class MessageEvent {
    /**
     * Listeners compare this id with the thread they show.
     */
    public final int threadId;

    public MessageEvent(int threadId) {
        this.threadId = threadId;
    }
}
