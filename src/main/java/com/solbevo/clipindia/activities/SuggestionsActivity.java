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

import app.main.core.common.DiffItemCallback;
import app.common.LoadState;
import app.main.core.data.SuggestionDataSource;
import app.main.core.listeners.SuggestionFollowClickListener;
import app.main.core.listeners.SuggestionStateFunction;
import app.main.core.listeners.SuggestionsDoneClickListener;
import app.main.core.listeners.SuggestionsLoadStateObserver;
import app.ui.listeners.SuggestionsObserver;
import app.main.core.listeners.UserDiffComparator;
import app.clips.core.utils.CountFormatter;

import e.b.b.i_2;
import e.s.e0;
import e.s.f0;
import e.y.g_2;
import e.y.j_2;
import e.y.k_2;

/**
 * An activity that suggests users to follow.
 */
public class SuggestionsActivity extends i_2 {
    public static class SuggestionsViewModel extends e0 {

        /**
         * The current page with users.
         */
        public final LiveData<j_2<User>> users;

        /**
         * The current state of the loaded users.
         */
        public final LiveData<LoadState> state;

        public SuggestionsViewModel() {
            // Construct the suggestions data source with a page size of 15
            j_2.b config = new j_2.b(15, 15, true, 15 * 3, Integer.MAX_VALUE);
            SuggestionDataSource.Factory dataSource = new SuggestionDataSource.Factory();
            // state and users are built from the same factory instance, so the reported state and
            // the user pages come from one source.
            state = e.p.a.w(dataSource.source, SuggestionStateFunction.INSTANCE);
            users = new g_2(e.c.a.a.a.e_4, null, dataSource, config, e.c.a.a.a.d, e.c.a.a.a.e_4).b;
        }
    }

    /**
     * A {@link RecyclerView.a0 ViewHolder} used to construct users in the adapter.
     */
    public static class UserViewHolder extends RecyclerView.a0 {
        public SimpleDraweeView photo;
        public TextView name;
        public TextView username;
        public TextView followers;
        public ImageView verified;
        public Button followButton;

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
    public class UserAdapter extends k_2 {

        public UserAdapter() {
            super(new DiffItemCallback<>(UserDiffComparator.INSTANCE));
        }

        @Override
        public RecyclerView.a0 onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(SuggestionsActivity.this).inflate(R.layout.item_user, viewGroup, false);
            return new UserViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.a0 holder, int position) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            User user = a_4.a(position);

            // TextUtils.isEmpty covers both null and "", and either one shows the placeholder
            // instead of loading a URI.
            if (TextUtils.isEmpty(user.photo)) {
                userViewHolder.photo.setActualImageResource(R.drawable.avatar_placeholder);
            } else {
                userViewHolder.photo.setImageURI(user.photo);
            }

            userViewHolder.name.setText(user.name);
            userViewHolder.username.setText("@" + user.username);
            userViewHolder.followers.setText(CountFormatter.format(user.followersCount));
            // Visibility is set both ways on every bind because a reused holder may still carry
            // the previous user's state.
            userViewHolder.verified.setVisibility(user.verified ? View.VISIBLE : View.GONE);
            // The listener is replaced on each bind so a reused holder never acts on the user it
            // showed before.
            userViewHolder.followButton.setOnClickListener(new SuggestionFollowClickListener(this, user));
            // The follow button is hidden for users already followed.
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

        viewModel = new f0(this).a(SuggestionsViewModel.class);

        TextView headerTitle = this.findViewById(R.id.header_title);
        headerTitle.setText(R.string.suggestions_label);

        // There is no back button, so the done button is the only header action on this screen.
        this.findViewById(R.id.header_back).setVisibility(View.GONE);

        ImageButton doneButton = this.findViewById(R.id.header_more);
        doneButton.setImageResource(R.drawable.ic_baseline_check_24);
        doneButton.setOnClickListener(new SuggestionsDoneClickListener(this));

        UserAdapter userAdapter = new UserAdapter();

        RecyclerView suggestions = this.findViewById(R.id.suggestions);
        suggestions.setAdapter(new j.a.a.a.c(userAdapter));
        suggestions.f(new e.b0.b.i_2(this, 1));
        g.d0.a.a0.a.Y(suggestions, 0);

        // The users list is observed with the same adapter instance that the list above wraps.
        viewModel.users.f(this, new SuggestionsObserver(userAdapter));

        TextView emptyView = this.findViewById(R.id.empty);
        View progressView = this.findViewById(R.id.loading);
        viewModel.state.f(this, new SuggestionsLoadStateObserver(this, emptyView, progressView));
    }

}
