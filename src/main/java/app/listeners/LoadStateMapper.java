package app.listeners;

import androidx.arch.core.util.Function;

import app.common.KeyedDataSource;

/**
 * A class to return the load state of a paged source.
 */
public class LoadStateMapper implements Function {
    /**
     * The only instance of this class.
     */
    public static final LoadStateMapper INSTANCE = new LoadStateMapper();

    /**
     * A raw Function, so a wrong input type fails only at run time with ClassCastException.
     */
    @Override
    public Object apply(final Object input) {
        // Inputs must be KeyedDataSource instances. The result is the source's state field.
        return ((KeyedDataSource<?>) input).state;
    }
}
