package app.main.core.listeners;

import android.view.View;

import com.solbevo.clipindia.data.models.Article;
import com.solbevo.clipindia.fragments.NewsFragment;

/**
 * Opens the article, or the interstitial ad in its place when its turn has come.
 */
public class ArticleTitleClickListener implements View.OnClickListener {
    public final NewsFragment.ArticleAdapter adapter;
    public final Article article;

    public ArticleTitleClickListener(NewsFragment.ArticleAdapter adapter, Article article) {
        this.adapter = adapter;
        this.article = article;
    }

    @Override
    public void onClick(View v) {
        // The fragment comes from the adapter, not the clicked view; NewsFragment chooses between
        // the article and the ad.
        NewsFragment.openArticleWithAd(adapter.fragment, article);
    }
}
