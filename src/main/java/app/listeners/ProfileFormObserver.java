/*
 * Fills the edit-profile form from each User that the observed data emits. Most fields are written
 * by chained assignments: the user's value goes into the fragment's view model first, and that
 * same value is then handed to the matching text field, so the view model and the form start out
 * equal. The date of birth is reformatted for display only. The redemption mode drives the radio
 * group and the address hint. Each of the seven social links is fetched with findUserLink from a
 * platform key and the user's links. updateUi runs last, after every field has been set.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.lifecycle.Observer;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.fragments.EditProfileFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public final class ProfileFormObserver implements Observer {
    public final EditProfileFragment fragment;
    public final TextInputLayout locationLayout;
    public final TextInputLayout nameLayout;
    public final TextInputLayout usernameLayout;
    public final TextInputLayout emailLayout;
    public final TextInputLayout phoneLayout;
    public final TextInputLayout bioLayout;
    /**
     * Checked when the user has no redemption mode.
     */
    public final RadioButton defaultModeButton;
    public final RadioGroup modeGroup;
    /**
     * Tag strings of the mode radio buttons; position i must line up with modeLabels[i], because
     * the hint lookup depends on it.
     */
    public final String[] modeTags;
    public final TextInputLayout addressLayout;
    /**
     * Display labels, in the same order as modeTags.
     */
    public final String[] modeLabels;
    public final TextInputLayout facebookLayout;
    public final TextInputLayout instagramLayout;
    public final TextInputLayout linkedinLayout;
    public final TextInputLayout snapchatLayout;
    public final TextInputLayout tiktokLayout;
    public final TextInputLayout twitterLayout;
    public final TextInputLayout youtubeLayout;

    @Override
    public void onChanged(Object o) {
        User user = (User) o;

        locationLayout.getEditText().setText(fragment.viewModel.locationName = user.location);

        // The coordinates go only to the view model; the form shows just the location name.
        fragment.viewModel.latitude = user.latitude;
        fragment.viewModel.longitude = user.longitude;

        nameLayout.getEditText().setText(fragment.viewModel.name = user.name);

        usernameLayout.getEditText().setText(fragment.viewModel.username = user.username);

        emailLayout.getEditText().setText(fragment.viewModel.email = user.email);

        phoneLayout.getEditText().setText(fragment.viewModel.phone = user.phone);

        String dob = user.dob;
        if (dob != null) {
            // The stored value is parsed as yyyy-MM-dd and shown as dd/MM/yyyy, so "1990-07-15"
            // becomes "15/07/1990".
            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

            Date date = null;
            try {
                // An unparseable date is logged and leaves date null, which clears the field
                // instead of keeping earlier text.
                date = parseFormat.parse(dob);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String newDob = date != null ? formatter.format(date) : "";

            // Only the text field is set; unlike the other fields, the date is not copied into the
            // view model here.
            fragment.datePickerLayout.getEditText().setText(newDob);
        } else {
            fragment.datePickerLayout.getEditText().setText("");
        }

        bioLayout.getEditText().setText(fragment.viewModel.bio = user.bio);

        // A null or empty mode checks the default button and leaves the address hint as it was.
        if (TextUtils.isEmpty(user.redemptionMode)) {
            defaultModeButton.setChecked(true);
        } else {
            // Buttons are matched by their tag string; children of the group that are not
            // RadioButtons are skipped.
            for (int i = 0; i < modeGroup.getChildCount(); i++) {
                View button = modeGroup.getChildAt(i);
                if (button instanceof RadioButton) {
                    RadioButton modeButton = (RadioButton) button;
                    String mode = (String) modeButton.getTag();
                    if (TextUtils.equals(mode, user.redemptionMode)) {
                        modeButton.setChecked(true);
                        // The label sits at the tag's position in modeTags. With tags {"x","y"}
                        // and labels {"X","Y"}, tag "y" gives index 1 and label "Y". A tag absent
                        // from modeTags gives index -1 and throws ArrayIndexOutOfBoundsException.
                        String modeLabel = modeLabels[Arrays.asList(modeTags).indexOf(mode)];
                        addressLayout.setHint(fragment.getString(R.string.redemption_address_id, modeLabel));
                    }
                }
            }
        }

        // The address is filled whatever the mode, even when no mode is set.
        addressLayout.getEditText().setText(fragment.viewModel.redemptionAddress = user.redemptionAddress);

        // When findUserLink returns null, both the view model field and the text are set to null,
        // which clears any value left from an earlier user. The same pattern holds for each of the
        // seven links.
        User.UserLink facebookLink = EditProfileFragment.findUserLink("facebook", user.links);
        if (facebookLink != null) {
            facebookLayout.getEditText().setText(fragment.viewModel.facebook = facebookLink.url);
        } else {
            facebookLayout.getEditText().setText(fragment.viewModel.facebook = null);
        }

        User.UserLink instagramLink = EditProfileFragment.findUserLink("instagram", user.links);
        if (instagramLink != null) {
            instagramLayout.getEditText().setText(fragment.viewModel.instagram = instagramLink.url);
        } else {
            instagramLayout.getEditText().setText(fragment.viewModel.instagram = null);
        }

        User.UserLink linkedinLink = EditProfileFragment.findUserLink("linkedin", user.links);
        if (linkedinLink != null) {
            linkedinLayout.getEditText().setText(fragment.viewModel.linkedin = linkedinLink.url);
        } else {
            linkedinLayout.getEditText().setText(fragment.viewModel.linkedin = null);
        }

        User.UserLink snapchatLink = EditProfileFragment.findUserLink("snapchat", user.links);
        if (snapchatLink != null) {
            snapchatLayout.getEditText().setText(fragment.viewModel.snapchat = snapchatLink.url);
        } else {
            snapchatLayout.getEditText().setText(fragment.viewModel.snapchat = null);
        }

        User.UserLink tiktokLink = EditProfileFragment.findUserLink("tiktok", user.links);
        if (tiktokLink != null) {
            tiktokLayout.getEditText().setText(fragment.viewModel.tiktok = tiktokLink.url);
        } else {
            tiktokLayout.getEditText().setText(fragment.viewModel.tiktok = null);
        }

        User.UserLink twitterLink = EditProfileFragment.findUserLink("twitter", user.links);
        if (twitterLink != null) {
            twitterLayout.getEditText().setText(fragment.viewModel.twitter = twitterLink.url);
        } else {
            twitterLayout.getEditText().setText(fragment.viewModel.twitter = null);
        }

        User.UserLink youtubeLink = EditProfileFragment.findUserLink("youtube", user.links);
        if (youtubeLink != null) {
            youtubeLayout.getEditText().setText(fragment.viewModel.youtube = youtubeLink.url);
        } else {
            youtubeLayout.getEditText().setText(fragment.viewModel.youtube = null);
        }

        // updateUi runs only after every field above is set, so it sees the filled view model.
        fragment.updateUi();
    }

    /**
     * modeTags and modeLabels must have the same length and order for the label lookup in
     * onChanged.
     */
    public ProfileFormObserver(EditProfileFragment fragment, TextInputLayout locationLayout,
            TextInputLayout nameLayout, TextInputLayout usernameLayout, TextInputLayout emailLayout,
            TextInputLayout phoneLayout, TextInputLayout bioLayout, RadioButton defaultModeButton,
            RadioGroup modeGroup, String[] modeTags, TextInputLayout addressLayout, String[] modeLabels,
            TextInputLayout facebookLayout, TextInputLayout instagramLayout, TextInputLayout linkedinLayout,
            TextInputLayout snapchatLayout, TextInputLayout tiktokLayout, TextInputLayout twitterLayout,
            TextInputLayout youtubeLayout) {
        this.fragment = fragment;
        this.locationLayout = locationLayout;
        this.nameLayout = nameLayout;
        this.usernameLayout = usernameLayout;
        this.emailLayout = emailLayout;
        this.phoneLayout = phoneLayout;
        this.bioLayout = bioLayout;
        this.defaultModeButton = defaultModeButton;
        this.modeGroup = modeGroup;
        this.modeTags = modeTags;
        this.addressLayout = addressLayout;
        this.modeLabels = modeLabels;
        this.facebookLayout = facebookLayout;
        this.instagramLayout = instagramLayout;
        this.linkedinLayout = linkedinLayout;
        this.snapchatLayout = snapchatLayout;
        this.tiktokLayout = tiktokLayout;
        this.twitterLayout = twitterLayout;
        this.youtubeLayout = youtubeLayout;
    }
}
