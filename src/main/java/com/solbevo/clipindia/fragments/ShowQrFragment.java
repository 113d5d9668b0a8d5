/*
 * Shows the current user's avatar, name and handle, with a QR code that encodes a link to that
 * user. The user is read once from the activity-scoped MainViewModel and is not observed, so later
 * changes do not redraw this screen. The link is built from server_url and the user id, then drawn
 * as a 1024-pixel bitmap. A scan button moves to the scanner destination.
 */
package com.solbevo.clipindia.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.User;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.lifecycle.ViewModelProvider;

import app.listeners.ShowQrBackListener;
import com.github.sumimakito.awesomeqr.AwesomeQrRenderer;
import com.github.sumimakito.awesomeqr.option.RenderOption;

/**
 * A {@code Fragment} representing the show custom link QR code feature
 * session.
 */
public class ShowQrFragment extends Fragment {

    public MainActivity.MainViewModel mainViewModel;

    // Lifecycle methods.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared with the activity, so this is the same user the other screens read.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainActivity.MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_qr, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back button of the header
        view.findViewById(R.id.header_back).setOnClickListener(new ShowQrBackListener(this));
        // The label of the header
        ((TextView) view.findViewById(R.id.header_title)).setText(R.string.qr_label);
        // The button of the header
        view.findViewById(R.id.header_more).setVisibility(View.GONE);
        // The cast means this fragment must be hosted by MainActivity, whose NavController moves
        // to the scan_qr destination.
        view.findViewById(R.id.scan).setOnClickListener(v -> ((MainActivity) requireActivity()).getNavController().navigate(R.id.scan_qr));

        // Prepare the user identity.
        final User user = mainViewModel.user.getValue();
        final SimpleDraweeView photo = view.findViewById(R.id.photo);
        // A null or empty photo falls back to the bundled default avatar.
        if (TextUtils.isEmpty(user.photo)) {
            photo.setActualImageResource(R.drawable.default_avatar);
        } else {
            photo.setImageURI(user.photo);
        }
        ((TextView) view.findViewById(R.id.name)).setText(user.name);
        ((TextView) view.findViewById(R.id.username)).setText("@" + user.username);

        // Generate the QR code bitmap.
        final Uri uri = Uri.parse(getString(R.string.server_url))
                .buildUpon()
                .path("links/users")
                .appendQueryParameter("user", String.valueOf(user.id))
                .appendQueryParameter("package", "com.solbevo.clipindia")
                .build();
        // The encoded link replaces any path in server_url with links/users. For user id 42 it
        // ends in "links/users?user=42&package=com.solbevo.clipindia".
        final RenderOption renderOptions = new RenderOption();
        // The QR code encodes the full link string.
        renderOptions.setContent(uri.toString());
        renderOptions.setPatternScale(1.0F);
        // A 1024-pixel size gives a sharp image when scaled down in the ImageView.
        renderOptions.setSize(1024);
        Bitmap qrCode = null;
        try {
            // Rendering can throw. The catch keeps qrCode null instead of ending the screen.
            qrCode = AwesomeQrRenderer.render(renderOptions).getBitmap();
        } catch (Exception e) {
            // Without a generated code the image stays empty.
        }
        if (qrCode != null) {
            ((ImageView) view.findViewById(R.id.image)).setImageBitmap(qrCode);
        }
    }
}
