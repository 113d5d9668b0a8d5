/*
 * Maps a list element, cast to ArticleSection, to its id for ListUtils.
 */
package app.listeners;

import app.common.ListUtils;

import com.solbevo.clipindia.data.models.ArticleSection;

public final class ArticleSectionIdMapper {

    public final static ListUtils.Mapper INSTANCE = section -> ((ArticleSection) section).id;

}
