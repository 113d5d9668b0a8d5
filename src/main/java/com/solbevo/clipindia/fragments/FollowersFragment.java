/*
 * Shows a paged list of users for one account: either those it follows or those following it,
 * chosen by the "following" argument. onCreate passes the user id and that flag through a factory
 * into the view model. The view model builds the paged LiveData list from a data-source factory,
 * and derives the load state from whichever source the factory currently exposes. onViewCreated
 * sets the title and empty text for the chosen mode, wraps the adapter in a slide-in animation
 * adapter, and feeds pages and load state to observers. Each row binds one user and shows a follow
 * button only when following is possible.
 */
package com.solbevo.clipindia.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.User;
import com.facebook.drawee.view.SimpleDraweeView;

import app.paging.ItemDiffCallback;
import app.common.LoadState;
import app.data.sources.FollowersDataSourceFactory;
import app.listeners.BackClickListener;
import app.listeners.FollowClickListener;
import app.listeners.FollowersLoadingObserver;
import app.listeners.LoadStateMapper;
import app.listeners.SameUserCallback;
import app.listeners.UserClickListener;
import app.listeners.UsersObserver;
import app.clips.core.utils.CountFormatter;
import androidx.lifecycle.Transformations;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class FollowersFragment extends Fragment {

    public boolean following;
    public FollowersViewModel viewModel;
    public MainActivity.MainViewModel activityViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws IllegalStateException when no arguments were set; a missing
        // "user" key reads as 0.
        int user = requireArguments().getInt("user");
        following = requireArguments().getBoolean("following");

        // A factory is needed because the view model's constructor takes arguments. The provider
        // reuses an existing instance after a configuration change, so the factory builds a model
        // only the first time.
        viewModel = new ViewModelProvider(this,
                new FollowersViewModel.ViewModelFactory(user, following)
        ).get(FollowersViewModel.class);
        activityViewModel = new ViewModelProvider(requireActivity()).get(MainActivity.MainViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_followers, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        TextView headerTitle = v.findViewById(R.id.header_title);
        // The flag picks both the title here and the empty-list text below.
        headerTitle.setText(following ? R.string.following_label : R.string.followers_label);
        headerTitle.setAllCaps(false);

        View headerBack = v.findViewById(R.id.header_back);
        headerBack.setOnClickListener(new BackClickListener(this));

        View headerMore = v.findViewById(R.id.header_more);
        headerMore.setVisibility(View.GONE);

        FollowersAdapter followersAdapter = new FollowersAdapter();

        RecyclerView followers = v.findViewById(R.id.followers);
        // The animation adapter only wraps the list; the pages are delivered to the inner
        // followersAdapter.
        followers.setAdapter(new SlideInBottomAnimationAdapter(followersAdapter));
        followers.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        OverScrollDecoratorHelper.setUpOverScroll(followers, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        viewModel.users.observe(getViewLifecycleOwner(), new UsersObserver(followersAdapter));

        TextView empty = v.findViewById(R.id.empty);
        empty.setText(following ? R.string.empty_followings : R.string.empty_followers);

        View progressBarView = v.findViewById(R.id.loading);
        // The observer receives the empty text and progress view, so it can switch between them as
        // the load state changes.
        viewModel.loadState.observe(getViewLifecycleOwner(), new FollowersLoadingObserver(this, empty, progressBarView));
    }

    public static class FollowersViewModel extends ViewModel {

        public final LiveData<PagedList<User>> users;
        public final LiveData<LoadState> loadState;

        public FollowersViewModel(int user, boolean following) {
            // Pages of 15 items, loading the next page within 15 items of the end, with 45 on the
            // first load. Placeholders are on, so unloaded rows come back as null, and a maximum
            // of Integer.MAX_VALUE means loaded pages are never dropped.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setPageSize(15)
                    .setPrefetchDistance(15)
                    .setEnablePlaceholders(true)
                    .setInitialLoadSizeHint(15 * 3)
                    .setMaxSize(Integer.MAX_VALUE)
                    .build();

            FollowersDataSourceFactory dataSourceFactory = new FollowersDataSourceFactory(user, following);

            // switchMap follows the factory's current source: when a new source is published, the
            // load state switches to that source's state, mapped by LoadStateMapper.
            loadState = Transformations.switchMap(dataSourceFactory.source, LoadStateMapper.INSTANCE);

            this.users = new LivePagedListBuilder<>(dataSourceFactory, config).build();
        }

        public static class ViewModelFactory implements ViewModelProvider.Factory {
            public final int user;
            public final boolean following;

            public ViewModelFactory(int user, boolean following) {
                this.user = user;
                this.following = following;
            }

            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // The unchecked cast always builds a FollowersViewModel whatever class is
                // requested, so this factory only serves that class.
                return (T) new FollowersViewModel(this.user, this.following);
            }
        }
    }

    /**
     * An inner class, so it can reach requireContext and the fragment's activityViewModel.
     */
    public class FollowersAdapter extends PagedListAdapter<User, RecyclerView.ViewHolder> {

        public FollowersAdapter() {
            super(new ItemDiffCallback<>(SameUserCallback.INSTANCE));
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(requireContext());
            View itemView = inflater.inflate(R.layout.item_user, parent, false);
            return new UserViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;

            User user = getItem(position);
            // Placeholder rows are null; returning early leaves the recycled holder showing its
            // previous content until the real item arrives.
            if (user == null) return;

            if (TextUtils.isEmpty(user.photo)) {
                userViewHolder.photo.setActualImageResource(R.drawable.default_avatar);
            } else {
                userViewHolder.photo.setImageURI(user.photo);
            }
            userViewHolder.name.setText(user.name);
            // A char plus a String concatenates, so a username of "asha" is shown as "@asha".
            userViewHolder.username.setText('@' + user.username);
            userViewHolder.followers.setText(CountFormatter.format(user.followersCount));
            userViewHolder.verified.setVisibility(user.verified ? View.VISIBLE : View.GONE);

            // Listeners are created on every bind, so each one holds the user currently in this
            // row.
            userViewHolder.followButton.setOnClickListener(new FollowClickListener(this, user));

            // The follow button shows only for a logged-in viewer, on a row that is not the viewer
            // and not already followed.
            boolean followVisible = activityViewModel.isLoggedIn() && !user.me && !user.followed();
            userViewHolder.followButton.setVisibility(followVisible ? View.VISIBLE : View.GONE);

            userViewHolder.itemView.setOnClickListener(new UserClickListener(this, user));
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView photo;
        public TextView name;
        public TextView username;
        public TextView followers;
        public Button followButton;
        public ImageView verified;

        /**
         * Child views are looked up once per holder and reused on every rebind.
         */
        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            name = itemView.findViewById(R.id.name);
            username = itemView.findViewById(R.id.username);
            followers = itemView.findViewById(R.id.followers);
            verified = itemView.findViewById(R.id.verified);
            followButton = itemView.findViewById(R.id.follow);
        }
    }
}
