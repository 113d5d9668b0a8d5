package app.events;

/**
 * Asks a screen that listens for it to make a clip: the record button's tap.
 */
public class CreateClipEvent {
}
