/*
 * Shows and posts comments for one clip, whose id comes from the "clip" argument. A view model
 * builds a paged comment list from a data source factory keyed by that id. The fragment observes
 * both the list and its initial load state to drive a reversed RecyclerView, a spinner and an
 * empty view. A post is either trimmed composer text or a JSON object naming a picked sticker; it
 * goes through the API and, on success, invalidates the current data source so the list reloads.
 * The emoji popup is built in onViewCreated and is then used by the back handler, onStop and every
 * row's reply button.
 */
package com.solbevo.clipindia.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.activities.ReportActivity;
import com.solbevo.clipindia.activities.StickerPickerActivity;
import com.solbevo.clipindia.data.models.Comment;
import com.solbevo.clipindia.data.models.Sticker;
import com.solbevo.clipindia.data.models.Wrappers;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.vanniktech.emoji.EmojiPopup;

import app.clips.core.data.CommentsDataSource;
import app.data.api.ApiService;
import com.solbevo.clipindia.common.LoadingState;
import app.clips.core.paging.SimpleDiffCallback;
import app.clips.core.utils.LinkifyUtils;
import app.common.helpers.Helpers;
import app.listeners.CommentDeleteClickListener;
import app.listeners.CommentsClickListener;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the link listener for comment text, so hashtag, mention and URL taps in bound rows
 * come back to the three callbacks at the end of the class.
 */
public class CommentsFragment extends Fragment implements LinkifyUtils.OnLinkClickListener {

    public static final int DEFAULT_ID = 0;

    public CommentsViewModel viewModel;

    public EmojiPopup emojiPopup;

    /**
     * Read from the "clip" argument in onCreate, handed to the view model factory, and used as the
     * target of every comment this fragment posts.
     */
    public int clipId;

    public MainActivity.MainViewModel mainViewModel;

    public CommentsFragment() {
        // Required empty public constructor
    }

