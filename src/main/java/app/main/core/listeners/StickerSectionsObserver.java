/*
 * Rebuilds the pager and its tabs each time the sections list changes. It sets a new
 * StickerPagerAdapter, then a new TabLayoutMediator names each tab from the section at the same
 * position.
 */
package app.main.core.listeners;

import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.StickerPickerActivity;
import com.solbevo.clipindia.data.models.StickerSection;

import java.util.List;

/**
 * Shows a tab per sticker section, each with a page of the section's stickers.
 */
public final class StickerSectionsObserver implements Observer<List<StickerSection>> {
    public final StickerPickerActivity activity;

    public StickerSectionsObserver(StickerPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<StickerSection> sections) {
        ViewPager2 pager = activity.findViewById(R.id.pager);
        pager.setAdapter(activity.new StickerPagerAdapter(activity));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // attach fills the tabs from the pager's pages and keeps tab selection and pager position
        // in step; each tab's text is the name of the section at that position in the list passed
        // to this call.
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(sections.get(position).name)).attach();
    }
}
