/*
 * Shows one clip read from the arguments: its caption, clickable hashtags, song link, comment and
 * like counts, share action and, for its owner, an edit action. onCreate reads the clip, and
 * onViewCreated builds the views and wires every action. The like action sends a like or unlike
 * request and redraws through showLikes from the server's answer. The video player exists only
 * between onResume and onPause: each resume builds a looping player for the clip's video, and each
 * pause detaches and releases it.
 */
package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Clip;
import com.solbevo.clipindia.data.models.Wrappers;

import java.util.ArrayList;

import app.clips.core.utils.CountFormatter;
import app.data.api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One clip (argument "clip"): its video, playing while shown, caption, hashtags, song, likes and comments.
 */
public class ClipFragment extends Fragment {

    /**
     * Read from the arguments in onCreate and changed in place when a like request succeeds.
     */
    public Clip clip;
    /**
     * A new player is built on each resume and released on each pause, so it can be used only
     * while the fragment is resumed.
     */
    public SimpleExoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clip = (Clip) requireArguments().getSerializable("clip");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.description)).setText(clip.description);
        LinearLayout hashtags = view.findViewById(R.id.hashtags);
        // Each hashtag gets its own TextView with a leading # and 24 of right padding, so the tags
        // sit apart in the row.
        for (String hashtag : clip.hashtags) {
            TextView tag = new TextView(requireContext());
            tag.setText("#" + hashtag);
            tag.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
            tag.setPadding(0, 0, 24, 0);
            tag.setOnClickListener(new HashtagClickListener(this, hashtag));
            hashtags.addView(tag);
        }
        TextView song = view.findViewById(R.id.song);
        // With no song, the label is hidden and gets no click action.
        if (clip.song == null) {
            song.setVisibility(View.GONE);
        } else {
            song.setText(getString(R.string.song_label, clip.song.title));
            song.setOnClickListener(v -> {
                Bundle args = new Bundle();
                // Only the song's id is passed on to the song screen.
                args.putInt("song", clip.song.id);
                ((MainActivity) requireActivity()).getNavController().navigate(R.id.song, args);
            });
        }
        TextView comments = view.findViewById(R.id.comments);
        // CountFormatter.format turns the raw comment count into the text placed in the label.
        comments.setText(getString(R.string.comments_count, CountFormatter.format(clip.commentsCount)));
        comments.setOnClickListener(v -> ((MainActivity) requireActivity()).openItem("clip", clip.id));
        showLikes(view);
        view.findViewById(R.id.like).setOnClickListener(v -> {
            // The request follows the current state: a liked clip is unliked, and any other clip
            // is liked.
            ApiService api = MainApplication.component.get(ApiService.class);
            (clip.liked ? api.unlikeClip(clip.id) : api.likeClip(clip.id)).enqueue(new Callback<Wrappers.Single<Clip>>() {
                @Override
                public void onResponse(Call<Wrappers.Single<Clip>> call, Response<Wrappers.Single<Clip>> response) {
                    // Signed out, the server refuses and nothing changes.
                    if (response.isSuccessful() && isAdded()) {
                        // The liked flag and the count are copied from the server's clip instead
                        // of being flipped locally, so the view shows what the server stored.
                        clip.liked = response.body().data.liked;
                        clip.likesCount = response.body().data.likesCount;
                        showLikes(view);
                    }
                }

                @Override
                public void onFailure(Call<Wrappers.Single<Clip>> call, Throwable t) {
                }
            });
        });
        MainActivity main = (MainActivity) requireActivity();
        view.findViewById(R.id.share).setOnClickListener(v -> main.shareClip(clip));
        // The signed-in user's own clip can be edited.
        View edit = view.findViewById(R.id.edit);
        // isLoggedIn is tested first, so the user value is read only while someone is signed in;
        // the clip's user field is then compared to that user's id.
        edit.setVisibility(main.session.isLoggedIn() && main.session.user.getValue().id == clip.user ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putSerializable("clip", clip);
            main.getNavController().navigate(R.id.edit_clip, args);
        });
    }

    /**
     * Sets the button's selected state from clip.liked and writes the formatted like count. It
     * runs once when the view is built and again after each successful like or unlike.
     */
    public void showLikes(View view) {
        TextView like = view.findViewById(R.id.like);
        like.setSelected(clip.liked);
        like.setText(getString(R.string.likes_label, CountFormatter.format(clip.likesCount)));
    }

    public void onHashtagClick(String hashtag) {
        ArrayList<String> hashtags = new ArrayList<>();
        // The first character is dropped, and the tag goes alone into the list under "hashtags",
        // whose first element the hashtag screen reads.
        hashtags.add(hashtag.substring(1));
        Bundle args = new Bundle();
        args.putStringArrayList("hashtags", hashtags);
        ((MainActivity) requireActivity()).getNavController().navigate(R.id.hashtag, args);
    }

    @Override
    public void onResume() {
        super.onResume();
        player = new SimpleExoPlayer.Builder(requireContext()).build();
        // REPEAT_MODE_ONE loops the video for as long as the clip stays resumed.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.setMediaItem(MediaItem.fromUri(clip.video));
        player.prepare();
        player.play();
        ((PlayerView) requireView().findViewById(R.id.player)).setPlayer(player);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((PlayerView) requireView().findViewById(R.id.player)).setPlayer(null);
        // The view has already let go of the player before it is released; the next resume builds
        // a new one.
        player.release();
    }
}
