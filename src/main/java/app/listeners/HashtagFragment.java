package app.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Hashtag;
import com.solbevo.clipindia.fragments.ClipGridFragment;

/**
 * A hashtag's screen (the argument "hashtags" holds it alone): its clips in a grid, and a share action
 * in the header that plays them.
 */
public class HashtagFragment extends ClipGridFragment {

    public Hashtag item;

    /**
     * Only the first entry of "hashtags" is used; the list must exist and hold one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = new Hashtag();
        item.hashtag = requireArguments().getStringArrayList("hashtags").get(0);
    }

    /**
     * The header's "more" button is reused as the share action, with its own icon and description.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.header_title)).setText("#" + item.hashtag);
        ImageButton share = view.findViewById(R.id.header_more);
        share.setImageResource(R.drawable.ic_share);
        share.setContentDescription(getString(R.string.share_label));
        share.setOnClickListener(new HashtagShareClickListener(this));
    }
}
