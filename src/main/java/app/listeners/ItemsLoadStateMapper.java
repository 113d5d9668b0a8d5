package app.listeners;

import androidx.arch.core.util.Function;

import app.data.ItemsDataSource;

/**
 * A class to return the state of an items data source.
 */
public final class ItemsLoadStateMapper implements Function {
    /**
     * The only instance of this class.
     */
    public static final ItemsLoadStateMapper INSTANCE = new ItemsLoadStateMapper();

    /**
     * A raw Function, so any input other than an ItemsDataSource throws ClassCastException at run
     * time.
     */
    @Override
    public Object apply(final Object input) {
        // Inputs must be ItemsDataSource instances. The result is the source's state field.
        return ((ItemsDataSource) input).state;
    }
}
