/*
 * Opens the clip list for the fragment's hashtag. It stores the tag in a list under the "hashtags"
 * argument key and asks MainActivity to show clips titled with the '#'-prefixed tag.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;

import java.util.ArrayList;

public final class HashtagShareClickListener implements View.OnClickListener {
    public final HashtagFragment fragment;

    @Override
    public void onClick(View v) {
        // putStringArrayList requires an ArrayList, so even this single tag is wrapped in one.
        ArrayList<String> hashtags = new ArrayList<>();
        hashtags.add(fragment.item.hashtag);

        Bundle args = new Bundle();
        args.putStringArrayList("hashtags", hashtags);

        ((MainActivity) fragment.requireActivity()).showClips("#" + fragment.item.hashtag, args);
    }

    public HashtagShareClickListener(HashtagFragment fragment) {
        this.fragment = fragment;
    }
}
