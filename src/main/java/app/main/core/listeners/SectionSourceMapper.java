package app.main.core.listeners;

import app.listeners.LoadStateMapper;

/**
 * A class to return the load state of the sections' latest source.
 */
public final class SectionSourceMapper extends LoadStateMapper {
    /**
     * The only instance of this class.
     */
    public static final SectionSourceMapper INSTANCE = new SectionSourceMapper();
}
