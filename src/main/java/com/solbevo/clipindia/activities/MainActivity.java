package com.solbevo.clipindia.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ShareTarget;
import app.data.api.ApiService;
import app.listeners.PagedListFragment;
import app.main.core.utils.MediaUtils;
import app.ui.listeners.AppUpdateResultListener;
import app.ui.listeners.ClipInstagramShareListener;
import app.ui.listeners.CollapseSheetClickListener;
import app.ui.listeners.LoginCallback;
import app.ui.listeners.ItemDownvoteClickListener;
import app.ui.listeners.ItemIdExtractor;
import app.ui.listeners.ItemUpvoteClickListener;
import app.ui.listeners.MainActionClickListener;
import app.ui.listeners.UserFacebookShareListener;
import app.ui.listeners.UserInstagramShareListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Clip;
import com.solbevo.clipindia.data.models.Item;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen: hosts the app's fragments above the bottom bar.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * It outlives rotation, so the user and the search stay while the activity is rebuilt.
     */
    public static class MainViewModel extends ViewModel {

        /**
         * The signed-in user, or null when signed out.
         */
        public final MutableLiveData<User> user = new MutableLiveData<>();

        /**
         * The keyword last searched for.
         */
        public final MutableLiveData<String> keywordSubject = new MutableLiveData<>();

        /**
         * Set when a chat changed, so the list of chats loads again.
         */
        public boolean needsRefresh = false;

        /**
         * Only the user's presence counts; a token that is stored but has no user counts as signed
         * out.
         */
        public boolean isLoggedIn() {
            return user.getValue() != null;
        }
    }

    public MainViewModel viewModel;

    /**
     * Whether a user is signed in: the view model itself, so that there is one source of truth.
     */
    public MainViewModel session;

    /**
     * The sign-in screen: a sign-in gives back the signed-in user.
     */
    private final ActivityResultLauncher<Intent> login = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Any other result, such as the back key, leaves the user unchanged.
        if (result.getResultCode() == RESULT_OK) {
            viewModel.user.setValue((User) result.getData().getSerializableExtra("user"));
        }
    });

    /**
     * Play's in-app updates; one handed in before the start (a test's fake) is kept.
     */
    public AppUpdateManager appUpdateManager;

    public BottomSheetBehavior<View> shareSheet;

    /**
     * The song's file that the video picked next goes with, or null.
     */
    private String audio;

    /**
     * A video picked on the device (the app has no recorder of its own) goes to the upload screen.
     */
    private final ActivityResultLauncher<String> video = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        // uri is null when the picker is closed without a choice, and then audio stays as it was.
        if (uri != null) {
            MediaUtils.importVideo(this, uri, ".mp4", audio);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        // Both names point to the same object, so a sign-in through viewModel is seen through
        // session.
        session = viewModel;
        // On recreation the view model already holds the user, perhaps changed since; the intent's
        // user would put back the old one.
        if (savedInstanceState == null) {
            // The user the splash screen handed over
            viewModel.user.setValue((User) getIntent().getSerializableExtra("user"));
        }
        NavigationUI.setupWithNavController((BottomNavigationView) findViewById(R.id.navigation), getNavController());
        findViewById(R.id.record).setOnClickListener(new MainActionClickListener(this));
        shareSheet = BottomSheetBehavior.from(findViewById(R.id.share_sheet));
        findViewById(R.id.share_cancel).setOnClickListener(new CollapseSheetClickListener(shareSheet));
        // It is created only if none was set before onCreate.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
        }
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new AppUpdateResultListener(this));
    }

    /**
     * Opens the upload screen with a video picked on the device.
     */
    public void openUploadScreen() {
        openUploadScreen(null);
    }

    /**
     * Opens the upload screen with a video picked on the device and the song's file (or null).
     */
    public void openUploadScreen(String audio) {
        // It is kept in a field because the picker's callback receives only the uri.
        this.audio = audio;
        video.launch("video/*");
    }

    /**
     * Opens the share sheet for the clip (to Instagram).
     */
    public void shareClip(Clip clip) {
        showShareSheet(new ClipInstagramShareListener(this, shareSheet, clip), null);
    }

    /**
     * Opens the share sheet for the user (to Instagram or Facebook).
     */
    public void shareUser(User user) {
        showShareSheet(new UserInstagramShareListener(this, shareSheet, user), new UserFacebookShareListener(this, shareSheet, user));
    }

    private void showShareSheet(View.OnClickListener instagram, View.OnClickListener facebook) {
        // Listeners are set again on every open, so the sheet acts on the latest clip or user.
        findViewById(R.id.share_instagram).setOnClickListener(instagram);
        findViewById(R.id.share_facebook).setOnClickListener(facebook);
        // A null facebook hides the button and clears its listener.
        findViewById(R.id.share_facebook).setVisibility(facebook == null ? View.GONE : View.VISIBLE);
        shareSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void shareClip(Clip clip, ShareTarget target) {
        // The key is "clips" for clips and "user" for users.
        share("links/clips", "clips", clip.id, target);
    }

    public void shareUser(User user, ShareTarget target) {
        share("links/users", "user", user.id, target);
    }

    /**
     * Sends the app's link (as a QR code holds it) to the target app, or to any app that takes it when
     * the target is not installed.
     */
    private void share(String path, String key, int id, ShareTarget target) {
        // path replaces any path of server_url. For example, clip 42 becomes
        // links/clips?clips=42&package= followed by the app's package name.
        Uri link = Uri.parse(getString(R.string.server_url)).buildUpon().path(path)
                .appendQueryParameter(key, String.valueOf(id)).appendQueryParameter("package", getPackageName()).build();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link.toString());
        try {
            // It sends a copy with the package set, so the chooser below gets the intent without a
            // package.
            startActivity(new Intent(intent).setPackage(target.packageName));
        } catch (ActivityNotFoundException e) {
            startActivity(Intent.createChooser(intent, null));
        }
    }

    /**
     * Leaves the screen shown, as the back key does.
     */
    public void goBack() {
        // It goes through the dispatcher, so registered back callbacks run as they do for the back
        // key.
        getOnBackPressedDispatcher().onBackPressed();
    }

    public NavController getNavController() {
        return ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host)).getNavController();
    }

    /**
     * Opens the sign-in screen (by email; its buttons lead on to the two ways by phone).
     */
    public void showLoginScreen() {
        login.launch(new Intent(this, EmailLoginActivity.class));
    }

    /**
     * Plays the clips that the filters in {@code args} ("sections", "hashtags", "clips"...) select, one
     * a page, under {@code title} (none when null).
     */
    public void showClips(String title, Bundle args) {
        // The caller's Bundle is changed, and a null title is stored as null.
        args.putString("title", title);
        getNavController().navigate(R.id.clips, args);
    }

    /**
     * Opens a link in the browser: the uri, or the url when there is no uri.
     */
    public void openUrl(String url, Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri != null ? uri : Uri.parse(url)));
    }

    /**
     * The same, as chat, comment and news links open it: the app has no browser of its own, so inApp
     * changes nothing.
     */
    public void openUrl(String url, Uri uri, boolean inApp) {
        openUrl(url, uri);
    }

    /**
     * Opens the profile of the user with this username.
     */
    public void showProfile(String username) {
        Bundle args = new Bundle();
        args.putString("username", username);
        getNavController().navigate(R.id.user_profile, args);
    }

    /**
     * Goes back to the main destination, the home feed, closing the screens above it.
     */
    public void navigateToMain() {
        // false keeps the home screen itself and pops only what is above it.
        getNavController().popBackStack(R.id.home, false);
    }

    /**
     * Sends the signed-in user's vote on the item (1 up, -1 down), which replaces their earlier one, and
     * returns the item's count with it. Signed out, it opens the sign-in screen instead.
     */
    public static int applyVote(MainActivity activity, Item item, int vote) {
        // Signed out, the item and the server stay untouched, and the old count comes back.
        if (!activity.session.isLoggedIn()) {
            activity.showLoginScreen();
            return item.votes;
        }
        // Only the difference to the earlier vote is added. For example, 10 votes with an earlier
        // up vote, then a down vote, gives 10 + (-1 - 1) = 8. Repeating the same vote adds 0.
        item.votes += vote - item.vote;
        item.vote = vote;
        // The count changes before the server answers. A refusal or failure only shows a toast.
        MainApplication.component.get(ApiService.class).voteItem(item.id, vote).enqueue(new Callback<Wrappers.Single<Item>>() {
            @Override
            public void onResponse(Call<Wrappers.Single<Item>> call, Response<Wrappers.Single<Item>> response) {
                if (!response.isSuccessful()) {
                    // A refusal is passed on as a failure carrying the server's message, so both
                    // end in the same toast.
                    onFailure(call, new Exception(LoginCallback.message(response)));
                }
            }

            @Override
            public void onFailure(Call<Wrappers.Single<Item>> call, Throwable t) {
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        return item.votes;
    }

    public static class ItemAdapter extends PagedListFragment.Adapter<Item> {
        public final MainActivity activity;

        public ItemAdapter(MainActivity activity) {
            super(ItemIdExtractor.INSTANCE::getKey);
            this.activity = activity;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Rows are reused, so every bind sets the count, the visibility and new listeners for
            // this item.
            Item item = getItem(position);
            holder.bind(item, null);
            holder.voteCount.setText(String.valueOf(item.votes));
            // The votes block is made visible here because other screens use this row with it
            // hidden.
            holder.itemView.findViewById(R.id.votes).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.up).setOnClickListener(new ItemUpvoteClickListener(this, item, holder));
            holder.itemView.findViewById(R.id.down).setOnClickListener(new ItemDownvoteClickListener(this, item, holder));
        }
    }

    /**
     * A row of item_row: an item's image and name, a line of text, and the action or the votes.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView voteCount;

        public ItemViewHolder(View view) {
            super(view);
            voteCount = view.findViewById(R.id.vote_count);
        }

        /**
         * A null text empties the line, so a reused row keeps no old text.
         */
        public void bind(Item item, String text) {
            ((SimpleDraweeView) itemView.findViewById(R.id.image)).setImageURI(item.image);
            ((TextView) itemView.findViewById(R.id.name)).setText(item.name);
            ((TextView) itemView.findViewById(R.id.text)).setText(text);
        }
    }

    /**
     * Opens the comments of an item: the type names the screen's argument that takes the id ("clip").
     */
    public void openItem(String type, int id) {
        Bundle args = new Bundle();
        // type must match the argument name of the comments screen, as with "clip".
        args.putInt(type, id);
        getNavController().navigate(R.id.clip_comments, args);
    }
}
