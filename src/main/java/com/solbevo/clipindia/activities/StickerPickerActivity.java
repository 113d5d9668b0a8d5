/*
 * Lets the user browse sticker sections in a tabbed pager and close it from the header.
 * StickerViewModel holds the loaded sections and a load state; onCreate registers observers on
 * both. onResume starts a fetch of the first page of sections whenever none are loaded and no
 * fetch is running, and StickerSectionsCallback receives the result. StickerPagerAdapter reads the
 * same sections list for the tab count and for the section each page shows.
 */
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
import app.listeners.StickerListFragment;
import app.main.core.listeners.StickerLoadStateObserver;
import app.main.core.listeners.StickerPickerCloseClickListener;
import app.main.core.listeners.StickerSectionsCallback;
import app.main.core.listeners.StickerSectionsObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * An activity used to pick a sticker.
 */
public class StickerPickerActivity extends AppCompatActivity {
    /**
     * loadState starts IDLE, so the first onResume triggers a load.
     */
    public static class StickerViewModel extends ViewModel {

        /**
         * The current sections.
         */
        public MutableLiveData<List<StickerSection>> sections = new MutableLiveData<>();

        /**
         * The current load state.
         */
        public final MutableLiveData<LoadState> loadState = new MutableLiveData<>(LoadState.IDLE);
    }

    /**
     * An instance of the view model to hold state for the activity.
     */
    public StickerViewModel viewModel;

    @Override
    public void onResume() {
        super.onResume();

        List<StickerSection> currentSections = viewModel.sections.getValue();
        LoadState currentState = viewModel.loadState.getValue();
        // The LOADING check stops a second request when the activity resumes before the first has
        // answered; a null or empty list qualifies for another attempt on a later resume once the
        // state has left LOADING.
        if ((currentSections == null || currentSections.isEmpty()) && currentState != LoadState.LOADING) {
            // Set before enqueueing, so the state already reads LOADING when the callback runs.
            viewModel.loadState.setValue(LoadState.LOADING);
            MainApplication.component.get(ApiService.class).getStickerSections(null, 1).enqueue(new StickerSectionsCallback(this));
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

        // Observers follow this activity's lifecycle and receive the current values as soon as it
        // starts.
        viewModel = new ViewModelProvider(this).get(StickerViewModel.class);
        viewModel.sections.observe(this, new StickerSectionsObserver(this));
        viewModel.loadState.observe(this, new StickerLoadStateObserver(this, emptyView, progressView));
    }

    /**
     * Adapter to load the tabbed view pager.
     */
    public class StickerPagerAdapter extends FragmentStateAdapter {

        /**
         * Attaches fragments to this activity's fragment manager and lifecycle.
         */
        public StickerPagerAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager(), activity.getLifecycle());
        }

        @Override
        public Fragment createFragment(int position) {
            // Requires sections to hold a list; each page gets its section id as the "section"
            // argument of a StickerListFragment.
            int section = viewModel.sections.getValue().get(position).id;
            StickerListFragment fragment = new StickerListFragment();
            Bundle args = new Bundle();
            args.putInt("section", section);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Requires sections to hold a list whenever the pager asks for the count; the number
            // of tabs equals the number of sections.
            return viewModel.sections.getValue().size();
        }

    }

}
