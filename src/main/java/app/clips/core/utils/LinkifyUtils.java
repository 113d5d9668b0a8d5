/*
 * Marks #hashtag, @mention and http(s) link runs of a text with clickable spans. applyLinks wraps
 * the text in a SpannableString, link scans it with one pattern and puts a Link span over each
 * match, and Link.onClick passes the matched text, sign included, to the listener method that its
 * first character picks. For an EditText, a TextWatcher runs link again after every edit so the
 * spans follow the typed text.
 */
package app.clips.core.utils;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the #hashtags, @mentions and web links of a text stand out and, given a listener, clickable. In
 * an input, what is typed is marked as it comes.
 */
public final class LinkifyUtils {

    public interface OnLinkClickListener {
        void onHashtagClick(String hashtag);

        void onMentionClick(String username);

        void onLinkClick(String link);
    }

    /**
     * \w+ stops at the first non-word character, so "#tag!" marks "#tag". A link runs to the next
     * whitespace, so trailing punctuation becomes part of it.
     */
    private static final Pattern LINKS = Pattern.compile("[#@]\\w+|https?://\\S+");

    public static void applyLinks(TextView view, String text, OnLinkClickListener listener) {
        SpannableString spannable = new SpannableString(text);
        link(spannable, listener);
        view.setText(spannable);
        if (listener != null) {
            // LinkMovementMethod routes taps to the ClickableSpans. With no listener it is not
            // set.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (view instanceof EditText) {
            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Works on the Editable itself once the edit is done. Setting spans does not
                    // change the text, so this does not call the watcher again.
                    link(editable, listener);
                }
            });
        }
    }

    private static void link(Spannable text, OnLinkClickListener listener) {
        // Old spans go first, because an edit can split or shorten a match, and a stale span would
        // keep its old value.
        for (Link old : text.getSpans(0, text.length(), Link.class)) {
            text.removeSpan(old);
        }
        for (Matcher matcher = LINKS.matcher(text); matcher.find(); ) {
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span; the next pass
            // marks it again if it matches.
            text.setSpan(new Link(matcher.group(), listener), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static final class Link extends ClickableSpan {
        private final String value;
        private final OnLinkClickListener listener;

        Link(String value, OnLinkClickListener listener) {
            this.value = value;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // Every match starts with '#', '@' or 'h' and has at least two characters, so
            // charAt(0) is always safe and picks the callback.
            if (value.charAt(0) == '#') {
                listener.onHashtagClick(value);
            } else if (value.charAt(0) == '@') {
                listener.onMentionClick(value);
            } else {
                listener.onLinkClick(value);
            }
        }
    }
}
