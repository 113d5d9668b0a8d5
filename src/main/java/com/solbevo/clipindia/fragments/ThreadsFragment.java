/*
 * Shows the user's conversation threads as a paged list loaded 15 at a time from ThreadDataSource.
 * The fragment-scoped view model owns the data source factory. Its load state follows whichever
 * data source the factory currently publishes. The list reloads when the current source is
 * invalidated. That happens on resume when MainViewModel.needsRefresh is set, or on a MessageEvent
 * received between onStart and onStop. Swipe-to-refresh is handed to ThreadsRefreshListener. Rows
 * show avatar, handle, verified badge and the latest message with its relative time.
 */
package com.solbevo.clipindia.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.events.MessageEvent;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import app.paging.ItemDiffCallback;
import app.common.KeyedDataSource;
import app.common.LoadState;
import app.sources.ThreadDataSource;
import app.listeners.PagedListObserver;
import app.listeners.ThreadsLoadStateObserver;
import app.listeners.ThreadsRefreshListener;
import app.listeners.ThreadClickListener;
import app.listeners.ThreadIdSelector;
import app.listeners.ThreadLoadStateSelector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * A {@code Fragment} representing the threads list feature session.
 */
public class ThreadsFragment extends Fragment {

    public static final int INITIAL_OFFSET = 0;

    /**
     * Fragment-scoped, so the paged list and its data source outlast a rebuilt view.
     */
    public ThreadsViewModel threadsViewModel;
    /**
     * Activity-scoped, and carries the needsRefresh flag set elsewhere.
     */
    public MainActivity.MainViewModel mainViewModel;

    // Lifecycle methods.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        threadsViewModel = new ViewModelProvider(this).get(ThreadsViewModel.class);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainActivity.MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_threads, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back button of the header
        view.findViewById(R.id.header_back).setVisibility(View.INVISIBLE);
        // The label of the header
        final TextView title = view.findViewById(R.id.header_title);
        title.setText(R.string.conversations_label);
        title.setVisibility(View.VISIBLE);
        // The button of the header
        view.findViewById(R.id.header_more).setVisibility(View.INVISIBLE);

        final ThreadsAdapter adapter = new ThreadsAdapter();
        final RecyclerView recycler = view.findViewById(R.id.threads);
        // The paging adapter is wrapped, so rows slide in from the bottom as they are added.
        recycler.setAdapter(new SlideInBottomAnimationAdapter(adapter));
        OverScrollDecoratorHelper.setUpOverScroll(recycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        final SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new ThreadsRefreshListener(this));
        final View empty = view.findViewById(R.id.empty);
        final View loading = view.findViewById(R.id.loading);

        // Observing with the view's lifecycle removes these observers when the view is destroyed,
        // so a recreated view does not stack duplicates.
        threadsViewModel.threads.observe(getViewLifecycleOwner(), new PagedListObserver(adapter));
        threadsViewModel.loadState.observe(getViewLifecycleOwner(), new ThreadsLoadStateObserver(this, swipeRefresh, empty, loading));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared first, so the request is used once. With no data source created yet,
        // nothing is reloaded.
        if (mainViewModel.needsRefresh) {
            // Refresh the list once when requested.
            mainViewModel.needsRefresh = false;
            final KeyedDataSource<?> dataSource = threadsViewModel.dataSourceFactory.source.getValue();
            if (dataSource != null) {
                // Invalidating makes the paged list builder ask the factory for a fresh source and
                // emit a new list. It also moves loadState onto the new source.
                dataSource.invalidate();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only while started means events arrive only while the fragment is visible.
        // Each register is paired with the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs the invalidation on the UI thread, like the one in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Refresh the list.
        final KeyedDataSource<?> dataSource = threadsViewModel.dataSourceFactory.source.getValue();
        if (dataSource != null) {
            dataSource.invalidate();
        }
    }

    // View model holding the threads data.
    public static class ThreadsViewModel extends ViewModel {

        public final LiveData<PagedList<com.solbevo.clipindia.data.models.Thread>> threads;
        public final ThreadDataSource.Factory dataSourceFactory;
        public final LiveData<LoadState> loadState;

        {
            // The factory must be created first, because both the load-state mapping and the paged
            // list builder read it.
            dataSourceFactory = new ThreadDataSource.Factory();
            // switchMap re-subscribes to the new source's load state every time the factory
            // publishes a new source.
            loadState = Transformations.switchMap(dataSourceFactory.source, ThreadLoadStateSelector.INSTANCE);
            // 15 is the page size each load requests.
            threads = new LivePagedListBuilder<>(dataSourceFactory, 15).build();
        }
    }

    // View holder for the threads data.
    public static class ThreadViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView usernameView;
        public View verifiedBadge;
        public TextView messageView;
        public TextView timeView;

        /**
         * Looks up each child view once per holder, so binding only sets values.
         */
        public ThreadViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.photo);
            usernameView = itemView.findViewById(R.id.username);
            verifiedBadge = itemView.findViewById(R.id.verified);
            messageView = itemView.findViewById(R.id.message);
            timeView = itemView.findViewById(R.id.when);
        }
    }

    // Recycler view adapter for the threads data.
    public class ThreadsAdapter extends PagedListAdapter<com.solbevo.clipindia.data.models.Thread, RecyclerView.ViewHolder> {

        public ThreadsAdapter() {
            // Items are compared through the thread id selector when new lists arrive.
            super(new ItemDiffCallback<>(ThreadIdSelector.INSTANCE));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final ThreadViewHolder holder = (ThreadViewHolder) viewHolder;
            final com.solbevo.clipindia.data.models.Thread thread = getItem(position);

            // A null or empty photo falls back to the default avatar.
            if (TextUtils.isEmpty(thread.user.photo)) {
                holder.avatar.setActualImageResource(R.drawable.default_avatar);
            } else {
                holder.avatar.setImageURI(thread.user.photo);
            }
            holder.usernameView.setText("@" + thread.user.username);
            // GONE removes the badge's space, so unverified rows have no gap.
            holder.verifiedBadge.setVisibility(thread.user.verified ? View.VISIBLE : View.GONE);
            // Both branches set visibility explicitly because holders are reused. A row without a
            // latest message must not keep text shown for an earlier thread.
            if (thread.latest == null) {
                holder.messageView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.messageView.setText(thread.latest.body);
                holder.messageView.setVisibility(View.VISIBLE);
                // Show time only if latest message available.
                holder.timeView.setText(DateUtils.getRelativeTimeSpanString(ThreadsFragment.this.requireContext(),
                        thread.latest.createdAt.getTime(), true));
                holder.timeView.setVisibility(View.VISIBLE);
            }
            // A new listener is attached on each bind, so a reused row opens the thread it now
            // shows.
            holder.itemView.setOnClickListener(new ThreadClickListener(this, thread));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses this one layout, so the cast to ThreadViewHolder in onBindViewHolder
            // always holds.
            final View view = LayoutInflater
                    .from(ThreadsFragment.this.requireContext())
                    .inflate(R.layout.item_thread, parent, false);
            return new ThreadViewHolder(view);
        }
    }
}
