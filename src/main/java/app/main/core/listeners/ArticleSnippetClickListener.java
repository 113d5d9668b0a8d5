/*
 * Behaves exactly like the title listener: a click on the article's snippet runs the same
 * open-article-or-ad logic.
 */
package app.main.core.listeners;

import com.solbevo.clipindia.data.models.Article;
import com.solbevo.clipindia.fragments.NewsFragment;

/**
 * The same for the article's snippet.
 */
public final class ArticleSnippetClickListener extends ArticleTitleClickListener {

    public ArticleSnippetClickListener(NewsFragment.ArticleAdapter adapter, Article article) {
        super(adapter, article);
    }
}
