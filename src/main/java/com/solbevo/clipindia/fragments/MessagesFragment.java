package com.solbevo.clipindia.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.common.ItemDiffCallback;
import com.solbevo.clipindia.common.LoadingState;
import com.solbevo.clipindia.data.MessagesDataSource;
import app.data.api.ApiService;
import com.solbevo.clipindia.data.models.Message;
import com.solbevo.clipindia.data.models.Sticker;
import com.solbevo.clipindia.data.models.Wrappers;
import com.solbevo.clipindia.events.MessageEvent;
import com.solbevo.clipindia.utils.SocialSpanUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;

import e.s.e0;
import e.s.f0;
import e.s.u;

import g.a.a.p_2;
import g.d0.a.e_2;
import g.g.a.t.a4;
import g.g.a.t.b4;
import g.g.a.t.c4;
import g.g.a.t.d4;
import g.g.a.t.e4;
import g.g.a.t.g4;
import g.g.a.t.g9;
import g.g.a.t.h4;
import g.g.a.t.j4;
import g.g.a.t.k4;
import g.g.a.t.l4;
import g.g.a.t.v3;
import g.g.a.t.x3;
import g.g.a.t.y3;

import j.a.a.a.c;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import s.a0;
import s.d_2;

public class MessagesFragment extends Fragment implements SocialSpanUtil.OnSocialLinkClickListener {
    public static final int DEFAULT_ARG = 0;

    public int threadId;
    public String title;
    public e_2 emojiPopup;
    public MessagesViewModel viewModel;
    public MainActivity.MainActivityViewModel mainViewModel;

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
     * Marks LOADING before the request so onResume does not start a second load while this one is
     * pending.
     */
    public final void loadThread() {
        viewModel.loadState.j(LoadingState.LOADING);
        MainApplication.retrofit.create(ApiService.class).getThread(threadId)
                .I(new s.f_2<Wrappers.Single<com.solbevo.clipindia.data.models.Thread>>() {
                    @Override
                    public void b(d_2<Wrappers.Single<com.solbevo.clipindia.data.models.Thread>> call, a0<Wrappers.Single<com.solbevo.clipindia.data.models.Thread>> response) {
                        u<LoadingState> data;
                        LoadingState loadState;

                        // A null or non-successful response counts as an error; the thread value
                        // is only replaced on success.
                        if (response == null || !response.a()) {
                            data = viewModel.loadState;
                            loadState = LoadingState.ERROR;
                        } else {
                            viewModel.thread.j(response.b.data);
                            data = viewModel.loadState;
                            loadState = LoadingState.LOADED;
                        }

                        data.j(loadState);
                    }

                    @Override
                    public void a(d_2<Wrappers.Single<com.solbevo.clipindia.data.models.Thread>> call, Throwable throwable) {
                        viewModel.loadState.j(LoadingState.ERROR);
                    }
                });
    }

    public final void showBlockDialog() {
        // Without a loaded thread there is no user to block or unblock, so the dialog is not
        // shown.
        final com.solbevo.clipindia.data.models.Thread thread = viewModel.thread.d();
        if (thread == null) return;

        g.n.b.e.m.b builder = new g.n.b.e.m.b(requireContext());
        // The prompt follows the current blocking state, so the same action toggles block and
        // unblock.
        builder.h(thread.user.blocking ? R.string.confirmation_unblock_user : R.string.confirmation_block_user);
        builder.i(R.string.cancel_button, (dialog, which) -> dialog.dismiss());
        builder.j(R.string.yes_button, new k4(this));
        builder.g();
    }

    public final void sendMessage(CharSequence sequence) {
        MainApplication.retrofit.create(ApiService.class)
                .createMessage(threadId, sequence.toString())
                .I(new s.f_2<Wrappers.Single<Message>>() {
                    @Override
                    public void b(d_2<Wrappers.Single<Message>> call, a0<Wrappers.Single<Message>> response) {
                        if (response != null) {
                            if (response.a()) {
                                // Invalidate the data source so the messages are loaded again.
                                MessagesDataSource.Factory factory
                                        = viewModel.dataSourceFactory;
                                MessagesDataSource dataSource
                                        = factory.sourceLiveData.d();
                                // No source exists before the first page is requested; nothing to
                                // refresh then.
                                if (dataSource != null) dataSource.b();
                                // The thread list elsewhere must be reloaded because this thread's
                                // latest message changed.
                                mainViewModel.threadsChanged = true;
                            } else {
                                // A 403 on send reloads the thread, so its state (such as a block)
                                // is fetched again and the view can update.
                                if (response.a.l == 403) loadThread();
                            }
                        }
                    }

                    @Override
                    public void a(d_2<Wrappers.Single<Message>> call, Throwable throwable) {
                    }
                });
    }

