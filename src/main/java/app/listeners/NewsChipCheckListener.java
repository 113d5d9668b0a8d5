/*
 * Keeps the news view model's list of selected section ids in step with a chip's checked state and
 * tints the chip to match.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.ArticleSection;
import com.solbevo.clipindia.fragments.NewsFragment;

public final class NewsChipCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NewsFragment.SectionAdapter adapter;
    public final ArticleSection section;
    public final NewsFragment.SectionViewHolder holder;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        var list = adapter.fragment.viewModel.sectionIds.getValue();
        // Checking an id that is already listed, or unchecking one that is absent, changes nothing
        // but still republishes the list.
        if (!checked || list.contains(section.id)) {
            if (!checked && list.contains(section.id)) {
                // Integer.valueOf makes remove(Object) drop the id as a value; remove(int) would
                // treat it as an index.
                list.remove(Integer.valueOf(section.id));
                holder.chip.setChipBackgroundColorResource(R.color.chipColor);
            }
        } else {
            list.add(section.id);
            holder.chip.setChipBackgroundColorResource(R.color.colorPrimary);
        }
        // Setting the mutated list again notifies the observers.
        adapter.fragment.viewModel.sectionIds.setValue(list);
    }

    public NewsChipCheckListener(NewsFragment.SectionAdapter adapter, ArticleSection section,
            NewsFragment.SectionViewHolder holder) {
        this.adapter = adapter;
        this.section = section;
        this.holder = holder;
    }
}
