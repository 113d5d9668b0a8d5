package com.solbevo.clipindia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.StickerSection;

import app.common.LoadState;
import app.data.api.ApiService;
import app.main.core.fragments.StickerListFragment;
import app.main.core.listeners.StickerLoadStateObserver;
import app.main.core.listeners.StickerPickerCloseClickListener;
import app.main.core.listeners.StickerSectionsCallback;
import app.main.core.listeners.StickerSectionsObserver;

import e.b.b.i_2;
import e.p.c.l_2;
import e.s.e0;
import e.s.f0;
import e.s.u;

import java.util.List;

/**
 * An activity used to pick a sticker.
 */
public class StickerPickerActivity extends i_2 {
    public static class StickerViewModel extends e0 {

        /**
         * The current sections.
         */
        public u<List<StickerSection>> sections = new u<>();

        /**
         * The current load state.
         */
        public final u<LoadState> loadState = new u<>(LoadState.IDLE);
    }

    /**
     * An instance of the view model to hold state for the activity.
     */
    public StickerViewModel viewModel;

    @Override
    public void onResume() {
        super.onResume();

        List<StickerSection> currentSections = viewModel.sections.d();
        LoadState currentState = viewModel.loadState.d();
        // A load starts only when no sections are held and none is in flight, so repeated resumes
        // do not send duplicate requests.
        if ((currentSections == null || currentSections.isEmpty()) && currentState != LoadState.LOADING) {
            // LOADING is set before the request, so a resume during the call sees it and skips.
            viewModel.loadState.j(LoadState.LOADING);
            MainApplication.component.get(ApiService.class).getStickerSections(null, 1).I(new StickerSectionsCallback(this));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sticker_picker);

        ImageButton back = this.findViewById(R.id.header_back);
        back.setImageResource(R.drawable.ic_baseline_close_24);
        back.setOnClickListener(new StickerPickerCloseClickListener(this));

        TextView headerTitle = this.findViewById(R.id.header_title);
        headerTitle.setText(R.string.sticker_label);

        this.findViewById(R.id.header_more).setVisibility(View.GONE);

        View emptyView = this.findViewById(R.id.empty);
        View progressView = this.findViewById(R.id.loading);

        viewModel = new f0(this).a(StickerViewModel.class);
        // The observers are attached here, before onResume starts the first load, so they see the
        // LOADING state and the loaded sections.
        viewModel.sections.f(this, new StickerSectionsObserver(this));
        viewModel.loadState.f(this, new StickerLoadStateObserver(this, emptyView, progressView));
    }

    /**
     * Adapter to load the tabbed view pager.
     */
    public class StickerPagerAdapter extends FragmentStateAdapter {

        public StickerPagerAdapter(l_2 activity) {
            super(activity.getSupportFragmentManager(), activity.getLifecycle());
        }

        @Override
        public Fragment f(int position) {
            // This reads sections at call time, so the list must be set and position must be below
            // its size. The fragment receives the section id under "section", not the position.
            int section = viewModel.sections.d().get(position).id;
            StickerListFragment fragment = new StickerListFragment();
            Bundle args = new Bundle();
            args.putInt("section", section);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // This also needs sections to hold a list before the adapter is first queried.
            return viewModel.sections.d().size();
        }

    }

}
