/*
 * A factory whose every createSource returns a new anonymous KeyedDataSource that only overrides
 * request. Each call fetches one page of article sections from the API service; the factory takes
 * no filter and keeps no state.
 */
package app.main.core.data.sections;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.ArticleSection;
import com.solbevo.clipindia.data.models.Wrappers;

import app.common.KeyedDataSource;
import app.data.api.ApiService;
import retrofit2.Call;

/**
 * The news sections, page by page.
 */
public class SectionSource extends KeyedDataSource.Factory<ArticleSection> {
    @Override
    protected KeyedDataSource<ArticleSection> createSource() {
        return new KeyedDataSource<ArticleSection>() {
            @Override
            protected Call<Wrappers.Paginated<ArticleSection>> request(int page) {
                return MainApplication.component.get(ApiService.class).getArticleSections(page);
            }
        };
    }
}
