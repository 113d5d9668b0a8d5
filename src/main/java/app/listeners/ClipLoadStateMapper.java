package app.listeners;

import androidx.arch.core.util.Function;

import app.data.ClipDataSource;

/**
 * A class to return the state of a clip data source.
 */
public final class ClipLoadStateMapper implements Function {
    /**
     * The only instance of this class.
     */
    public static final ClipLoadStateMapper INSTANCE = new ClipLoadStateMapper();

    /**
     * A raw Function, so a wrong input type fails only at run time with ClassCastException.
     */
    @Override
    public Object apply(final Object input) {
        // Inputs must be ClipDataSource instances. The result is the source's state field.
        return ((ClipDataSource) input).state;
    }
}
