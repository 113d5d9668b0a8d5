/*
 * Key extractor for KeyedDataSource that uses an Item's id as the key; the shared INSTANCE holds
 * no state.
 */
package app.ui.listeners;

import com.solbevo.clipindia.data.models.Item;

import app.common.KeyedDataSource;

public final class ItemIdExtractor implements KeyedDataSource.KeyExtractor {

    public static final ItemIdExtractor INSTANCE = new ItemIdExtractor();

    @Override
    public Object getKey(Object item) {
        return ((Item) item).id;
    }

}
