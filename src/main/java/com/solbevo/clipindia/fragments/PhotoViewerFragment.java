/*
 * Shows one zoomable image under a title, both read from the fragment arguments in onCreate.
 * onViewCreated sets up the header, shows a blocking spinner, and loads the image into a PhotoView
 * with Glide. The request listener closes the spinner when loading ends either way, and on failure
 * also shows a short connection error toast.
 */
package com.solbevo.clipindia.fragments;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solbevo.clipindia.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;

import app.listeners.PhotoViewerCloseListener;

public class PhotoViewerFragment extends Fragment {
	public Uri imageUri;
	public String title;

	@Override
	public void onCreate(@Nullable Bundle state) {
		super.onCreate(state);
		// requireArguments throws if the fragment was created without arguments; the image Uri is
		// read as a Parcelable under the "url" key.
		title = requireArguments().getString("title");
		imageUri = requireArguments().getParcelable("url");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
		return inflater.inflate(R.layout.fragment_photo_viewer, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
		super.onViewCreated(view, state);

		view.findViewById(R.id.header_back).setOnClickListener(new PhotoViewerCloseListener(this));

		final TextView headerTitle = view.findViewById(R.id.header_title);
		headerTitle.setText(title);

		view.findViewById(R.id.header_more).setVisibility(View.GONE);

		final PhotoView photo = view.findViewById(R.id.photo);

		final FragmentActivity activity = requireActivity();
		final KProgressHUD progressDialog = new KProgressHUD(activity);
		progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
		progressDialog.setLabel(getString(R.string.progress_title));
		// The spinner cannot be cancelled by the user, so only the Glide listener below closes it.
		progressDialog.setCancellable(false);
		progressDialog.show();

		Glide.with(requireContext())
				.load(imageUri)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						progressDialog.dismiss();
						Toast.makeText(requireContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();
						// Returning false lets Glide carry on with its default handling of the
						// failure for the target.
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						progressDialog.dismiss();
						// Returning false lets Glide put the loaded drawable into the PhotoView
						// itself.
						return false;
					}
				}).into(photo);
	}
}
