/*
 * Shared singleton that has no state or behaviour of its own.
 */
package app.listeners;

public final class NoopListener {
    public static final NoopListener INSTANCE = new NoopListener();
}
