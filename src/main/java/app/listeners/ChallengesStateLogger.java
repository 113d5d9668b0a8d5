package app.listeners;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.fragments.DiscoverFragment;
import app.common.LoadState;

/**
 * A class to build a message describing the state of loading challenges.
 */
public final class ChallengesStateLogger implements Observer<LoadState> {
    /**
     * The only instance of this class.
     */
    public static final ChallengesStateLogger INSTANCE = new ChallengesStateLogger();

    /**
     * Every load state is handled the same way. This observer touches no view and no fragment
     * state.
     */
    @Override
    public void onChanged(final LoadState value) {
        final int DEFAULT_ID = DiscoverFragment.DEFAULT_ID;
        final String message = "Loading challenges state is " + value + ".";
    }
}
