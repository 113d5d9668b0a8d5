/*
 * Shows one user's profile, held in ProfileViewModel.user and redrawn by updateUi. The fragment is
 * itself the callback for getUser, followUser and unfollowUser, and each successful answer
 * replaces the shown user. onViewCreated decides whose profile to show: the "username" argument is
 * loaded once, and otherwise the activity's signed-in user is followed, with the sign-in screen
 * opened when there is none. updateUi returns early while there is no view or no user, so any
 * callback can call it safely at any time. Blocking updates the local copy instead, because its
 * answer carries no user.
 */
package com.solbevo.clipindia.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.activities.SuggestionsActivity;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import app.clips.core.utils.CountFormatter;
import app.data.api.ApiService;
import app.listeners.BackClickListener;
import app.listeners.UnblockDialogListener;
import app.listeners.ProfileClickListener;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A user's profile: the signed-in user's own or, with the "username" argument, anyone's; loaded,
 * followed and unfollowed through the server, whose answers come back to this callback.
 */
public class ProfileFragment extends Fragment implements Callback<Wrappers.Single<User>> {

    /**
     * Holds the shown user, which survives configuration changes.
     */
    public ProfileViewModel viewModel;
    /**
     * Scoped to the activity, so it shares the signed-in user with MainActivity and the other
     * fragments.
     */
    public MainActivity.MainViewModel activityViewModel;

    public static class ProfileViewModel extends ViewModel {
        public final MutableLiveData<User> user = new MutableLiveData<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user field stays null until the first successful answer arrives.
        viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        activityViewModel = new ViewModelProvider(requireActivity()).get(MainActivity.MainViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        String username = getArguments() == null ? null : getArguments().getString("username");
        // The back button shows only for another user's profile; the fragment's own profile,
        // opened without a username, has none.
        v.findViewById(R.id.header_back).setVisibility(username == null ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.header_back).setOnClickListener(new BackClickListener(this));
        ImageButton more = v.findViewById(R.id.header_more);
        // Stays hidden until updateUi finds that the profile is the signed-in user's own.
        more.setVisibility(View.GONE);
        more.setImageResource(R.drawable.ic_more);
        more.setOnClickListener(this::showMenu);
        ImageButton share = v.findViewById(R.id.header_extra);
        share.setImageResource(R.drawable.ic_share);
        share.setContentDescription(getString(R.string.share_label));
        share.setOnClickListener(view -> ((MainActivity) requireActivity()).shareUser(viewModel.user.getValue()));
        v.findViewById(R.id.followers).setOnClickListener(view -> onProfileClick(false));
        v.findViewById(R.id.following).setOnClickListener(new ProfileClickListener(this));
        v.findViewById(R.id.follow).setOnClickListener(view -> follow());
        v.findViewById(R.id.block).setOnClickListener(view -> showBlockDialog());
        v.findViewById(R.id.suggestions).setOnClickListener(view -> startActivity(new Intent(requireContext(), SuggestionsActivity.class)));
        if (username != null) {
            // Loaded once for this view; the answer arrives in onResponse.
            MainApplication.component.get(ApiService.class).getUser(username).enqueue(this);
        } else {
            // The own profile: signed out, the sign-in screen, and the profile once signed in
            activityViewModel.user.observe(getViewLifecycleOwner(), me -> {
                // The observer fires again each time the signed-in user changes, which reloads the
                // profile or sends the app to sign-in.
                if (me == null) {
                    ((MainActivity) requireActivity()).showLoginScreen();
                } else {
                    MainApplication.component.get(ApiService.class).getUser(me.username).enqueue(this);
                }
            });
        }
        // Before any answer this hides the content. When the view model already holds a user, such
        // as after a configuration change, the profile is drawn at once.
        updateUi();
    }

    /**
     * Opens the user's followers or, when {@code following}, the users they follow.
     */
    public void onProfileClick(boolean following) {
        Bundle args = new Bundle();
        // Requires the user to be loaded; the id goes under "user" together with the
        // followers-or-following flag.
        args.putInt("user", viewModel.user.getValue().id);
        args.putBoolean("following", following);
        ((MainActivity) requireActivity()).getNavController().navigate(R.id.user_followers, args);
    }

