/*
 * A single shared LoadStateMapper for thread lists, adding no behaviour of its own.
 */
package app.listeners;

public final class ThreadLoadStateSelector extends LoadStateMapper {
    public static final ThreadLoadStateSelector INSTANCE = new ThreadLoadStateSelector();
}
