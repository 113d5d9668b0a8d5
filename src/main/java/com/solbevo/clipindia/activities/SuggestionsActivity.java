/*
 * Shows a paged list of suggested users to follow, with a done button in the header in place of a
 * back button. SuggestionsViewModel builds a LivePagedListBuilder over
 * SuggestionDataSource.Factory and derives a load-state LiveData from the factory's current
 * source. The activity observes the pages through SuggestionsObserver, which feeds UserAdapter,
 * and the state through SuggestionsLoadStateObserver, which is given the empty and progress views.
 * Each row binds a user's photo, names, formatted follower count and verified badge, and hides the
 * follow button for users already followed.
 */
package com.solbevo.clipindia.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.User;
import com.facebook.drawee.view.SimpleDraweeView;

import app.paging.ItemDiffCallback;
import app.common.LoadState;
import app.main.core.data.SuggestionDataSource;
import app.main.core.listeners.SuggestionFollowClickListener;
import app.listeners.LoadStateMapper;
import app.main.core.listeners.SuggestionsDoneClickListener;
import app.main.core.listeners.SuggestionsLoadStateObserver;
import app.ui.listeners.SuggestionsObserver;
import app.listeners.SameUserCallback;
import app.clips.core.utils.CountFormatter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.DividerItemDecoration;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * An activity that suggests users to follow.
 */
public class SuggestionsActivity extends AppCompatActivity {
    public static class SuggestionsViewModel extends ViewModel {

        /**
         * The current page with users.
         */
        public final LiveData<PagedList<User>> users;

        /**
         * The current state of the loaded users.
         */
        public final LiveData<LoadState> state;

        /**
         * Pages of 15, prefetch when within 15 items of the loaded end, a first load of 45,
         * placeholders on, and no cap on items kept in memory.
         */
        public SuggestionsViewModel() {
            // Construct the suggestions data source with a page size of 15
            PagedList.Config config = new PagedList.Config.Builder()
                    .setPageSize(15)
                    .setPrefetchDistance(15)
                    .setEnablePlaceholders(true)
                    .setInitialLoadSizeHint(15 * 3)
                    .setMaxSize(Integer.MAX_VALUE)
                    .build();
            SuggestionDataSource.Factory dataSource = new SuggestionDataSource.Factory();
            // switchMap resubscribes whenever the factory publishes a new source, so state follows
            // the source behind the current list.
            state = Transformations.switchMap(dataSource.source, LoadStateMapper.INSTANCE);
            users = new LivePagedListBuilder<>(dataSource, config).build();
        }
    }

    /**
     * A {@link RecyclerView.ViewHolder} used to construct users in the adapter.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView photo;
        public TextView name;
        public TextView username;
        public TextView followers;
        public ImageView verified;
        public Button followButton;

        /**
         * Looks up the row views once per holder, so binding does not repeat findViewById.
         */
        public UserViewHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.photo);
            name = view.findViewById(R.id.name);
            username = view.findViewById(R.id.username);
            followers = view.findViewById(R.id.followers);
            verified = view.findViewById(R.id.verified);
            followButton = view.findViewById(R.id.follow);
        }

    }

    /**
     * An adapter to display fetched users for the suggestions page.
     */
    public class UserAdapter extends PagedListAdapter<User, RecyclerView.ViewHolder> {

        public UserAdapter() {
            // ItemDiffCallback with SameUserCallback decides which items count as the same user
            // when pages change.
            super(new ItemDiffCallback<>(SameUserCallback.INSTANCE));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(SuggestionsActivity.this).inflate(R.layout.item_user, viewGroup, false);
            return new UserViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            User user = getItem(position);

            // An empty photo shows the bundled placeholder instead of loading a URL.
            if (TextUtils.isEmpty(user.photo)) {
                userViewHolder.photo.setActualImageResource(R.drawable.avatar_placeholder);
            } else {
                userViewHolder.photo.setImageURI(user.photo);
            }

            userViewHolder.name.setText(user.name);
            userViewHolder.username.setText("@" + user.username);
            // CountFormatter turns the raw follower count into its display text.
            userViewHolder.followers.setText(CountFormatter.format(user.followersCount));
            userViewHolder.verified.setVisibility(user.verified ? View.VISIBLE : View.GONE);
            // A new listener on every bind ties the click to the user now shown in this recycled
            // row.
            userViewHolder.followButton.setOnClickListener(new SuggestionFollowClickListener(this, user));
            // Visibility is set on every bind, because a recycled row may still carry the state of
            // a different user.
            userViewHolder.followButton.setVisibility(user.followed() ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * An instance of the view model to hold the state of the activity.
     */
    public SuggestionsViewModel viewModel;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_suggestions);

        viewModel = new ViewModelProvider(this).get(SuggestionsViewModel.class);

        TextView headerTitle = this.findViewById(R.id.header_title);
        headerTitle.setText(R.string.suggestions_label);

        // Back is hidden, so the done button is the header's way out.
        this.findViewById(R.id.header_back).setVisibility(View.GONE);

        ImageButton doneButton = this.findViewById(R.id.header_more);
        doneButton.setImageResource(R.drawable.ic_baseline_check_24);
        doneButton.setOnClickListener(new SuggestionsDoneClickListener(this));

        UserAdapter userAdapter = new UserAdapter();

        RecyclerView suggestions = this.findViewById(R.id.suggestions);
        // The wrapper, not userAdapter, is set on the RecyclerView for slide-in animation; page
        // updates still go to userAdapter through the observer.
        suggestions.setAdapter(new SlideInBottomAnimationAdapter(userAdapter));
        suggestions.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        OverScrollDecoratorHelper.setUpOverScroll(suggestions, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // Each new PagedList is handed to the adapter, which diffs it against the list it holds.
        viewModel.users.observe(this, new SuggestionsObserver(userAdapter));

        TextView emptyView = this.findViewById(R.id.empty);
        View progressView = this.findViewById(R.id.loading);
        viewModel.state.observe(this, new SuggestionsLoadStateObserver(this, emptyView, progressView));
    }

}
