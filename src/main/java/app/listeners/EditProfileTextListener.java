package app.listeners;

import android.text.Editable;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class EditProfileTextListener implements h.b.a.e.b {
    public final EditProfileFragment fragment;

    @Override
    public void a(Object t) {
        Editable editable = ((g.s.a.c.a) t).b;
        // A null Editable stores null, not an empty string, as the snapchat value.
        fragment.viewModel.snapchat = editable != null ? editable.toString() : null;
    }

    public EditProfileTextListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }
}
