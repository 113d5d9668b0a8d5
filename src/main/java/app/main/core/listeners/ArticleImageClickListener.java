/*
 * Behaves exactly like the title listener: a click on the article's image runs the same
 * open-article-or-ad logic.
 */
package app.main.core.listeners;

import com.solbevo.clipindia.data.models.Article;
import com.solbevo.clipindia.fragments.NewsFragment;

/**
 * The same for the article's image.
 */
public final class ArticleImageClickListener extends ArticleTitleClickListener {

    public ArticleImageClickListener(NewsFragment.ArticleAdapter adapter, Article article) {
        super(adapter, article);
    }
}
