package app.ui.listeners;

import android.text.Editable;

import com.solbevo.clipindia.activities.UploadActivity;

public final class CaptionTextListener implements h.b.a.e.b {

    public final UploadActivity activity;

    public CaptionTextListener(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object o) {
        g.s.a.c.a event = (g.s.a.c.a) o;
        Editable text = event.b;
        // A null text sets the caption to null rather than to an empty string.
        activity.viewModel.caption = text != null ? text.toString() : null;
    }

}
