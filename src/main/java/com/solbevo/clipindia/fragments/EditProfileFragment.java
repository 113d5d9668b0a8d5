/*
 * Runs the profile edit form. onCreate fetches a fragment-scoped form model and the activity-wide
 * model. onViewCreated sends each field's after-change text stream to its own listener, and binds
 * the error, load-state and user LiveData to observers. onResume asks the API for the profile only
 * when none is held and no load is running. Pending edits such as the photo path, the picked place
 * and the field strings live on EditProfileViewModel, so they outlast a re-created view, while the
 * Rx subscriptions belong to the view and are disposed in onDestroyView. Cropper and place-picker
 * results come back through onActivityResult, which writes them into that model.
 */
package com.solbevo.clipindia.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;

import app.common.LoadState;
import app.common.helpers.Helpers;
import app.data.api.ApiService;
import app.listeners.BioTextListener;
import app.listeners.CloseClickListener;
import app.listeners.DatePickerTouchListener;
import app.listeners.DateTextListener;
import app.listeners.EditProfileTextListener;
import app.listeners.EmailTextListener;
import app.listeners.ErrorsObserver;
import app.listeners.FacebookTextListener;
import app.listeners.InstagramTextListener;
import app.listeners.LinkedinTextListener;
import app.listeners.LoadingVisibilityObserver;
import app.listeners.LocationPickerClickListener;
import app.listeners.LocationTextListener;
import app.listeners.NameTextListener;
import app.listeners.NoRedemptionCheckedListener;
import app.listeners.PhoneTextListener;
import app.listeners.PhotoOptionsClickListener;
import app.listeners.ProfileCallback;
import app.listeners.ProfileFormObserver;
import app.listeners.RedemptionAddressTextListener;
import app.listeners.RedemptionModeCheckedListener;
import app.listeners.SaveClickListener;
import app.listeners.TiktokTextListener;
import app.listeners.TwitterTextListener;
import app.listeners.UsernameTextListener;
import app.listeners.YoutubeTextListener;
import app.util.EditTextHelper;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Observable;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile edit form. Each text field's change stream goes to its own listener, and every
 * subscription is kept in disposables until onDestroyView.
 */
public class EditProfileFragment extends Fragment {

    public static final int DEFAULT_INT = 0;

    /**
     * Filled in onViewCreated and disposed and emptied in onDestroyView, so each new view starts
     * with no subscriptions left from the previous one.
     */
    public final List<Disposable> disposables = new ArrayList<>();
    /**
     * Assigned in onViewCreated; dateSetListener writes into it, so the date dialog can only fire
     * once the view exists.
     */
    public TextInputEditText datePickerInput;
    public TextInputLayout datePickerLayout;
    public String text;

    /**
     * Fragment-scoped, so the pending edits it holds survive configuration changes but not removal
     * of the fragment.
     */
    public EditProfileViewModel viewModel;
    public MainActivity.MainViewModel activityViewModel;

