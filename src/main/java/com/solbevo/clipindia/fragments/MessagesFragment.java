/*
 * Shows one message thread as a paged list with a composer for text, emoji and stickers. onCreate
 * reads the thread id and title from the arguments, gets a MessagesViewModel built for that id,
 * and gets the activity-wide MainViewModel. onViewCreated ties the views to the view model's
 * LiveData: loadState switches between the content, error and loading views, thread controls the
 * blocked notice, and the paged messages with mappedLoadState feed the list and the empty and
 * loading-more views. A successful send or a MessageEvent for this thread invalidates the current
 * data source so the list reloads, and both set mainViewModel.needsRefresh. onResume calls
 * loadThread until the thread is loaded or loading.
 */
package com.solbevo.clipindia.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import app.paging.ItemDiffCallback;
import com.solbevo.clipindia.common.LoadingState;
import com.solbevo.clipindia.data.MessagesDataSource;
import app.data.api.ApiService;
import com.solbevo.clipindia.data.models.Message;
import com.solbevo.clipindia.data.models.Sticker;
import com.solbevo.clipindia.data.models.Wrappers;
import app.events.MessageEvent;
import app.clips.core.utils.LinkifyUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import app.common.helpers.Helpers;
import app.listeners.BlockToggleListener;
import app.listeners.EmojiIconCallback;
import app.listeners.MessageDeleteClickListener;
import app.listeners.MessagesClickListener;
import app.listeners.MessagesBackClickListener;
import app.listeners.PagedListObserver;
import app.listeners.UserClickListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.vanniktech.emoji.EmojiPopup;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import com.solbevo.clipindia.activities.StickerPickerActivity;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is also the link listener given to LinkifyUtils for message bodies, so taps on
 * mentions, hashtags and URLs land in the three callbacks below, which cast the host to
 * MainActivity and so require it as the host.
 */
public class MessagesFragment extends Fragment implements LinkifyUtils.OnLinkClickListener {
    /**
     * Used as the thread id when the "thread" argument is missing; it then goes unchanged to the
     * view model factory and the API calls.
     */
    public static final int DEFAULT_ARG = 0;

    /**
     * Set once in onCreate; it keys the API calls and the data source factory, and it filters
     * incoming MessageEvents.
     */
    public int threadId;
    public String title;
    /**
     * Built in onViewCreated; the back callback and onStop read it to dismiss the popup.
     */
    public EmojiPopup emojiPopup;
    public MessagesViewModel viewModel;
    public MainActivity.MainViewModel mainViewModel;

