package com.solbevo.clipindia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.solbevo.clipindia.R;

import java.util.Map;

import app.ui.listeners.EmailLoginCloseListener;
import app.ui.listeners.EmailLoginFieldObserver;
import app.ui.listeners.EmailLoginSubmitListener;
import app.ui.listeners.FieldTextWatcher;
import app.ui.listeners.FormErrorObserver;

/**
 * The sign-in screen: signs in by email, and leads on to the two ways of signing in by phone. Each
 * closes with RESULT_OK and the signed-in user as "user" once the server has signed the user in.
 */
public class EmailLoginActivity extends AppCompatActivity {
    /**
     * It is kept across rotation by ViewModelProvider, so the typed email and the mode survive.
     */
    public static class EmailLoginViewModel extends ViewModel {

        /**
         * Whether the form signs in by email; the ways by phone are screens of their own.
         */
        public final MutableLiveData<Boolean> isEmailMode = new MutableLiveData<>(true);

        /**
         * Whether the form asks for a password; the server signs in by the email alone.
         */
        public final MutableLiveData<Boolean> isPasswordMode = new MutableLiveData<>(false);

        /**
         * The form's errors by key; "message" holds the server's.
         */
        public final MutableLiveData<Map<String, String>> formErrors = new MutableLiveData<>();

        /**
         * It is written by the field's watcher on every edit; the submit listener reads it.
         */
        public String email = "";
    }

    public EmailLoginViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        // This must come before the binds below, because their lambdas and observers use
        // viewModel.
        viewModel = new ViewModelProvider(this).get(EmailLoginViewModel.class);

        ((TextView) findViewById(R.id.header_title)).setText(R.string.login_title);
        findViewById(R.id.header_back).setOnClickListener(new EmailLoginCloseListener(this));

        // bind gives back the layout, so the field observer and the error observer can use it.
        TextInputLayout email = FieldTextWatcher.bind(findViewById(R.id.email), text -> viewModel.email = text);
        viewModel.isPasswordMode.observe(this, new EmailLoginFieldObserver(this, email));
        // Observing starts now, and any errors already set are shown at once.
        viewModel.formErrors.observe(this, new FormErrorObserver(email));
        findViewById(R.id.submit).setOnClickListener(new EmailLoginSubmitListener(this));

        // The ways by phone give their result straight to the screen that opened this one.
        findViewById(R.id.login_phone_server).setOnClickListener(v -> openPhoneLogin(PhoneLoginServerActivity.class));
        findViewById(R.id.login_phone_firebase).setOnClickListener(v -> openPhoneLogin(PhoneLoginFirebaseActivity.class));
    }

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result request on to the phone screen.
     * finish then leaves only the phone screen, and its RESULT_OK reaches the opener directly.
     */
    private void openPhoneLogin(Class<?> screen) {
        startActivity(new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }
}
