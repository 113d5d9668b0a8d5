/*
 * Lets the user pick a file and set a business switch before submitting a verification request.
 * The chosen file and the switch state live in a view model scoped to this fragment, so they
 * outlast a rebuilt view. onViewCreated rebuilds the label from that state. onActivityResult
 * copies the picked content into a temporary file, replaces the previous copy and refreshes the
 * same label. The header, browse, switch and submit actions each go to a listener built with this
 * fragment.
 */
package com.solbevo.clipindia.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solbevo.clipindia.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.files.TempFiles;
import app.listeners.VerificationBackListener;
import app.listeners.VerificationBrowseListener;
import app.listeners.VerificationBusinessListener;
import app.listeners.VerificationSubmitListener;

import java.io.File;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

@SuppressLint("LongLogTag")
public class RequestVerificationFragment extends Fragment {

    /**
     * Set in onCreate, so it already exists when onViewCreated and onActivityResult read it.
     */
    public RequestVerificationViewModel viewModel;

    // Lifecycle methods.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped with this rather than requireActivity(), so the state belongs to this fragment
        // and not to other screens of the activity.
        viewModel = new ViewModelProvider(this).get(RequestVerificationViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_verification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.header_back).setOnClickListener(new VerificationBackListener(this));
        final TextView title = view.findViewById(R.id.header_title);
        title.setText(R.string.verification_label);
        title.setVisibility(View.VISIBLE);
        view.findViewById(R.id.header_more).setVisibility(View.GONE);

        final TextInputLayout file = view.findViewById(R.id.file);
        // Only a file chosen earlier, for example before the view was recreated, produces the
        // "selected" label.
        if (viewModel.file != null) {
            // Extension of the selected file, taken after the last separator.
            final String path = viewModel.file.getAbsolutePath();
            String extension;
            if (path == null) {
                extension = null;
            } else {
                // A dot before the last '/' or '\\' belongs to a directory, not the name. For
                // example "/tmp/doc.pdf" has the dot at 8 and the slash at 4, giving "pdf".
                // "/tmp/v1.2/notes" has the dot at 7 and a slash at 9, giving "".
                // A name without a dot yields an empty extension, not null.
                extension = FilenameUtils.getExtension(path);
            }
            // Locale.US keeps the upper-casing the same on every device, so "pdf" always becomes
            // "PDF".
            file.getEditText().setText(getString(R.string.verification_file_selected, extension.toUpperCase(Locale.US)));
        } else {
            file.getEditText().setText(R.string.verification_file_none);
        }
        view.findViewById(R.id.browse).setOnClickListener(new VerificationBrowseListener(this));

        final SwitchMaterial business = view.findViewById(R.id.business);
        // The saved state is applied before the listener is attached, so restoring it does not
        // fire the listener.
        business.setChecked(viewModel.business);
        business.setOnCheckedChangeListener(new VerificationBusinessListener(this));

        view.findViewById(R.id.submit).setOnClickListener(new VerificationSubmitListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 60604 is handled. A cancelled pick, a null intent or a null URI leaves
        // the earlier selection and label unchanged.
        if (requestCode == 60604) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    final Uri uri = data.getData();
                    if (uri != null) {
                        // The extension comes from the content's MIME type, not its name, for
                        // example "application/pdf" gives "pdf".
                        final String type = requireContext().getContentResolver().getType(uri);
                        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                        if (TextUtils.isEmpty(extension)) {
                            // When the map knows no extension for the type, the copy is named as
                            // text.
                            extension = "txt";
                        }
                        // The suffix carries the dot, for example ".pdf".
                        final File file = TempFiles.createFromUri(requireContext(), uri, '.' + extension);
                        // The earlier copy is deleted before it is replaced, so repeated picks do
                        // not leave old copies on disk.
                        if (viewModel.file != null)
                            viewModel.file.delete();
                        viewModel.file = file;
                        ((TextInputLayout) (getView().findViewById(R.id.file))).getEditText().setText(getString(R.string.verification_file_selected, extension.toUpperCase(Locale.US)));
                    }
                }
            }
        }
    }

    // Internal classes.

    public static class RequestVerificationViewModel extends ViewModel {
        /**
         * Temporary copy of the picked content, null until a pick succeeds.
         */
        public File file;
        /**
         * Switch state, false until the user changes it.
         */
        public boolean business;
    }
}
