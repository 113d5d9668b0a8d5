package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;
import com.solbevo.clipindia.fragments.EditProfileFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import app.data.api.ApiService;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the profile form, with the new photo when one was cropped; saved, the signed-in user is the
 * saved one and the form closes, refused, the server's messages show on their fields.
 */
public final class SaveClickListener implements View.OnClickListener, Callback<Wrappers.Single<User>> {
    public final EditProfileFragment fragment;

    public SaveClickListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EditProfileFragment.EditProfileViewModel model = fragment.viewModel;
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Stays null, and so is left out, when the date field is empty or does not parse.
        String dob = null;
        try {
            // The field shows day/month/year; the server keeps year-month-day.
            if (!TextUtils.isEmpty(fragment.text)) {
                // "5/3/2001" becomes "2001-03-05". Locale.US keeps the digits ASCII on any device.
                // Parsing is lenient, so "31/2/2001" rolls over to "2001-03-03".
                dob = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("d/M/yyyy", Locale.US).parse(fragment.text));
            }
        } catch (ParseException e) {
            // not a date: none is sent
        }
        // Name and value pairs, read two at a time below, so the count must stay even.
        // Objects.toString(x, null) keeps an unset coordinate null instead of the text "null".
        String[] fields = {"name", model.name, "username", model.username, "email", model.email, "phone", model.phone,
                "bio", model.bio, "location", model.location, "latitude", Objects.toString(model.latitude, null),
                "longitude", Objects.toString(model.longitude, null), "dob", dob,
                "redemptionMode", model.redemptionMode, "redemptionAddress", model.redemptionAddress,
                "facebook", model.facebook, "instagram", model.instagram, "linkedin", model.linkedin, "snapchat", model.snapchat,
                "tiktok", model.tiktok, "twitter", model.twitter, "youtube", model.youtube};
        // A field the form never set is left out, and the server keeps it as it is.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                body.addFormDataPart(fields[i], fields[i + 1]);
            }
        }
        if (!TextUtils.isEmpty(model.photoPath)) {
            File photo = new File(model.photoPath);
            // Sent as a JPEG, under the file's own name.
            body.addFormDataPart("photo", photo.getName(), RequestBody.create(MediaType.get("image/jpeg"), photo));
        }
        // The answer comes back to this object's onResponse or onFailure.
        MainApplication.component.get(ApiService.class).updateProfile(body.build()).enqueue(this);
    }

    @Override
    public void onResponse(Call<Wrappers.Single<User>> call, Response<Wrappers.Single<User>> response) {
        if (response.isSuccessful()) {
            // The shared user is replaced before going back, so the screen returned to shows the
            // saved profile.
            fragment.activityViewModel.user.setValue(response.body().data);
            Toast.makeText(fragment.requireContext(), R.string.profile_saved, Toast.LENGTH_SHORT).show();
            ((MainActivity) fragment.requireActivity()).goBack();
            return;
        }
        // Declared outside the try, so the catch can tell a body that parsed from one that did
        // not.
        JSONObject error = null;
        try {
            error = new JSONObject(response.errorBody().string());
            // If this throws JSONException, error is already set and its "message" is shown;
            // optString gives "" when the server sent none.
            EditProfileFragment.handleErrors(fragment, error);
        } catch (JSONException | IOException e) {
            // Refused for no field of the form: the server's message, if it gave one
            Toast.makeText(fragment.requireContext(), error != null ? error.optString("message") : e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<Wrappers.Single<User>> call, Throwable t) {
        Toast.makeText(fragment.requireContext(), t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
