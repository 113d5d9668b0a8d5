package app.listeners;

import app.events.UpdateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A class to send a message to the event bus.
 */
public final class EventPostRunnable implements Runnable {
    /**
     * The only instance of this class.
     */
    public static final EventPostRunnable INSTANCE = new EventPostRunnable();

    /**
     * The single shared instance holds no state, so it can be run any number of times.
     */
    @Override
    public void run() {
        EventBus.getDefault().post(new UpdateEvent(EventSource.DEFAULT_ID));
    }
}