    /**
     * Sends the comment for this fragment's clip and, only on a 2xx response, invalidates the
     * current comments data source so the paged list reloads and shows the new entry. Failures are
     * only shown when the request itself fails, in a toast.
     */
    public final void postComment(CharSequence text) {
        // Each call creates an ApiService from the shared Retrofit instance and queues the request
        // asynchronously, so the fragment may no longer be attached when a callback arrives.
        MainApplication.retrofit.create(ApiService.class).createComment(clipId, text.toString()).enqueue(new Callback<Wrappers.Single<Comment>>() {
            @Override
            public void onFailure(@NonNull Call<Wrappers.Single<Comment>> call, @NonNull Throwable t) {
                // isAdded guards requireContext, which throws when the fragment is no longer
                // attached to a context.
                if (isAdded()) Toast.makeText(requireContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(@NonNull Call<Wrappers.Single<Comment>> call, @NonNull Response<Wrappers.Single<Comment>> response) {
                if (response != null) {
                    int code = response.code();
                }

                // Non-2xx replies end here with no message; only a successful reply refreshes the
                // list.
                if (response != null && response.isSuccessful()) {
                    // Invalidating the latest source makes the paged list builder create a new
                    // source and emit a fresh PagedList, which the adapter diffs by comment id.
                    CommentsDataSource items = viewModel.commentsFactory.sourceLiveData.getValue();

                    // Null until the paged list has asked the factory for its first source.
                    if (items != null) {
                        items.invalidate();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set; a Bundle without the "clip" key
        // yields 0.
        clipId = requireArguments().getInt("clip");

        ViewModelProvider.Factory factory = new CommentsViewModel.CommentsViewModelFactory(clipId);
        // The custom factory is needed to pass the clip id into the constructor; the instance
        // lives in this fragment's own store, so it survives configuration changes.
        viewModel = new ViewModelProvider(getViewModelStore(), factory).get(CommentsViewModel.class);

        // Activity-scoped, so this is the same instance the host activity and its other fragments
        // get.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainActivity.MainViewModel.class);

        // Bound to this fragment's lifecycle, so the callback is active only while the fragment is
        // started and is removed when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                } else {
                    // Disabling the callback first makes the activity's back dispatch skip it, so
                    // the normal back action runs instead of this handler again.
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_comments, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup header view
        ImageView backView = view.findViewById(R.id.header_back);
        backView.setOnClickListener(new CommentsClickListener(this));

        TextView titleView = view.findViewById(R.id.header_title);
        titleView.setText(R.string.comments_label);
        titleView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.header_more).setVisibility(View.GONE);

        // setup list view
        RecyclerView list = view.findViewById(R.id.comments);
        // Reverse layout puts adapter position 0 at the bottom edge, and stack-from-end keeps rows
        // anchored to that edge.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);

        CommentsAdapter adapter = new CommentsAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Scrolls when the insert lands at the end and the row just before it was the last
                // fully visible one. For example, with rows 0 to 9 shown, one row inserted at 10
                // gives an item count of 11; 10 >= 10 and 9 == 9, so the list scrolls to 10. When
                // nothing is fully visible yet (-1), as before the first layout, it scrolls to the
                // insert as well.
                if (positionStart >= (adapter.getItemCount() - 1) && lastVisiblePosition == (positionStart - 1)) {
                    list.scrollToPosition(positionStart);
                } else if (lastVisiblePosition == -1) {
                    // nothing visible yet
                    list.scrollToPosition(positionStart);
                }
            }
        });

        // The animation wrapper delegates to the paged adapter; the data observer sits on the
        // inner adapter, whose positions it reports.
        list.setAdapter(new SlideInBottomAnimationAdapter(adapter));

        OverScrollDecoratorHelper.setUpOverScroll(list, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // Every new PagedList, including the one emitted after an invalidation, is handed to the
        // adapter, which diffs it against the current list.
        viewModel.comments.observe(getViewLifecycleOwner(), adapter::submitList);

        View emptyView = view.findViewById(R.id.empty);
        View progressBar = view.findViewById(R.id.loading);
        // Any state other than LOADING or LOADED, null included, shows the empty view.
        viewModel.loadState.observe(getViewLifecycleOwner(), loadingState -> {
            if (loadingState == LoadingState.LOADING) {
                progressBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else if (loadingState != LoadingState.LOADED) {
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        });

        // setup emoji popup
        View composer = view.findViewById(R.id.composer);
        EditText inputView = composer.findViewById(R.id.input);
        final MaterialButton emojiButton = composer.findViewById(R.id.emoji);

        // The shown and dismiss listeners flip the button's icon and content description between
        // emoji mode and keyboard mode.
        EmojiPopup.Builder builder = EmojiPopup.Builder.fromRootView(view);

        builder.setOnEmojiPopupShownListener(() -> {
            emojiButton.setIconResource(R.drawable.ic_baseline_keyboard_24);
            emojiButton.setContentDescription(getString(R.string.open_keyboard));
        });

        builder.setOnEmojiPopupDismissListener(() -> {
            emojiButton.setIconResource(R.drawable.ic_baseline_emoji_emotions_24);
            emojiButton.setContentDescription(getString(R.string.open_emojis));
        });

        emojiPopup = builder.build(inputView);
        emojiButton.setOnClickListener(v -> emojiPopup.toggle());
        // Boolean resources decide whether the emoji button, the sticker button and the
        // autocomplete helpers are offered at all.
        emojiButton.setVisibility(getResources().getBoolean(R.bool.emoji_keyboard_enabled) ? View.VISIBLE : View.GONE);

        // setup sticker button
        View stickerButton = composer.findViewById(R.id.sticker);
        stickerButton.setOnClickListener(v -> {
            // The picked sticker comes back through onActivityResult, matched on this same request
            // code.
            startActivityForResult(new Intent(requireContext(), StickerPickerActivity.class), 60608);
        });
        stickerButton.setVisibility(getResources().getBoolean(R.bool.stickers_enabled) ? View.VISIBLE : View.GONE);

        // setup listeners
        composer.findViewById(R.id.submit).setOnClickListener(v -> {
            // The input is cleared as soon as the request is queued, without waiting for the
            // server's reply.
            postComment(inputView.getText().toString().trim());

            // reset
            inputView.setText("");
        });

        LinkifyUtils.applyLinks(inputView, "", null);
        if (getResources().getBoolean(R.bool.autocomplete_enabled)) {
            Helpers.setupHashtagAutocomplete(requireContext(), inputView);
            Helpers.setupMentionAutocomplete(requireContext(), inputView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A sticker is posted as a JSON object with a single "sticker" key holding the picked
        // sticker's id, through the same postComment path as typed text.
        if (requestCode == 60608 && resultCode == Activity.RESULT_OK && data != null) {
            Sticker sticker = data.getParcelableExtra("sticker");

            try {
                JSONObject json = new JSONObject();

                json.put("sticker", sticker.id);

                postComment(json.toString());
            } catch (JSONException err) {
                // ignore
            }
        }

        // The super call runs for every result, so other request codes still reach the base
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The popup is dismissed whenever the fragment stops, so it does not stay open over
        // another screen.
        emojiPopup.dismiss();
    }

    @Override
    public void onHashtagClick(final String hashtag) {
        final List<String> tags = new ArrayList<>();
        tags.add(hashtag.substring(1));

        Bundle args = new Bundle();
        // The cast holds because the list is created as an ArrayList just above.
        args.putStringArrayList("hashtags", (ArrayList<String>) tags);

        ((MainActivity) requireActivity()).showClips(hashtag, args);
    }

    @Override
    public void onMentionClick(String username) {
        ((MainActivity) requireActivity()).showProfile(username.substring(1));
    }

    /**
     * Opens the tapped URL through the host activity. This callback and the two above it cast the
     * activity to MainActivity.
     */
    @Override
    public void onLinkClick(String link) {
        ((MainActivity) requireActivity()).openUrl(link, null, false);
    }

    /**
     * Holds the paged comment list for one clip and the initial load state of whichever source
     * currently backs it.
     */
    public static class CommentsViewModel extends ViewModel {

        public final LiveData<PagedList<Comment>> comments;

        public final CommentsDataSource.Factory commentsFactory;

        public final LiveData<LoadingState> loadState;

        public CommentsViewModel(int clipId) {
            // Pages of 15 with 15 prefetched ahead and a first load of 45, three pages.
            // Placeholders are on, so getItem can return null for rows not yet loaded.
            final PagedList.Config paging = new PagedList.Config.Builder()
                    .setPageSize(15)
                    .setPrefetchDistance(15)
                    .setEnablePlaceholders(true)
                    .setInitialLoadSizeHint(15 * 3)
                    .setMaxSize(Integer.MAX_VALUE)
                    .build();

            commentsFactory = new CommentsDataSource.Factory(clipId);
            // switchMap moves to the load state of each new data source, so reloads after
            // invalidation show the spinner again.
            loadState = Transformations.switchMap(commentsFactory.sourceLiveData, CommentsDataSource::getInitialLoadState);
            comments = new LivePagedListBuilder<>(commentsFactory, paging).build();
        }

        /**
         * Needed because the view model takes a clip id in its constructor, which
         * ViewModelProvider's default factory cannot supply.
         */
        public static class CommentsViewModelFactory implements ViewModelProvider.Factory {

            public final int clipId;

            public CommentsViewModelFactory(int clipId) {
                this.clipId = clipId;
            }

            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // The requested class is not checked; this factory returns a CommentsViewModel for
                // any class it is asked for.
                return (T) new CommentsViewModel(clipId);
            }
        }

    }

    /**
     * Looks up every row view once, when the holder is created, so binding only sets content and
     * listeners.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        // cache for optimization
        public TextView usernameView;
        public ImageView verifiedIcon;
        public TextView textView;
        public SimpleDraweeView photoView;
        public SimpleDraweeView stickerView;
        public TextView timeView;

        public View replyButton;
        public View reportButton;
        public View deleteButton;

        public CommentViewHolder(View view) {
            super(view);

            usernameView = view.findViewById(R.id.username);
            verifiedIcon = view.findViewById(R.id.verified);
            photoView = view.findViewById(R.id.photo);
            textView = view.findViewById(R.id.text);
            stickerView = view.findViewById(R.id.sticker);
            timeView = view.findViewById(R.id.when);

            replyButton = view.findViewById(R.id.reply);
            reportButton = view.findViewById(R.id.report);
            deleteButton = view.findViewById(R.id.delete);
        }
    }

    /**
     * Inner rather than static, so binding can reach requireContext, requireActivity and the
     * fragment's emoji popup.
     */
    public class CommentsAdapter extends PagedListAdapter<Comment, RecyclerView.ViewHolder> {

        public final CommentsFragment fragment = CommentsFragment.this;

        public CommentsAdapter() {
            // Items with equal ids are treated as the same row when a new list is diffed.
            super(new SimpleDiffCallback<>((Comment oldItem, Comment newItem) -> oldItem.id == newItem.id));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(requireContext());
            View view = inflater.inflate(R.layout.item_comment, parent, false);
            return new CommentViewHolder(view);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            Comment comment = getItem(position);
            // A null item is a placeholder for a row not yet loaded; the holder keeps whatever it
            // showed before.
            if (comment == null) return;

            // A null or empty photo URL falls back to the bundled user icon.
            if (TextUtils.isEmpty(comment.user.photo)) {
                viewHolder.photoView.setActualImageResource(R.drawable.ic_user);
            } else {
                viewHolder.photoView.setImageURI(comment.user.photo);
            }

            viewHolder.usernameView.setText('@' + comment.user.username);
            viewHolder.verifiedIcon.setVisibility(comment.user.verified ? View.VISIBLE : View.GONE);

            // A comment shows either its sticker image or its linkified text. Both visibilities
            // are set on every bind because holders are recycled between comments.
            if (comment.sticker != null) {
                viewHolder.textView.setVisibility(View.GONE);

                viewHolder.stickerView.setVisibility(View.VISIBLE);
                viewHolder.stickerView.setImageURI(comment.sticker.image);
            } else {
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.stickerView.setVisibility(View.GONE);

                LinkifyUtils.applyLinks(viewHolder.textView, comment.text, CommentsFragment.this);
            }

            viewHolder.timeView.setText(DateUtils.getRelativeTimeSpanString(requireContext(), comment.createdAt.getTime(), true));

            // setup listeners
            viewHolder.photoView.setOnClickListener(v -> {
                ((MainActivity) requireActivity()).showProfile(comment.user.username);
            });

            viewHolder.usernameView.setOnClickListener(v -> {
                ((MainActivity) requireActivity()).showProfile(comment.user.username);
            });

            // Replaces whatever is typed in the composer with "@" plus the author's username. The
            // input is found through the activity's view tree, not through this row.
            viewHolder.replyButton.setOnClickListener(v -> {
                emojiPopup.dismiss();

                ((TextView) requireActivity().findViewById(R.id.input)).setText(new StringBuilder().append('@').append(comment.user.username));
            });
            // Reply and report are hidden on the current user's own comments.
            viewHolder.replyButton.setVisibility(comment.user.me ? View.GONE : View.VISIBLE);

            viewHolder.reportButton.setOnClickListener(v -> {
                // The report screen receives "comment" as the subject type and this comment's id
                // as the subject id.
                startActivity(new Intent(requireContext(), ReportActivity.class).putExtra("subject_type", "comment").putExtra("subject_id", comment.id));
            });
            viewHolder.reportButton.setVisibility(comment.user.me ? View.GONE : View.VISIBLE);

            viewHolder.deleteButton.setVisibility(comment.user.me ? View.GONE : View.VISIBLE);
            viewHolder.deleteButton.setOnClickListener(v -> {
                new CommentDeleteClickListener(this, comment).onClick(v);
            });
            // Delete ends up visible only on the current user's own comments; the click is handed
            // to CommentDeleteClickListener along with this adapter and the comment.
            viewHolder.deleteButton.setVisibility(comment.user.me ? View.VISIBLE : View.GONE);

        }
    }

}
