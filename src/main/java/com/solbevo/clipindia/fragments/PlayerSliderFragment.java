/*
 * Shows clips as pages of a pager, each page being a ClipFragment built from one clip. The view
 * model is created once per fragment and survives configuration changes. It holds the data-source
 * factory built from the arguments, the paged clips it produces (15 per page) and a load state
 * that follows whichever source the factory currently exposes. onViewCreated connects the state to
 * the refresh spinner and the tooltip, and the clips to the adapter's differ. Update events posted
 * on EventBus while the fragment exists cause the same reload as a pull.
 */
package com.solbevo.clipindia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Clip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.LoadState;
import app.data.ClipDataSource;
import app.events.UpdateEvent;
import app.listeners.ClipFragment;
import app.listeners.ClipIdMapper;
import app.listeners.ClipLoadStateMapper;
import app.listeners.PlayerSliderRefreshListener;
import app.paging.ItemDiffCallback;
import app.ui.listeners.TooltipObserver;

/**
 * Clips one a page, swiped up and down: the home feed, or the clips that the arguments' filters select
 * under the argument "title".
 */
public class PlayerSliderFragment extends Fragment {

    /**
     * All three fields stay null until the first onCreate of the owning fragment fills them.
     */
    public static class PlayerSliderViewModel extends ViewModel {
        public ClipDataSource.Factory factory;
        public LiveData<PagedList<Clip>> clips;
        public LiveData<LoadState> state;
    }

    public PlayerSliderViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(PlayerSliderViewModel.class);
        // A ViewModel kept across a configuration change already has its factory, so the existing
        // LiveData is reused and loaded pages are not fetched again.
        if (viewModel.factory == null) {
            // Without arguments the factory gets an empty Bundle; onViewCreated also hides the
            // header in that case.
            viewModel.factory = new ClipDataSource.Factory(getArguments() == null ? new Bundle() : getArguments());
            viewModel.clips = new LivePagedListBuilder<>(viewModel.factory, 15).build();
            // switchMap re-subscribes whenever factory.source emits a new source, as happens on a
            // reload, so the state always describes the current source and not one already
            // replaced.
            viewModel.state = Transformations.switchMap(viewModel.factory.source, ClipLoadStateMapper.INSTANCE);
        }
        // Registration is paired with unregister in onDestroy, not with the view callbacks, so
        // events arrive for the fragment's whole life, including while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_slider, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header, with its back button and title, appears only when the fragment was opened
        // with arguments.
        view.findViewById(R.id.header).setVisibility(getArguments() == null ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.header_back).setOnClickListener(v -> ((MainActivity) requireActivity()).goBack());
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.header_title)).setText(getArguments().getString("title"));
        }
        SwipeRefreshLayout refresh = view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new PlayerSliderRefreshListener(this));
        // Any state other than LOADING ends the spinner, whether the load finished or failed.
        viewModel.state.observe(getViewLifecycleOwner(), state -> {
            if (state != LoadState.LOADING) {
                refresh.setRefreshing(false);
            }
        });
        ClipPagerAdapter adapter = new ClipPagerAdapter();
        ((ViewPager2) view.findViewById(R.id.pager)).setAdapter(adapter);
        // The clips once loaded, and the record button's tooltip the first time: once the screen is
        // attached, where the tooltip's anchor is
        view.post(() -> {
            // The posted runnable can run after this view was destroyed or replaced; the identity
            // check skips it in that case, which also prevents getViewLifecycleOwner from
            // throwing.
            if (getView() == view) {
                viewModel.state.observe(getViewLifecycleOwner(), new TooltipObserver((MainActivity) requireActivity(), view.findViewById(R.id.content), view.findViewById(R.id.loading)));
            }
        });
        // Each new PagedList goes to the differ, which computes the changes and passes them to the
        // adapter through AdapterListUpdateCallback.
        viewModel.clips.observe(getViewLifecycleOwner(), adapter.differ::submitList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        // Reuses the pull-to-refresh reload without needing the gesture or the spinner.
        new PlayerSliderRefreshListener(this).onRefresh();
    }

    // Pages are known by their clip's id, so that a reload that moves clips moves their pages.
    public class ClipPagerAdapter extends FragmentStateAdapter {
        /**
         * The differ reports its changes to this adapter and compares clips through the id mapper
         * given to ItemDiffCallback.
         */
        public final AsyncPagedListDiffer<Clip> differ = new AsyncPagedListDiffer<>(new AdapterListUpdateCallback(this),
                new AsyncDifferConfig.Builder<>(new ItemDiffCallback<Clip>(ClipIdMapper.INSTANCE)).build());

        public ClipPagerAdapter() {
            super(PlayerSliderFragment.this);
        }

        @Override
        public int getItemCount() {
            // The item count and the items themselves come only from the differ; the adapter keeps
            // no list of its own.
            return differ.getItemCount();
        }

        @Override
        public long getItemId(int position) {
            // The clip id serves as the stable id that FragmentStateAdapter uses to keep and
            // restore each page's fragment.
            return differ.getItem(position).id;
        }

        @Override
        public boolean containsItem(long itemId) {
            // FragmentStateAdapter calls this to decide whether a kept fragment's id still exists.
            // The method does a linear scan, and with no list yet every id counts as absent.
            if (differ.getCurrentList() != null) {
                for (Clip clip : differ.getCurrentList()) {
                    if (clip.id == itemId) {
                        return true;
                    }
                }
            }
            return false;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Bundle args = new Bundle();
            // The clip reaches the page as its "clip" argument, so Clip has to be Serializable.
            args.putSerializable("clip", differ.getItem(position));
            Fragment fragment = new ClipFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
