/*
 * Search screen. It holds a two-page tab pager, a query field and an optional banner ad. The field
 * starts from the keyword held in the activity-scoped MainViewModel. Later edits are debounced on
 * a background scheduler and passed to SearchQueryListener. Each subscription made for the view is
 * collected in a list and disposed in onDestroyView, so a recreated view starts with no old
 * subscriptions.
 */
package com.solbevo.clipindia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Advertisement;
import com.google.android.material.textfield.TextInputLayout;

import androidx.lifecycle.ViewModelProvider;

import app.common.ads.Advertisements;
import app.ads.BannerAdLoader;
import app.listeners.SearchTabConfigurator;
import app.listeners.SearchBackListener;
import app.listeners.SearchQueryListener;
import app.listeners.SearchBannerListener;
import app.listeners.SearchSecondaryFragment;
import app.listeners.SearchPrimaryFragment;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jakewharton.rxbinding4.InitialValueObservable;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * A {@code Fragment} representing posts search.
 */
public class SearchFragment extends Fragment {

    /**
     * Pager position of the primary results page.
     */
    public static final int INITIAL_PAGE = 0;

    public MainActivity.MainViewModel mainViewModel;

    /**
     * Subscriptions tied to the current view only.
     */
    public final List<Disposable> disposables = new ArrayList<>();

    public BannerAdLoader bannerAd;

    // Lifecycle methods.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A banner loader exists only when an advertisement is found for the "search" banner slot.
        // Otherwise bannerAd stays null and onViewCreated skips loading.
        final Advertisement bannerAd = Advertisements.findAdvertisement("search", "banner");
        if (bannerAd != null) {
            this.bannerAd = new BannerAdLoader(bannerAd);
        }

        // Scoped to the activity, so the keyword is shared with the other fragments that use
        // MainViewModel.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainActivity.MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.header_back).setOnClickListener(new SearchBackListener(this));
        final TextView title = view.findViewById(R.id.header_title);
        title.setText(R.string.search_label);
        title.setVisibility(View.VISIBLE);
        view.findViewById(R.id.header_more).setVisibility(View.GONE);

        final ViewPager2 viewPager = view.findViewById(R.id.pager);
        // Each tab is set up through SearchTabConfigurator as the mediator attaches it to the
        // pager page at the same position.
        viewPager.setAdapter(new SearchPagerAdapter(this));
        new TabLayoutMediator(view.findViewById(R.id.tabs), viewPager, SearchTabConfigurator.INSTANCE).attach();

        final TextInputLayout input = view.findViewById(R.id.q);
        // The text is filled in before the observable is built. skipInitialValue then drops the
        // event for this prefilled text, so restoring the keyword does not run a query.
        input.getEditText().setText(mainViewModel.keywordSubject.getValue());
        final InitialValueObservable<TextViewAfterTextChangeEvent> textEvents = RxTextView.afterTextChangeEvents(input.getEditText());
        final Observable<TextViewAfterTextChangeEvent> changes = textEvents.skipInitialValue();
        final TimeUnit unit = TimeUnit.MILLISECONDS;
        // With this scheduler, debounced events reach SearchQueryListener on a computation thread,
        // not the main thread.
        final Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Handle the query only after typing pauses for 250 ms.
        final Disposable disposable = changes.debounce(250L, unit, scheduler)
                .subscribe(new SearchQueryListener(this));
        // Kept until onDestroyView, which disposes every collected subscription and then empties the
        // list.
        disposables.add(disposable);

        // Prepare the banner ad.
        if (bannerAd != null) {
            // The listener gets the root view, so the loaded banner is placed in this view.
            bannerAd.load(requireContext(), new SearchBannerListener(view));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing stops pending debounced events from reaching a listener whose view is gone.
        for (final Disposable disposable : disposables) {
            disposable.dispose();
        }
        // Clearing lets the next onViewCreated add to an empty list instead of disposing stale
        // entries again.
        disposables.clear();
    }

    // Internal classes.

    public static class SearchPagerAdapter extends FragmentStateAdapter {
        public SearchPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // getItemCount is 2, so only positions 0 and 1 are asked for. The default branch falls
            // back to the primary page.
            switch (position) {
                case INITIAL_PAGE:
                    return new SearchPrimaryFragment();
                case 1:
                    return new SearchSecondaryFragment();
                default:
                    return new SearchPrimaryFragment();
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
}
