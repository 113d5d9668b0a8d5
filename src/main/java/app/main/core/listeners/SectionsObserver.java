/*
 * Turns the selected section ids into the comma-joined filter that the article factory uses. Only
 * when that filter differs from the current one does it store the new filter and invalidate the
 * current article source, so that the next source loads with it.
 */
package app.main.core.listeners;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.fragments.NewsFragment;

import java.util.List;
import java.util.Objects;

import app.main.core.data.articles.ArticleSource;

/**
 * Loads the articles of the selected sections (all when none is) once the selection changes.
 */
public final class SectionsObserver implements Observer<List<Integer>> {
    public final NewsFragment fragment;

    public SectionsObserver(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<Integer> ids) {
        ArticleSource articles = fragment.viewModel.articleSource;
        // For example, ids [3, 7] give "3,7" and an empty list gives null; order matters, so [7,
        // 3] counts as a change.
        String sections = ids.isEmpty() ? null : TextUtils.join(",", ids);
        if (!Objects.equals(sections, articles.sections)) {
            articles.sections = sections;
            new RefreshListener(fragment).onRefresh();
        }
    }
}
