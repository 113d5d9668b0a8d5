package com.solbevo.clipindia.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.User;

/**
 * The main screen: hosts the app's fragments above the bottom bar.
 */
public class MainActivity extends AppCompatActivity {

    public static class MainViewModel extends ViewModel {

        /**
         * The signed-in user, or null when signed out.
         */
        public final MutableLiveData<User> user = new MutableLiveData<>();

        /**
         * The keyword last searched for.
         */
        public final MutableLiveData<String> keywordSubject = new MutableLiveData<>();

        /**
         * Set when a chat changed, so the list of chats loads again.
         */
        public boolean needsRefresh = false;

        public boolean isLoggedIn() {
            return user.getValue() != null;
        }
    }

    public MainViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        if (savedInstanceState == null) {
            // The user the splash screen handed over
            viewModel.user.setValue((User) getIntent().getSerializableExtra("user"));
        }
        NavigationUI.setupWithNavController((BottomNavigationView) findViewById(R.id.navigation), getNavController());
    }

    /**
     * Leaves the screen shown, as the back key does.
     */
    public void goBack() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public NavController getNavController() {
        return ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host)).getNavController();
    }

    /**
     * Opens the profile of the user with this username.
     */
    public void showProfile(String username) {
        Bundle args = new Bundle();
        args.putString("username", username);
        getNavController().navigate(R.id.user_profile, args);
    }
}
