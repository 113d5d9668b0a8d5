/*
 * Lets the user change an uploaded clip's caption and two flags and save them to the server. The
 * clip arrives serialized in the arguments and fills the form. Save reads the flags from the view
 * model rather than from the widgets and sends them with the caption text. On success it posts an
 * event and goes back; any failure shows a toast.
 */
package com.solbevo.clipindia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Clip;
import com.solbevo.clipindia.data.models.Wrappers;

import app.data.api.ApiService;
import app.listeners.EditClipCheckListener;
import app.listeners.EditClipClickListener;
import app.listeners.EditClipSwitchListener;
import app.listeners.EventPostRunnable;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits an own uploaded clip (argument "clip"): its caption, whether it is private (the check box) and
 * whether its comments are off (the switch).
 */
public class EditClipFragment extends Fragment {

    /**
     * Holds the two flags the save request sends, kept across configuration changes.
     */
    public static class EditClipViewModel extends ViewModel {
        public boolean checkBoxChecked;
        public boolean switchChecked;
    }

    public EditClipViewModel viewModel;
    public Clip clip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance; the form's fields are filled from it in onViewCreated.
        clip = (Clip) requireArguments().getSerializable("clip");
        viewModel = new ViewModelProvider(this).get(EditClipViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_clip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.header_back).setOnClickListener(new EditClipClickListener(this));
        ((TextView) view.findViewById(R.id.header_title)).setText(R.string.edit_clip_title);
        view.findViewById(R.id.header_more).setVisibility(View.GONE);
        TextView caption = view.findViewById(R.id.caption);
        caption.setText(clip.description);
        CompoundButton checkBox = view.findViewById(R.id.private_clip);
        CompoundButton toggle = view.findViewById(R.id.comments_off);
        checkBox.setOnCheckedChangeListener(new EditClipCheckListener(this));
        toggle.setOnCheckedChangeListener(new EditClipSwitchListener(this));
        // The listeners put the clip's options in the view model
        checkBox.setChecked(clip.isPrivate);
        // setChecked fires the listener only when the state changes, so a false flag on an
        // unchecked box leaves the view model's false default as it is.
        toggle.setChecked(clip.commentsOff);
        // The caption is read from the field at click time, and the flags come from the view
        // model.
        view.findViewById(R.id.save).setOnClickListener(v -> MainApplication.component.get(ApiService.class)
                .updateClip(clip.id, caption.getText().toString(), viewModel.checkBoxChecked, viewModel.switchChecked)
                .enqueue(new Callback<Wrappers.Single<Clip>>() {
                    @Override
                    public void onResponse(Call<Wrappers.Single<Clip>> call, Response<Wrappers.Single<Clip>> response) {
                        // isAdded guards requireActivity, which throws once the fragment is
                        // detached. A reply after the user has left the screen goes to the failure
                        // branch, whose toast is skipped for the same reason.
                        if (response.isSuccessful() && isAdded()) {
                            EventPostRunnable.INSTANCE.run();
                            ((MainActivity) requireActivity()).goBack();
                        } else {
                            // An error status is reported like a network failure, with a null
                            // throwable that onFailure never reads.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Wrappers.Single<Clip>> call, Throwable t) {
                        if (isAdded()) {
                            Toast.makeText(requireContext(), R.string.clip_send_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }
}
