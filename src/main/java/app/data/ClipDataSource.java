package app.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.Clip;
import com.solbevo.clipindia.data.models.Wrappers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.KeyedDataSource;
import app.data.api.ApiService;
import retrofit2.Call;

/**
 * The clips the server lists for the filters of a screen's arguments ("sections", "hashtags", "clips",
 * "song", "user", "keyword"), page by page.
 */
public class ClipDataSource extends KeyedDataSource<Clip> {

    /**
     * Every source from one factory holds the same map.
     */
    private final Map<String, String> filters;

    public ClipDataSource(Map<String, String> filters) {
        this.filters = filters;
    }

    @Override
    protected Call<Wrappers.Paginated<Clip>> request(int page) {
        return MainApplication.component.get(ApiService.class).getClips(page, filters);
    }

    public static class Factory extends KeyedDataSource.Factory<Clip> {
        private final Map<String, String> filters = new HashMap<>();

        // A list goes as its values joined with commas.
        public Factory(Bundle args) {
            // Every argument becomes a filter under its own key. For example, hashtags [a, b] is
            // sent as hashtags=a,b, and a null value as the text "null".
            for (String key : args.keySet()) {
                Object value = args.get(key);
                filters.put(key, value instanceof List ? TextUtils.join(",", (List<?>) value) : String.valueOf(value));
            }
        }

        @Override
        protected KeyedDataSource<Clip> createSource() {
            // The map is filled only in the factory's constructor, so every new source asks with
            // the same filters.
            return new ClipDataSource(filters);
        }
    }
}
