/*
 * Acts as the factory for article data sources. Each createSource builds a new anonymous
 * KeyedDataSource that fetches article pages for the section filter current at that moment. When
 * native ads are on, its rows method inserts placeholder ad rows into each page before the page is
 * shown.
 */
package app.main.core.data.articles;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.Article;
import com.solbevo.clipindia.data.models.Wrappers;

import java.util.ArrayList;
import java.util.List;

import app.common.KeyedDataSource;
import app.data.api.ApiService;
import retrofit2.Call;

/**
 * The articles of the selected sections, page by page; with native ads on, every interval-th row is an ad.
 */
public class ArticleSource extends KeyedDataSource.Factory<Article> {
    // The selected sections' ids joined with commas, or null for all
    public String sections;
    public final boolean nativeAds;
    public final int interval;

    public ArticleSource(String sections, boolean nativeAds, int interval) {
        this.sections = sections;
        this.nativeAds = nativeAds;
        this.interval = interval;
    }

    @Override
    protected KeyedDataSource<Article> createSource() {
        // Copied now so that a source keeps the filter it was created with even after
        // SectionsObserver changes sections; a new filter takes effect only in the next source.
        final String sections = this.sections;
        return new KeyedDataSource<Article>() {
            // Rows emitted by this source across all its pages, ads included; it restarts at zero
            // with each new source, so ad positions run over the whole list rather than each page.
            private int count;

            @Override
            protected Call<Wrappers.Paginated<Article>> request(int page) {
                return MainApplication.component.get(ApiService.class).getArticles(sections, page);
            }

            @Override
            protected List<Article> rows(List<Article> articles) {
                List<Article> rows = new ArrayList<>();
                for (Article article : articles) {
                    // interval must be positive when nativeAds is true, because % 0 throws. With
                    // interval 3: article a gives count 1, b gives 2, c gives 3, so an ad goes
                    // before c. The ad's own count++ makes 4, d gives 5, and e gives 6, so the
                    // next ad goes before e.
                    if (nativeAds && ++count % interval == 0) {
                        Article ad = new Article();
                        // Negative ids (-3, -6, ...) differ for each ad of this source, so an
                        // id-based diff can tell the ads apart.
                        ad.id = -count++;
                        ad.ad = true;
                        rows.add(ad);
                    }
                    rows.add(article);
                }
                return rows;
            }
        };
    }
}
