/*
 * Calls submitList on the fragment's ArticleAdapter with each PagedList of articles that is
 * emitted; the observer holds no state besides that adapter.
 */
package app.main.core.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.solbevo.clipindia.data.models.Article;
import com.solbevo.clipindia.fragments.NewsFragment;

/**
 * Hands each new page list of articles to the adapter.
 */
public final class ArticleSubmitObserver implements Observer<PagedList<Article>> {
    public final NewsFragment.ArticleAdapter adapter;

    public ArticleSubmitObserver(NewsFragment.ArticleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(PagedList<Article> articles) {
        adapter.submitList(articles);
    }
}