    public static class MessagesViewModel extends e0 {
        public final MessagesDataSource.Factory dataSourceFactory;
        public final LiveData<e.y.j_2<Message>> messages;
        public final LiveData<LoadingState> mappedLoadState;
        public final u<LoadingState> loadState = new u<>(LoadingState.IDLE);

        public final u<com.solbevo.clipindia.data.models.Thread> thread = new u<>();

        public MessagesViewModel(int threadId) {
            // Pages of 15 items, placeholders enabled, and an initial load of 15 * 3 = 45 messages
            // so the first screen is filled without an immediate second request.
            e.y.j_2.b configuration = new e.y.j_2.b(15, 15, true, 15 * 3, Integer.MAX_VALUE);
            dataSourceFactory = new MessagesDataSource.Factory(threadId);
            // Load state of the current data source, re-derived each time the factory publishes a
            // new source after invalidation.
            mappedLoadState = e.p.a.w(dataSourceFactory.sourceLiveData, e4.a);
            Executor fetchExecutor = e.c.a.a.a.d;
            Executor notifyExecutor = e.c.a.a.a.e_4;
            // Paged list built on the shared executors; the result is driven by the data source
            // factory, so invalidating the current source yields a fresh list.
            messages = new e.y.g_2(
                    notifyExecutor, null, dataSourceFactory, configuration, fetchExecutor, notifyExecutor
            ).b;
        }

        public static class ViewModelFactory implements f0.b {
            public final int threadId;

            public ViewModelFactory(int threadId) {
                this.threadId = threadId;
            }

