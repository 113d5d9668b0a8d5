package app.main.core.listeners;

import app.listeners.LoadStateMapper;

/**
 * A class to return the load state of the suggestions' latest source.
 */
public final class SuggestionStateFunction extends LoadStateMapper {
    /**
     * The only instance of this class.
     */
    public static final SuggestionStateFunction INSTANCE = new SuggestionStateFunction();
}
