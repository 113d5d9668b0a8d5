package app.main.core.listeners;

import com.solbevo.clipindia.data.models.Article;

import app.common.ListUtils;

/**
 * The mapper's cast throws ClassCastException for anything but an Article.
 */
public final class ArticleKeyMapper {

    /**
     * Maps each Article to its id.
     */
    public final static ListUtils.Mapper INSTANCE = article -> ((Article) article).id;
}