            @Override
            public <T extends e0> T create(Class<T> cls) {
                //noinspection unchecked
                return (T) new MessagesViewModel(threadId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to DEFAULT_ARG (0) when the "thread" argument is absent; title may be null.
        threadId = requireArguments().getInt("thread", DEFAULT_ARG);
        title = requireArguments().getString("title");

        // The view model survives configuration changes, so the thread id is passed through a
        // factory instead of a constructor call.
        viewModel = new f0(this, new MessagesViewModel.ViewModelFactory(threadId))
                .a(MessagesViewModel.class);
        mainViewModel = new f0(requireActivity()).a(MainActivity.MainActivityViewModel.class);

        // Back first closes the emoji popup if it is showing; otherwise this callback disables
        // itself and re-dispatches back so the default handling runs instead of looping here.
        requireActivity().getOnBackPressedDispatcher().a(this, new e.a.b(true) {
            @Override
            public void handleOnBackPressed() {
                if (emojiPopup.b()) {
                    emojiPopup.a();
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
                .setOnClickListener(v -> requireActivity().onBackPressed());
        TextView titleView = view.findViewById(R.id.header_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        ImageView moreView = view.findViewById(R.id.header_more);
        moreView.setImageDrawable(e.j.c.a.c.b(requireContext(), R.drawable.ic_baseline_error_24));
        moreView.setOnClickListener(v -> showBlockDialog());

        final RecyclerView messages = view.findViewById(R.id.messages);
        // Throws if the fragment is not attached.
        requireContext();
        // Reverse layout with stack-from-end, so the list grows upward from the composer and
        // adapter position 0 sits at the bottom.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(1, true);
        layoutManager.E1(true);
        messages.setLayoutManager(layoutManager);
        final MessagesAdapter adapter = new MessagesAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.g_2() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                // When nothing is visible yet (-1), or the user was already at the newest message
                // and the insert lands at the end, scroll to the new item; otherwise keep the
                // reader where they are.
                int position = layoutManager.l1();
                if (position == -1
                        || positionStart >= adapter.getItemCount() - 1 && position == positionStart - 1)
                    messages.j0(positionStart);
            }
        });
        messages.setAdapter(new c(adapter));
        g.d0.a.a0.a.Y(messages, 0);

        final View contentView = view.findViewById(R.id.content);
        final View errorView = view.findViewById(R.id.error);
        final View loadingView = view.findViewById(R.id.loading1);
        // Content, error and loading views are mutually exclusive; IDLE leaves them as they are.
        viewModel.loadState.f(getViewLifecycleOwner(), state -> {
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
        viewModel.thread.f(getViewLifecycleOwner(), new j4(this, blockedView));

        final View emptyView = view.findViewById(R.id.empty);
        final View loadingMoreView = view.findViewById(R.id.loading2);
        viewModel.messages.f(getViewLifecycleOwner(), new g9(adapter));
        viewModel.mappedLoadState.f(getViewLifecycleOwner(), new x3(this, emptyView, loadingMoreView));

        final View composerView = view.findViewById(R.id.composer);
        EditText inputView = composerView.findViewById(R.id.input);
        final MaterialButton emojiView = composerView.findViewById(R.id.emoji);
        e_2.i_2 builder = new e_2.i_2(view);
        builder.c_3 = new l4(this, emojiView);
        builder.b = new h4(this, emojiView);
        emojiPopup = builder.a(inputView);
        emojiView.setOnClickListener(new v3(this));
        // Emoji, sticker and autocomplete features are switched by boolean resources.
        emojiView.setVisibility(getResources().getBoolean(R.bool.emoji_keyboard_enabled)
                ? View.VISIBLE : View.GONE);
        final View stickerView = composerView.findViewById(R.id.sticker);
        stickerView.setOnClickListener(new y3(this));
        stickerView.setVisibility(getResources().getBoolean(R.bool.stickers_enabled)
                ? View.VISIBLE : View.GONE);
        composerView.findViewById(R.id.submit)
                .setOnClickListener(new g4(this, inputView));
        SocialSpanUtil.apply(inputView, "", null);

        if (getResources().getBoolean(R.bool.autocomplete_enabled)) {
            p_2.Y(requireContext(), inputView);
            p_2.Z(requireContext(), inputView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the sticker picker.
        if (requestCode == 60608 && resultCode == Activity.RESULT_OK && data != null) {
            Sticker sticker = data.getParcelableExtra("sticker");

            try {
                // A sticker is sent as a JSON body with its id under "sticker", through the same
                // path as text messages.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sticker", sticker.id);
                sendMessage(jsonObject.toString());
            } catch (JSONException ignored) {
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume unless the thread is already loaded or loading, which also
        // retries after an error.
        final LoadingState loadState = viewModel.loadState.d();
        if (loadState != LoadingState.LOADED && loadState != LoadingState.LOADING)
            loadThread();
    }

    @q.b.a.m_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only events for this thread refresh the message list, but the thread list is flagged as
        // changed for any event.
        if (event.threadId == threadId) {
            MessagesDataSource.Factory factory
                    = viewModel.dataSourceFactory;
            MessagesDataSource dataSource
                    = factory.sourceLiveData.d();
            if (dataSource != null) dataSource.b();
        }

        mainViewModel.threadsChanged = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered between onStart and onStop so events are delivered only while the fragment is
        // visible.
        q.b.a.c.b().l(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        q.b.a.c.b().n(this);
        // Closes the emoji popup so it does not outlive the visible fragment.
        emojiPopup.a();
    }

    /**
     * Incoming and outgoing layouts share this holder; views a layout lacks are left null and are
     * only used for the matching side.
     */
    public static class MessageViewHolder extends RecyclerView.a0 {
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
        // The leading '#' is dropped for the filter, while the full tag is passed along as the
        // screen title.
        hashtags.add(hashtag.substring(1));
        final Bundle bundle = new Bundle();
        bundle.putStringArrayList("hashtags", hashtags);
        ((MainActivity) requireActivity()).showClips(hashtag, bundle);
    }

    @Override
    public void onLinkClick(final String url) {
        ((MainActivity) requireActivity()).openUrl(url, null, false);
    }

    public class MessagesAdapter extends e.y.k_2<Message, MessageViewHolder> {
        public MessagesAdapter() {
            super(new ItemDiffCallback<>(c4.a));
        }

        @Override
        public int getItemViewType(int position) {
            Message message = a_4.a(position);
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
            final Message message = a_4.a(position);

            // Only own messages get a delete action; only others' get avatar, username and
            // verified badge.
            if (message.user.me) {
                holder.deleteView.setOnClickListener(new b4(this, message));
            } else {
                // An empty or null photo falls back to the bundled avatar.
                if (TextUtils.isEmpty(message.user.photo))
                    holder.photoView.setActualImageResource(R.drawable.avatar);
                else
                    holder.photoView.setImageURI(message.user.photo);
                holder.photoView.setOnClickListener(new d4(this, message));

                holder.usernameView.setText(new StringBuilder()
                        .append('@').append(message.user.username).toString());
                holder.usernameView.setOnClickListener(new a4(this, message));

                holder.verifiedView.setVisibility(message.user.verified
                        ? View.VISIBLE : View.GONE);
            }

            // A message with a sticker shows only the sticker; both views are set each time
            // because holders are recycled.
            if (message.sticker != null) {
                holder.textView.setVisibility(View.GONE);
                holder.stickerView.setVisibility(View.VISIBLE);

                holder.stickerView.setImageURI(message.sticker.image);
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.stickerView.setVisibility(View.GONE);

                SocialSpanUtil.apply(holder.textView, message.body, MessagesFragment.this);
            }

            // Time shown relative to now, such as "5 minutes ago", abbreviated.
            final CharSequence createdAt = DateUtils.getRelativeTimeSpanString(
                    requireContext(), message.createdAt.getTime(), true);
            holder.whenView.setText(createdAt);
        }
    }
}