    /**
     * Spans the whole blocked notice, so a tap anywhere on it opens the block confirmation;
     * updateDrawState forces link colour and underline so the notice reads as a link.
     */
    public final ClickableSpan blockSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            showBlockDialog();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true);
        }
    };

    /**
     * LOADING is set before the request, so the loading view shows and onResume does not start a
     * second request while this one is pending.
     */
    public final void loadThread() {
        viewModel.loadState.setValue(LoadingState.LOADING);
        MainApplication.retrofit.create(ApiService.class).getThread(threadId)
                .enqueue(new Callback<Wrappers.Single<com.solbevo.clipindia.data.models.Thread>>() {
                    @Override
                    public void onResponse(Call<Wrappers.Single<com.solbevo.clipindia.data.models.Thread>> call, Response<Wrappers.Single<com.solbevo.clipindia.data.models.Thread>> response) {
                        MutableLiveData<LoadingState> data;
                        LoadingState loadState;

                        // A null or non-2xx response maps to ERROR, and the thread value is left
                        // as it was.
                        if (response == null || !response.isSuccessful()) {
                            data = viewModel.loadState;
                            loadState = LoadingState.ERROR;
                        } else {
                            // The thread is published before LOADED, so the blocked-notice
                            // observer has run by the time the content view becomes visible;
                            // setValue works here because Retrofit's Android callbacks arrive on
                            // the main thread.
                            viewModel.thread.setValue(response.body().data);
                            data = viewModel.loadState;
                            loadState = LoadingState.LOADED;
                        }

                        data.setValue(loadState);
                    }

                    @Override
                    public void onFailure(Call<Wrappers.Single<com.solbevo.clipindia.data.models.Thread>> call, Throwable throwable) {
                        // After a network or parse failure the state stays ERROR, so the next
                        // onResume retries.
                        viewModel.loadState.setValue(LoadingState.ERROR);
                    }
                });
    }

    /**
     * Does nothing until a thread has loaded. The prompt follows user.blocking: a user already
     * blocked gets the unblock confirmation, any other gets the block one. The positive button
     * hands this fragment to BlockToggleListener.
     */
    public final void showBlockDialog() {
        final com.solbevo.clipindia.data.models.Thread thread = viewModel.thread.getValue();
        if (thread == null) return;

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setMessage(thread.user.blocking ? R.string.confirmation_unblock_user : R.string.confirmation_block_user);
        builder.setNegativeButton(R.string.cancel_button, (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(R.string.yes_button, new BlockToggleListener(this));
        builder.show();
    }

    /**
     * Sends the text as given, both for typed text and for the sticker JSON built in
     * onActivityResult. On success the list is reloaded by invalidating the data source. A 403
     * reloads the thread, which refreshes user.blocking and the load state. Other error codes are
     * ignored.
     */
    public final void sendMessage(CharSequence sequence) {
        MainApplication.retrofit.create(ApiService.class)
                .createMessage(threadId, sequence.toString())
                .enqueue(new Callback<Wrappers.Single<Message>>() {
                    @Override
                    public void onResponse(Call<Wrappers.Single<Message>> call, Response<Wrappers.Single<Message>> response) {
                        if (response != null) {
                            if (response.isSuccessful()) {
                                // Invalidate the data source so the messages are loaded again.
                                MessagesDataSource.Factory factory
                                        = viewModel.dataSourceFactory;
                                MessagesDataSource dataSource
                                        = factory.sourceLiveData.getValue();
                                // No data source exists until the paged list has been built and
                                // observed, so there is nothing to invalidate in that case; after
                                // invalidate the paging builder asks the factory for a new source.
                                if (dataSource != null) dataSource.invalidate();
                                // Marks the activity-scoped view model so code outside this
                                // fragment can see that the thread changed.
                                mainViewModel.needsRefresh = true;
                            } else {
                                if (response.code() == 403) loadThread();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Wrappers.Single<Message>> call, Throwable throwable) {
                        // isAdded guards requireContext, which throws once the fragment is
                        // detached, for example when the response comes after the user has left.
                        if (isAdded()) Toast.makeText(requireContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Holds the paged message list, the thread and the load states, so they outlive configuration
     * changes and are not fetched again on rotation.
     */
    public static class MessagesViewModel extends ViewModel {
        public final MessagesDataSource.Factory dataSourceFactory;
        public final LiveData<PagedList<Message>> messages;
        public final LiveData<LoadingState> mappedLoadState;
        public final MutableLiveData<LoadingState> loadState = new MutableLiveData<>(LoadingState.IDLE);

        public final MutableLiveData<com.solbevo.clipindia.data.models.Thread> thread = new MutableLiveData<>();

        public MessagesViewModel(int threadId) {
            dataSourceFactory = new MessagesDataSource.Factory(threadId);
            // switchMap follows whichever data source is current, so after each invalidate the
            // state switches to the new source's initial load state instead of the dead one's.
            mappedLoadState = Transformations.switchMap(dataSourceFactory.sourceLiveData, MessagesDataSource::getInitialLoadState);
            // Pages of 15 messages; the builder gets a fresh data source from the factory each
            // time the previous one is invalidated.
            messages = new LivePagedListBuilder<>(dataSourceFactory, 15).build();
        }

        /**
         * Needed because MessagesViewModel has only a constructor taking the thread id; the cast
         * is unchecked and always returns a MessagesViewModel, whatever class is requested.
         */
        public static class ViewModelFactory implements ViewModelProvider.Factory {
            public final int threadId;

            public ViewModelFactory(int threadId) {
                this.threadId = threadId;
            }

            @Override
            public <T extends ViewModel> T create(Class<T> cls) {
                //noinspection unchecked
                return (T) new MessagesViewModel(threadId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws when the fragment has no arguments bundle; a bundle without
        // "thread" gives DEFAULT_ARG.
        threadId = requireArguments().getInt("thread", DEFAULT_ARG);
        title = requireArguments().getString("title");

        // Scoped to this fragment, so the factory runs only when no model exists yet for it; later
        // calls return the stored model.
        viewModel = new ViewModelProvider(this, new MessagesViewModel.ViewModelFactory(threadId))
                .get(MessagesViewModel.class);
        // Scoped to the activity, so it is the same instance the activity and its other fragments
        // get.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainActivity.MainViewModel.class);

        // The first back press closes an open emoji popup. Otherwise the callback disables itself
        // and re-dispatches, so the next handler runs; without setEnabled(false) onBackPressed
        // would land here again and loop.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                } else {
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.header_back)
                .setOnClickListener(new MessagesBackClickListener(this));
        TextView titleView = view.findViewById(R.id.header_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        ImageView moreView = view.findViewById(R.id.header_more);
        moreView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_error_24));
        moreView.setOnClickListener(new MessagesClickListener(this));

        final RecyclerView messages = view.findViewById(R.id.messages);
        // reverseLayout puts adapter position 0 at the bottom, and stackFromEnd makes a short list
        // sit against the bottom edge.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        messages.setLayoutManager(layoutManager);
        final MessagesAdapter adapter = new MessagesAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                // && binds tighter than ||: scroll when nothing is fully visible, or when the
                // insert starts at or after the last index and the item just before it was the
                // last fully visible. Example: 20 items, one inserted at 20, count 21, 20 >= 20,
                // and position 19 visible, so it scrolls to 20; inserting 5 at 20 gives count 25
                // and 20 >= 24 fails.
                int position = layoutManager.findLastCompletelyVisibleItemPosition();
                if (position == -1
                        || positionStart >= adapter.getItemCount() - 1 && position == positionStart - 1)
                    messages.scrollToPosition(positionStart);
            }
        });
        // The animation wrapper sits outside the observed adapter, so the observer sees the paged
        // list's own positions.
        messages.setAdapter(new SlideInBottomAnimationAdapter(adapter));
        OverScrollDecoratorHelper.setUpOverScroll(messages, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        final View contentView = view.findViewById(R.id.content);
        final View errorView = view.findViewById(R.id.error);
        final View loadingView = view.findViewById(R.id.loading1);
        // The visibility set last stays in place for IDLE and null.
        viewModel.loadState.observe(getViewLifecycleOwner(), state -> {
            if (state == null) return;

            switch (state) {
                case LOADED:
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    break;
                case ERROR:
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    break;
                case LOADING:
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case IDLE:
                    break;
            }
        });

        final TextView blockedView = view.findViewById(R.id.blocked);
        // Rebuilds the notice on every thread update; it is shown only while the loaded thread's
        // user is marked blocking.
        viewModel.thread.observe(getViewLifecycleOwner(), thread -> {
            SpannableString notice = new SpannableString(getString(R.string.blocked_notice));
            notice.setSpan(blockSpan, 0, notice.length(), 0);
            blockedView.setText(notice);
            blockedView.setMovementMethod(LinkMovementMethod.getInstance());
            blockedView.setVisibility(thread.user.blocking ? View.VISIBLE : View.GONE);
        });

        final View emptyView = view.findViewById(R.id.empty);
        final View loadingMoreView = view.findViewById(R.id.loading2);
        viewModel.messages.observe(getViewLifecycleOwner(), new PagedListObserver<>(adapter));
        viewModel.mappedLoadState.observe(getViewLifecycleOwner(), state -> {
            PagedList<Message> list = viewModel.messages.getValue();
            // The empty view shows only when the initial load is not running and the list is null
            // or empty; for example LOADED with 0 messages shows it and hides the loading-more
            // view.
            emptyView.setVisibility(state != LoadingState.LOADING && (list == null || list.isEmpty()) ? View.VISIBLE : View.GONE);
            loadingMoreView.setVisibility(state == LoadingState.LOADING ? View.VISIBLE : View.GONE);
        });

        final View composerView = view.findViewById(R.id.composer);
        EditText inputView = composerView.findViewById(R.id.input);
        inputView.setHint(R.string.message_hint);
        final MaterialButton emojiView = composerView.findViewById(R.id.emoji);
        // Shown and dismissed listeners swap the button between the keyboard icon and the state
        // that EmojiIconCallback sets back on dismiss.
        emojiPopup = EmojiPopup.Builder.fromRootView(view).setOnEmojiPopupShownListener(() -> {
            emojiView.setIconResource(R.drawable.ic_baseline_keyboard_24);
            emojiView.setContentDescription(getString(R.string.open_keyboard));
        }).setOnEmojiPopupDismissListener(new EmojiIconCallback(this, emojiView)).build(inputView);
        emojiView.setOnClickListener(v -> emojiPopup.toggle());
        emojiView.setVisibility(getResources().getBoolean(R.bool.emoji_keyboard_enabled)
                ? View.VISIBLE : View.GONE);
        final View stickerView = composerView.findViewById(R.id.sticker);
        // Request code 60608 must match the check in onActivityResult.
        stickerView.setOnClickListener(v -> startActivityForResult(new Intent(requireContext(), StickerPickerActivity.class), 60608));
        stickerView.setVisibility(getResources().getBoolean(R.bool.stickers_enabled)
                ? View.VISIBLE : View.GONE);
        composerView.findViewById(R.id.submit)
                .setOnClickListener(v -> {
                    // The text is trimmed before sending, and the field is cleared at once without
                    // waiting for the response.
                    sendMessage(inputView.getText().toString().trim());
                    inputView.setText("");
                });
        LinkifyUtils.applyLinks(inputView, "", null);

        // Hashtag and mention autocomplete are attached only when the resource flag enables them.
        if (getResources().getBoolean(R.bool.autocomplete_enabled)) {
            Helpers.setupHashtagAutocomplete(requireContext(), inputView);
            Helpers.setupMentionAutocomplete(requireContext(), inputView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the sticker picker.
        if (requestCode == 60608 && resultCode == Activity.RESULT_OK && data != null) {
            Sticker sticker = data.getParcelableExtra("sticker");

            try {
                JSONObject jsonObject = new JSONObject();
                // The sticker goes out as a JSON object holding only its id, through the same
                // sendMessage path as text.
                jsonObject.put("sticker", sticker.id);
                sendMessage(jsonObject.toString());
            } catch (JSONException ignored) {
            }
        }

        // The super call runs for every result, so results with other request codes still reach
        // the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        final LoadingState loadState = viewModel.loadState.getValue();
        // Both IDLE, the first resume, and ERROR trigger a load, so an error screen retries each
        // time the fragment resumes.
        if (loadState != LoadingState.LOADED && loadState != LoadingState.LOADING)
            loadThread();
    }

    /**
     * Delivered on the main thread. Only events for this thread reload the list, but every event
     * sets needsRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.threadId == threadId) {
            MessagesDataSource.Factory factory
                    = viewModel.dataSourceFactory;
            MessagesDataSource dataSource
                    = factory.sourceLiveData.getValue();
            if (dataSource != null) dataSource.invalidate();
        }

        mainViewModel.needsRefresh = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped never reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Closes the popup when the fragment stops, so it is not left open over the next screen.
        emojiPopup.dismiss();
    }

    /**
     * One holder type serves both layouts. findViewById returns null for ids the inflated layout
     * lacks, so binding uses the photo, username and verified views only for others' messages and
     * the delete view only for one's own.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView usernameView;
        public ImageView verifiedView;
        public SimpleDraweeView photoView;
        public TextView textView;
        public SimpleDraweeView stickerView;

        // Both
        public TextView whenView;
        // Self
        public View deleteView;

        public MessageViewHolder(View view) {
            super(view);

            usernameView = view.findViewById(R.id.username);
            verifiedView = view.findViewById(R.id.verified);
            photoView = view.findViewById(R.id.photo);
            textView = view.findViewById(R.id.text);
            stickerView = view.findViewById(R.id.sticker);
            whenView = view.findViewById(R.id.when);
            deleteView = view.findViewById(R.id.delete);
        }
    }

    @Override
    public void onMentionClick(final String username) {
        ((MainActivity) requireActivity()).showProfile(username.substring(1));
    }

    @Override
    public void onHashtagClick(final String hashtag) {
        final ArrayList<String> hashtags = new ArrayList<>();
        hashtags.add(hashtag.substring(1));
        final Bundle bundle = new Bundle();
        bundle.putStringArrayList("hashtags", hashtags);
        ((MainActivity) requireActivity()).showClips(hashtag, bundle);
    }

    @Override
    public void onLinkClick(final String url) {
        ((MainActivity) requireActivity()).openUrl(url, null, false);
    }

    /**
     * Inner class, so it can call requireContext and pass the fragment as the link listener; items
     * are diffed by message id.
     */
    public class MessagesAdapter extends PagedListAdapter<Message, MessageViewHolder> {
        public final MessagesFragment fragment = MessagesFragment.this;

        public MessagesAdapter() {
            super(new ItemDiffCallback<>(message -> ((Message) message).id));
        }

        @Override
        public int getItemViewType(int position) {
            Message message = getItem(position);
            // 101 marks the user's own messages and 100 everyone else's; onCreateViewHolder treats
            // any type other than 100 as outgoing.
            return message.user.me ? 101 : 100;
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(requireContext())
                    .inflate(viewType == 100 ? R.layout.item_message_in : R.layout.item_message_out,
                            parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            final Message message = getItem(position);

            // Own messages only get a delete listener; the other branch fills the avatar, username
            // and verified badge.
            if (message.user.me) {
                holder.deleteView.setOnClickListener(new MessageDeleteClickListener(this, message));
            } else {
                // A null or empty photo URL falls back to the bundled avatar.
                if (TextUtils.isEmpty(message.user.photo))
                    holder.photoView.setActualImageResource(R.drawable.avatar);
                else
                    holder.photoView.setImageURI(message.user.photo);
                holder.photoView.setOnClickListener(new UserClickListener(this, message.user));

                holder.usernameView.setText(new StringBuilder()
                        .append('@').append(message.user.username).toString());
                holder.usernameView.setOnClickListener(new UserClickListener(this, message.user));

                holder.verifiedView.setVisibility(message.user.verified
                        ? View.VISIBLE : View.GONE);
            }

            // A sticker takes precedence over the body; the two views are toggled so a recycled
            // holder never shows both.
            if (message.sticker != null) {
                holder.textView.setVisibility(View.GONE);
                holder.stickerView.setVisibility(View.VISIBLE);

                holder.stickerView.setImageURI(message.sticker.image);
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.stickerView.setVisibility(View.GONE);

                LinkifyUtils.applyLinks(holder.textView, message.body, MessagesFragment.this);
            }

            // The true argument asks DateUtils to include a preposition in the relative time text.
            final CharSequence createdAt = DateUtils.getRelativeTimeSpanString(
                    requireContext(), message.createdAt.getTime(), true);
            holder.whenView.setText(createdAt);
        }
    }
}
