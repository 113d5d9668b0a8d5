/*
 * Click handler that passes its hashtag with a '#' prefix to the clip fragment's onHashtagClick.
 */
package app.listeners;

import android.view.View;

public final class HashtagClickListener implements View.OnClickListener {
    public final ClipFragment model;
    public final String hashtag;

    @Override
    public void onClick(View v) {
        // For example, a hashtag of "dance" is passed as "#dance".
        model.onHashtagClick("#" + hashtag);
    }

    public HashtagClickListener(ClipFragment model, String hashtag) {
        this.model = model;
        this.hashtag = hashtag;
    }
}
