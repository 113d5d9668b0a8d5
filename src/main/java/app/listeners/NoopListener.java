package app.listeners;

/**
 * A shared, stateless instance that declares no members of its own.
 */
public final class NoopListener implements g.b.a.a.g_2 {
    public static final NoopListener INSTANCE = new NoopListener();
}