    /**
     * Keeps the last picked date between picks; only year, month and day are overwritten, so the
     * time of day stays at the instant this field was created.
     */
    public final Calendar calendar = Calendar.getInstance();
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            // DatePicker months are zero-based, hence month + 1. Picking 5 March 2001 arrives as
            // month 2 and is written as 5/3/2001, with no zero padding.
            datePickerInput.setText(new StringBuilder()
                    .append(day).append("/").append(month + 1).append("/").append(year));
        }
    };

    // Collects the first error message of each known field and publishes them to the form.
    public static void handleErrors(EditProfileFragment fragment, JSONObject response) throws JSONException {
        // getJSONObject throws JSONException when the response has no "errors" object, and the
        // exception goes to the caller.
        JSONObject errors = response.getJSONObject("errors");
        HashMap<String, String> messages = new HashMap<>();
        String[] fields = {"username", "bio", "name", "email", "phone", "location", "latitude", "longitude"};
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            // optJSONArray yields null for an absent or non-array entry, so fields without errors
            // are simply left out of the map.
            JSONArray fieldErrors = errors.optJSONArray(field);
            if (fieldErrors != null) {
                // Only the first message per field is kept; an empty array makes getString(0)
                // throw JSONException.
                messages.put(field, fieldErrors.getString(0));
            }
        }
        // postValue lets this run off the main thread; if several posts land before dispatch,
        // observers see only the last map.
        fragment.viewModel.errors.postValue(messages);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(EditProfileViewModel.class);
        // Scoped to the activity, so this instance is shared with the activity and with any other
        // fragment that asks for it.
        activityViewModel = new ViewModelProvider(requireActivity()).get(MainActivity.MainViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        ImageButton headerBack = v.findViewById(R.id.header_back);
        // The shared header's back button is turned into a close button here, with its own click
        // handler.
        headerBack.setImageResource(R.drawable.ic_baseline_close_24);
        headerBack.setOnClickListener(new CloseClickListener(this));

        TextView headerTitle = v.findViewById(R.id.header_title);
        headerTitle.setText(R.string.edit_label);
        headerTitle.setVisibility(View.VISIBLE);

        ImageButton headerMore = v.findViewById(R.id.header_more);
        // The header's extra button is turned into a save action, shown with a check icon.
        headerMore.setImageResource(R.drawable.ic_baseline_check_24);
        headerMore.setOnClickListener(new SaveClickListener(this));

        SimpleDraweeView photo = v.findViewById(R.id.photo);
        photo.setOnClickListener(new PhotoOptionsClickListener(this));

        TextInputLayout location = v.findViewById(R.id.location);
        // Every text subscription goes into disposables, so onDestroyView can dispose it.
        Observable<TextViewAfterTextChangeEvent> locationObservable = RxTextView.afterTextChangeEvents(location.getEditText()).skipInitialValue();
        // The subscription is made before the visibility check, so a hidden location field still
        // has a live listener.
        Disposable locationObservableDisposable = locationObservable.subscribe(new LocationTextListener(this));
        disposables.add(locationObservableDisposable);
        if (!getResources().getBoolean(R.bool.locations_enabled)) {
            location.setVisibility(View.GONE);
        }
        // The end icon opens the place picker whether or not the field is visible.
        location.setEndIconOnClickListener(new LocationPickerClickListener(this));

        TextInputLayout name = v.findViewById(R.id.name);
        // Because only the initial value is skipped, text set later in code also reaches the
        // listener, not just typing.
        Observable<TextViewAfterTextChangeEvent> nameObservable = RxTextView.afterTextChangeEvents(name.getEditText()).skipInitialValue();
        Disposable nameObservableDisposable = nameObservable.subscribe(new NameTextListener(this));
        disposables.add(nameObservableDisposable);

        TextInputLayout username = v.findViewById(R.id.username);
        Observable<TextViewAfterTextChangeEvent> usernameObservable = RxTextView.afterTextChangeEvents(username.getEditText()).skipInitialValue();
        Disposable usernameObservableDisposable = usernameObservable.subscribe(new UsernameTextListener(this));
        disposables.add(usernameObservableDisposable);

        TextInputLayout email = v.findViewById(R.id.email);
        Observable<TextViewAfterTextChangeEvent> emailObservable = RxTextView.afterTextChangeEvents(email.getEditText()).skipInitialValue();
        Disposable emailObservableDisposable = emailObservable.subscribe(new EmailTextListener(this));
        disposables.add(emailObservableDisposable);

        TextInputLayout phone = v.findViewById(R.id.phone);
        Observable<TextViewAfterTextChangeEvent> phoneObservable = RxTextView.afterTextChangeEvents(phone.getEditText()).skipInitialValue();
        Disposable phoneObservableDisposable = phoneObservable.subscribe(new PhoneTextListener(this));
        disposables.add(phoneObservableDisposable);

        datePickerLayout = v.findViewById(R.id.layoutDatePicker);
        datePickerInput = v.findViewById(R.id.datePicker);
        // The date field reacts to touch rather than click, through a dedicated listener.
        datePickerInput.setOnTouchListener(new DatePickerTouchListener(this));

        Observable<TextViewAfterTextChangeEvent> datePickerObservable = RxTextView.afterTextChangeEvents(datePickerLayout.getEditText()).skipInitialValue();
        Disposable dateObservableDisposable = datePickerObservable.subscribe(new DateTextListener(this));
        disposables.add(dateObservableDisposable);

        TextInputLayout bio = v.findViewById(R.id.bio);
        Observable<TextViewAfterTextChangeEvent> bioObservable = RxTextView.afterTextChangeEvents(bio.getEditText()).skipInitialValue();
        Disposable bioObservableDisposable = bioObservable.subscribe(new BioTextListener(this));
        disposables.add(bioObservableDisposable);

        TextInputLayout facebook = v.findViewById(R.id.facebook);
        Observable<TextViewAfterTextChangeEvent> facebookObservable = RxTextView.afterTextChangeEvents(facebook.getEditText()).skipInitialValue();
        Disposable facebookObservableDisposable = facebookObservable.subscribe(new FacebookTextListener(this));
        disposables.add(facebookObservableDisposable);

        TextInputLayout instagram = v.findViewById(R.id.instagram);
        Observable<TextViewAfterTextChangeEvent> instagramObservable = RxTextView.afterTextChangeEvents(instagram.getEditText()).skipInitialValue();
        Disposable instagramObservableDisposable = instagramObservable.subscribe(new InstagramTextListener(this));
        disposables.add(instagramObservableDisposable);

        TextInputLayout linkedin = v.findViewById(R.id.linkedin);
        Observable<TextViewAfterTextChangeEvent> linkedinObservable = RxTextView.afterTextChangeEvents(linkedin.getEditText()).skipInitialValue();
        Disposable linkedinObservableDisposable = linkedinObservable.subscribe(new LinkedinTextListener(this));
        disposables.add(linkedinObservableDisposable);

        TextInputLayout snapchat = v.findViewById(R.id.snapchat);
        Observable<TextViewAfterTextChangeEvent> snapchatObservable = RxTextView.afterTextChangeEvents(snapchat.getEditText()).skipInitialValue();
        Disposable snapchatObservableDisposable = snapchatObservable.subscribe(new EditProfileTextListener(this));
        disposables.add(snapchatObservableDisposable);

        TextInputLayout tiktok = v.findViewById(R.id.tiktok);
        Observable<TextViewAfterTextChangeEvent> tiktokObservable = RxTextView.afterTextChangeEvents(tiktok.getEditText()).skipInitialValue();
        Disposable tiktokObservableDisposable = tiktokObservable.subscribe(new TiktokTextListener(this));
        disposables.add(tiktokObservableDisposable);

        TextInputLayout twitter = v.findViewById(R.id.twitter);
        Observable<TextViewAfterTextChangeEvent> twitterObservable = RxTextView.afterTextChangeEvents(twitter.getEditText()).skipInitialValue();
        Disposable twitterObservableDisposable = twitterObservable.subscribe(new TwitterTextListener(this));
        disposables.add(twitterObservableDisposable);

        TextInputLayout youtube = v.findViewById(R.id.youtube);
        Observable<TextViewAfterTextChangeEvent> youtubeObservable = RxTextView.afterTextChangeEvents(youtube.getEditText()).skipInitialValue();
        Disposable youtubeObservableDisposable = youtubeObservable.subscribe(new YoutubeTextListener(this));
        disposables.add(youtubeObservableDisposable);

        TextInputLayout redemptionAddress = v.findViewById(R.id.redemption_address);
        Observable<TextViewAfterTextChangeEvent> redemptionAddressObservable = RxTextView.afterTextChangeEvents(redemptionAddress.getEditText()).skipInitialValue();
        Disposable redemptionAddressObservableDisposable = redemptionAddressObservable.subscribe(new RedemptionAddressTextListener(this));
        disposables.add(redemptionAddressObservableDisposable);

        // The map posted by handleErrors reaches these seven layouts; the observation ends with
        // the view's lifecycle, not the fragment's.
        viewModel.errors.observe(getViewLifecycleOwner(), new ErrorsObserver(location, name, username, email, phone, bio, redemptionAddress));

        View content = v.findViewById(R.id.content);
        View loading = v.findViewById(R.id.loading);
        // Toggles between the loading view and the form content as the load state changes.
        viewModel.loadState.observe(getViewLifecycleOwner(), new LoadingVisibilityObserver(loading, content));

        RadioButton redemptionModeNone = v.findViewById(R.id.redemption_mode_none);
        // The "none" option gets the address layout, so its listener can act on the address field.
        redemptionModeNone.setOnCheckedChangeListener(new NoRedemptionCheckedListener(this, redemptionAddress));

        RadioGroup redemptionModes = v.findViewById(R.id.redemption_modes);

        // Both arrays are read with the same index, so the names array must be at least as long as
        // the codes array, or the loop throws ArrayIndexOutOfBoundsException.
        String[] redemptionModeCodes = getResources().getStringArray(R.array.redemption_mode_codes);
        String[] redemptionModeNames = getResources().getStringArray(R.array.redemption_mode_names);
        for (int i = 0; i < redemptionModeCodes.length; i++) {
            // One button per mode code is built on every view creation; the code is stored as the
            // tag so a button can be found by its code.
            RadioButton redemptionMode = new RadioButton(requireContext());
            redemptionMode.setText(redemptionModeNames[i]);
            // Each listener gets both arrays plus its own index, so it can resolve its code and
            // name.
            RedemptionModeCheckedListener listener = new RedemptionModeCheckedListener(this, redemptionModeCodes, i, redemptionAddress, redemptionModeNames);
            redemptionMode.setOnCheckedChangeListener(listener);
            redemptionMode.setTag(redemptionModeCodes[i]);

            redemptionModes.addView(redemptionMode);
        }

        // Registered after the dynamic buttons are added, so the observer receives a group that
        // already holds every mode.
        viewModel.user.observe(getViewLifecycleOwner(), new ProfileFormObserver(this, location, name, username, email, phone, bio, redemptionModeNone, redemptionModes, redemptionModeCodes, redemptionAddress, redemptionModeNames, facebook, instagram, linkedin, snapchat, tiktok, twitter, youtube));

        // Each link field's visibility follows its resource flag; the text subscriptions made
        // above stay active for hidden fields.
        facebook.setVisibility(getResources().getBoolean(R.bool.profile_link_facebook) ? View.VISIBLE : View.GONE);
        instagram.setVisibility(getResources().getBoolean(R.bool.profile_link_instagram) ? View.VISIBLE : View.GONE);
        linkedin.setVisibility(getResources().getBoolean(R.bool.profile_link_linkedin) ? View.VISIBLE : View.GONE);
        snapchat.setVisibility(getResources().getBoolean(R.bool.profile_link_snapchat) ? View.VISIBLE : View.GONE);
        tiktok.setVisibility(getResources().getBoolean(R.bool.profile_link_tiktok) ? View.VISIBLE : View.GONE);
        twitter.setVisibility(getResources().getBoolean(R.bool.profile_link_twitter) ? View.VISIBLE : View.GONE);
        youtube.setVisibility(getResources().getBoolean(R.bool.profile_link_youtube) ? View.VISIBLE : View.GONE);

        EditText bioEditText = bio.getEditText();
        // Fills the field from the model's bio, which outlives the view, so a re-created view
        // shows the stored text.
        EditTextHelper.setText(bioEditText, viewModel.bio, null);
        // Hashtag and mention suggestions are attached to the bio field only when the autocomplete
        // flag is on.
        if (getResources().getBoolean(R.bool.autocomplete_enabled)) {
            Helpers.setupHashtagAutocomplete(requireContext(), bioEditText);
            Helpers.setupMentionAutocomplete(requireContext(), bioEditText);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Parses the cropper's result from the returned intent; this branch runs only for
                // RESULT_OK.
                CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
                Uri imageUri = activityResult.getUri();

                // Storing the path on the model keeps the cropped image across view re-creation;
                // photoRefresh then displays it.
                viewModel.photoPath = imageUri.getPath();
                photoRefresh();
            }
        } else if (requestCode == 60605) {
            // Place picked from the places autocomplete screen
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                place.getId();

                viewModel.locationName = place.getName();
                viewModel.latitude = place.getLatLng().latitude;
                viewModel.longitude = place.getLatLng().longitude;

                TextInputLayout location = getView().findViewById(R.id.location);
                // Setting the text also fires LocationTextListener, since that stream skipped only
                // its initial value.
                location.getEditText().setText(viewModel.locationName);
            }
        }
        // super runs for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks the image in priority order: a locally cropped file first, then the loaded user's
     * photo, then the default avatar. With no crop and a user whose photo is empty, the default
     * avatar is shown.
     */
    public final void photoRefresh() {
        // May be null before the profile has loaded; the branch below then falls through to the
        // default avatar.
        User user = viewModel.user.getValue();

        SimpleDraweeView photo = getView().findViewById(R.id.photo);
        if (!TextUtils.isEmpty(viewModel.photoPath)) {
            photo.setImageURI(Uri.fromFile(new File(viewModel.photoPath)));
        } else {
            if (user != null && !TextUtils.isEmpty(user.photo)) {
                photo.setImageURI(user.photo);
            } else {
                photo.setActualImageResource(R.drawable.default_avatar);
            }
        }
    }

    /**
     * Shows what the fields don't once a profile is in the form: its photo.
     */
    public void updateUi() {
        photoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        LoadState loadState = viewModel.loadState.getValue();
        User user = viewModel.user.getValue();
        // The guard stops repeated resumes from sending duplicate requests while one is loading;
        // once a user is held, resuming never fetches again.
        if (user == null && loadState != LoadState.LOADING) {
            // setValue runs synchronously on the main thread, so the state is LOADING before the
            // request is queued.
            viewModel.loadState.setValue(LoadState.LOADING);
            MainApplication.retrofit.create(ApiService.class).getProfile().enqueue(new ProfileCallback(this));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing stops the text streams from calling listeners that hold this fragment after
        // its view is gone; clearing lets the next onViewCreated start from an empty list.
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
    }

    /**
     * Scans the links in order and returns the first whose type matches, or null for a null list
     * or no match. TextUtils.equals is null-safe, so a null type matches a link whose type is
     * null.
     */
    public static User.UserLink findUserLink(String type, List<User.UserLink> links) {
        if (links != null) {
            for (User.UserLink link : links) {
                if (TextUtils.equals(link.type, type)) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * Holds the pending form values as plain fields, which are not observable, next to three
     * LiveData streams the view observes. It is kept across configuration changes.
     */
    public static class EditProfileViewModel extends ViewModel {

        public String photoPath;
        public String username;
        public String bio;
        public String name;
        public String email;
        public String phone;
        public String location;
        public String locationName;
        public Double latitude;
        public Double longitude;
        public String facebook;
        public String instagram;
        public String linkedin;
        public String snapchat;
        public String tiktok;
        public String twitter;
        public String youtube;
        public String redemptionAddress;
        public String redemptionMode;

        /**
         * Keyed by field name, as built by handleErrors.
         */
        public final MutableLiveData<Map<String, String>> errors = new MutableLiveData<>();
        /**
         * Starts with no value; onResume treats that as "not loading" and starts the fetch.
         */
        public final MutableLiveData<LoadState> loadState = new MutableLiveData<>();
        /**
         * Null until the profile request delivers a user; photoRefresh and onResume both branch on
         * that.
         */
        public final MutableLiveData<User> user = new MutableLiveData<>();

    }
}
