/*
 * Shows one challenge, read from the Parcelable argument "challenge", as a picture and a name in
 * the fragment_challenge layout. The view is inflated in onCreateView and filled in onViewCreated,
 * so the arguments must be set before the fragment is shown.
 */
package app.clips.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Challenge;

/**
 * A page of the discover screen's challenges: the argument "challenge", its picture and name.
 */
public class ChallengeFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false, because the fragment manager attaches the view to the container itself.
        return inflater.inflate(R.layout.fragment_challenge, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws IllegalStateException when the fragment has no arguments at all.
        Challenge challenge = requireArguments().getParcelable("challenge");
        ((SimpleDraweeView) view.findViewById(R.id.image)).setImageURI(challenge.image);
        ((TextView) view.findViewById(R.id.name)).setText(challenge.name);
    }
}