    public void updateUi() {
        View v = getView();
        User user = viewModel.user.getValue();
        // Callbacks can arrive after the view was destroyed, so there is nothing to update then.
        if (v == null) {
            return;
        }
        v.findViewById(R.id.content).setVisibility(user == null ? View.GONE : View.VISIBLE);
        if (user == null) {
            return;
        }
        ((TextView) v.findViewById(R.id.header_title)).setText(getString(R.string.username_label, user.username));
        v.findViewById(R.id.header_extra).setVisibility(View.VISIBLE);
        SimpleDraweeView photo = v.findViewById(R.id.photo);
        // A null or empty photo shows the default avatar, and the click listener is cleared so a
        // reused view does not keep opening an old photo.
        if (TextUtils.isEmpty(user.photo)) {
            photo.setActualImageResource(R.drawable.default_avatar);
            photo.setOnClickListener(null);
        } else {
            photo.setImageURI(user.photo);
            photo.setOnClickListener(view -> showPhoto(user));
        }
        ((TextView) v.findViewById(R.id.name)).setText(user.name);
        v.findViewById(R.id.verified).setVisibility(user.verified ? View.VISIBLE : View.GONE);
        ((TextView) v.findViewById(R.id.followers)).setText(getResources().getQuantityString(R.plurals.followers_count, user.followersCount, CountFormatter.format(user.followersCount)));
        ((TextView) v.findViewById(R.id.following)).setText(getString(R.string.following_count, CountFormatter.format(user.followingCount)));
        // Signed in, another user can be followed and blocked; the own profile finds people to follow.
        boolean other = activityViewModel.isLoggedIn() && !user.me;
        Button follow = v.findViewById(R.id.follow);
        // A blocked user cannot be followed, so the follow button hides while blocking; the block
        // button remains so the user can be unblocked.
        follow.setVisibility(other && !user.blocking ? View.VISIBLE : View.GONE);
        follow.setText(user.followed() ? R.string.unfollow_button : R.string.follow_button);
        Button block = v.findViewById(R.id.block);
        block.setVisibility(other ? View.VISIBLE : View.GONE);
        block.setText(user.blocking ? R.string.unblock_button : R.string.block_button);
        v.findViewById(R.id.suggestions).setVisibility(user.me ? View.VISIBLE : View.GONE);
        // Only the own profile offers the suggestions button and the menu.
        v.findViewById(R.id.header_more).setVisibility(user.me ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the user's photo in the photo viewer.
     */
    private void showPhoto(User user) {
        Bundle args = new Bundle();
        args.putString("title", user.name);
        // The viewer receives the photo as a parsed Uri under "url", with the name as its title.
        args.putParcelable("url", Uri.parse(user.photo));
        ((MainActivity) requireActivity()).getNavController().navigate(R.id.photo_viewer, args);
    }

    /**
     * The own profile's menu: each item opens the destination of its id.
     */
    private void showMenu(View anchor) {
        PopupMenu menu = new PopupMenu(requireContext(), anchor);
        menu.inflate(R.menu.profile);
        menu.setOnMenuItemClickListener(item -> {
            ((MainActivity) requireActivity()).getNavController().navigate(item.getItemId());
            return true;
        });
        menu.show();
    }

    private void follow() {
        User user = viewModel.user.getValue();
        ApiService api = MainApplication.component.get(ApiService.class);
        (user.followed() ? api.unfollowUser(user.id) : api.followUser(user.id)).enqueue(this);
    }

    private void showBlockDialog() {
        User user = viewModel.user.getValue();
        // Both the message and the positive button switch between block and unblock according to
        // the current blocking flag.
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(user.blocking ? R.string.unblock_confirm : R.string.block_confirm, user.username))
                .setPositiveButton(user.blocking ? R.string.unblock_button : R.string.block_button,
                        user.blocking ? new UnblockDialogListener(this) : (dialog, which) -> block(user))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void block(User user) {
        // The block answer carries no user, so on success the fragment sets blocking on its own
        // copy and redraws. This hides the follow button and relabels the block button to unblock.
        MainApplication.component.get(ApiService.class).blockUser(user.id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    user.blocking = true;
                    viewModel.user.setValue(user);
                    updateUi();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }

    @Override
    public void onResponse(@NonNull Call<Wrappers.Single<User>> call, @NonNull Response<Wrappers.Single<User>> response) {
        if (response.isSuccessful()) {
            // On success the answer's user replaces the shown one; an unsuccessful status changes
            // nothing.
            viewModel.user.setValue(response.body().data);
            updateUi();
        }
    }

    @Override
    public void onFailure(@NonNull Call<Wrappers.Single<User>> call, @NonNull Throwable t) {
    }
}
