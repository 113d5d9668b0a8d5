/*
 * Builds the discover screen. It holds a vertical list of clip sections, each with its own
 * horizontally paged clip row, a pager of challenges, a header with news and search shortcuts, and
 * an optional banner ad. Sections come from a paged data source in DiscoverViewModel:
 * swipe-to-refresh invalidates that source, and the source's load state drives both the spinner
 * and the refresh indicator. Challenges are requested in onResume unless already loaded or
 * loading, and every value of the challenges LiveData replaces the pager's adapter. Tapping a
 * section title, its see-all label or a clip goes through MainActivity.showClips with a Bundle
 * naming the section or clip id.
 */
package com.solbevo.clipindia.fragments;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Advertisement;
import com.solbevo.clipindia.data.models.Challenge;
import com.solbevo.clipindia.data.models.Clip;
import com.solbevo.clipindia.data.models.ClipSection;
import com.facebook.drawee.view.SimpleDraweeView;

import app.ads.BannerAdLoader;
import app.data.ClipDataSource;
import app.clips.core.data.SectionsDataSource;
import app.data.api.ApiService;
import app.clips.core.fragments.ChallengeFragment;
import app.clips.core.fragments.ChallengesCallback;
import com.solbevo.clipindia.common.LoadingState;
import app.clips.core.paging.SimpleDiffCallback;
import app.clips.core.utils.CountFormatter;
import app.common.ads.Advertisements;
import app.common.KeyedDataSource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends Fragment {

    public static final int DEFAULT_ID = 0;

    public DiscoverViewModel viewModel;

    public BannerAdLoader bannerAd;

    public DiscoverFragment() {
        // Required empty public constructor
    }

    /**
     * Wraps the one section id in a single-item "sections" integer list and opens the clips screen
     * titled with the section name. Both the title tap and the see-all tap use it.
     */
    public static void openSection(DiscoverFragment fragment, String title, int sectionId) {
        ArrayList<Integer> sections = new ArrayList<>();
        sections.add(sectionId);

        Bundle args = new Bundle();
        args.putIntegerArrayList("sections", sections);

        ((MainActivity) fragment.requireActivity()).showClips(title, args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A banner loader is created only when an advertisement exists for the "discover" and
        // "banner" keys; otherwise bannerAd stays null and onViewCreated skips the banner.
        Advertisement ad = Advertisements.findAdvertisement("discover", "banner");
        if (ad != null) {
            bannerAd = new BannerAdLoader(ad);
        }

        // Scoped to this fragment, so sections, challenges and the fetch state survive
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(DiscoverViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup header view
        ImageView backView = view.findViewById(R.id.header_back);
        backView.setVisibility(View.GONE);

        ImageView newsButton = view.findViewById(R.id.header_extra);
        newsButton.setVisibility(View.VISIBLE);
        newsButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_travel_explore_24));
        newsButton.setOnClickListener(v -> {
            NavHostFragment.findNavController(DiscoverFragment.this).navigate(R.id.action_news);
        });

        // INVISIBLE rather than GONE keeps the button's space in the header when news is turned
        // off.
        if (!getResources().getBoolean(R.bool.news_enabled)) {
            newsButton.setVisibility(View.INVISIBLE);
        }

        TextView titleView = view.findViewById(R.id.header_title);
        titleView.setText(R.string.discover_label);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setVisibility(View.VISIBLE);

        ImageButton moreView = view.findViewById(R.id.header_more);
        moreView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_search_24));
        moreView.setOnClickListener(v -> {
            NavHostFragment.findNavController(DiscoverFragment.this).navigate(R.id.action_search);
        });

        RecyclerView sectionsView = view.findViewById(R.id.sections);
        SectionsAdapter sectionsAdapter = new SectionsAdapter();
        sectionsView.setAdapter(new SlideInBottomAnimationAdapter(sectionsAdapter));

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe);
        // A pull invalidates the current sections source; the factory then creates a new one, and
        // both the list and the load state emit again.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // reload sections
            SectionsDataSource source = viewModel.dataSourceFactory.sourceLiveData.getValue();
            if (source != null) {
                source.invalidate();
            }
        });

        viewModel.sections.observe(getViewLifecycleOwner(), sectionsAdapter::submitList);

        View progressBar = view.findViewById(R.id.loading);
        viewModel.loadState.observe(getViewLifecycleOwner(), loadingState -> {
            // The center spinner shows only for loads not started by a pull, which has its own
            // indicator. Any other state stops the pull indicator and hides the spinner.
            if (loadingState == LoadingState.LOADING && !swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });

        // setup listeners
        viewModel.challenges.observe(getViewLifecycleOwner(), challenges -> {
            ViewPager2 challengesPager = requireView().findViewById(R.id.challenges);
            challengesPager.setAdapter(new ChallengesPagerAdapter(this, challenges));
        });

        viewModel.state.observe(getViewLifecycleOwner(), loadingState -> {
        });

        if (bannerAd != null) {
            // The banner layout's logo is set only when the loaded data carries a non-empty logo
            // URL.
            bannerAd.load(requireContext(), data -> {
                final View bannerLayout = view.findViewById(R.id.banner);

                // load the logo
                final SimpleDraweeView logoView = bannerLayout.findViewById(R.id.logo);
                if (!TextUtils.isEmpty(data.logo)) {
                    logoView.setImageURI(data.logo);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // reload challenges
        if (viewModel.state.getValue() != LoadingState.LOADED && viewModel.state.getValue() != LoadingState.LOADING) {
            // Reached only when the state is neither LOADED nor LOADING, e.g. IDLE on the first
            // resume, so coming back after a successful load does not fetch again. LOADING is set
            // before the request is queued, so another resume before the reply starts no second
            // request.
            viewModel.state.setValue(LoadingState.LOADING);

            // The reply is handled by ChallengesCallback, which receives this fragment.
            MainApplication.retrofit.create(ApiService.class).listChallenges().enqueue(new ChallengesCallback(this));
        }
    }

    /**
     * Holds the paged sections, their load state, the challenge fetch state and the challenge
     * list.
     */
    public static class DiscoverViewModel extends ViewModel {

        public final LiveData<PagedList<ClipSection>> sections;

        public final SectionsDataSource.Factory dataSourceFactory;

        public final LiveData<LoadingState> loadState;

        // fragment state
        public final MutableLiveData<LoadingState> state;

        // challenges
        public final MutableLiveData<List<Challenge>> challenges;

        public DiscoverViewModel() {
            // Starts at IDLE, so the first onResume requests the challenges.
            this.state = new MutableLiveData<>(LoadingState.IDLE);
            this.challenges = new MutableLiveData<>();

            // Same paging as the comments list: 15 per page, 15 prefetched ahead, 45 in the first
            // load.
            final PagedList.Config paging = new PagedList.Config.Builder()
                    .setPageSize(15)
                    .setPrefetchDistance(15)
                    .setEnablePlaceholders(true)
                    .setInitialLoadSizeHint(15 * 3)
                    .setMaxSize(Integer.MAX_VALUE)
                    .build();

            dataSourceFactory = new SectionsDataSource.Factory();
            // switchMap moves to each new sections source, so refreshes report their own load
            // state.
            loadState = Transformations.switchMap(dataSourceFactory.sourceLiveData, SectionsDataSource::getInitialLoadState);
            sections = new LivePagedListBuilder<>(dataSourceFactory, paging).build();
        }
    }

    /**
     * Inner rather than static because it needs the fragment's context for its horizontal layout
     * manager. It remembers the LiveData it last observed so that a rebind can detach them.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public static final int UNSET = 0;

        // cached values for optimization
        public TextView titleView;
        public TextView seeAllView;
        public RecyclerView clipsView;
        public ProgressBar loadingView;

        // current video list
        public LiveData<PagedList<Clip>> clipsList;
        public LiveData<LoadingState> clipsState;

        public SectionViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.title);
            seeAllView = view.findViewById(R.id.all);
            clipsView = view.findViewById(R.id.clips);
            loadingView = view.findViewById(R.id.loading);

            LinearLayoutManager layoutManager = new LinearLayoutManager(DiscoverFragment.this.requireContext(), RecyclerView.HORIZONTAL, false);
            clipsView.setLayoutManager(layoutManager);

            OverScrollDecoratorHelper.setUpOverScroll(clipsView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        }
    }

    /**
     * Caches the preview image and count text of one clip tile.
     */
    public static class ClipViewHolder extends RecyclerView.ViewHolder {
        // cached views for optimization
        public SimpleDraweeView previewView;
        public TextView likesView;

        public ClipViewHolder(View view) {
            super(view);
            previewView = view.findViewById(R.id.preview);
            likesView = view.findViewById(R.id.likes);
        }
    }

    /**
     * Binds one section per row and gives each row its own paged clip list.
     */
    public class SectionsAdapter extends PagedListAdapter<ClipSection, RecyclerView.ViewHolder> {

        public SectionsAdapter() {
            super(new SimpleDiffCallback<>((ClipSection oldItem, ClipSection newItem) -> oldItem.id == newItem.id));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(DiscoverFragment.this.requireContext());
            View view = inflater.inflate(R.layout.item_discover_section, viewGroup, false);
            return new SectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SectionViewHolder viewHolder = (SectionViewHolder) holder;
            ClipSection section = getItem(position);

            viewHolder.seeAllView.setOnClickListener(view -> {
                openSection(DiscoverFragment.this, section.name, section.id);
            });

            // The see-all label includes the section's clip count, formatted by CountFormatter.
            viewHolder.seeAllView.setText(getString(R.string.see_all_label, CountFormatter.format(section.clipsCount)));

            viewHolder.titleView.setOnClickListener(view -> {
                openSection(DiscoverFragment.this, section.name, section.id);
            });

            viewHolder.titleView.setText(section.name);

            final int sectionId = section.id;

            // Every bind creates a new inner adapter, data source factory and paged list, so a
            // section scrolled back into view loads its clips again.
            final ClipsAdapter innerAdapter = new ClipsAdapter();
            viewHolder.clipsView.setAdapter(new ScaleInAnimationAdapter(innerAdapter));

            final PagedList.Config paging = new PagedList.Config.Builder()
                    .setPageSize(15)
                    .setPrefetchDistance(15)
                    .setEnablePlaceholders(true)
                    .setInitialLoadSizeHint(45)
                    .setMaxSize(Integer.MAX_VALUE)
                    .build();

            // The id goes under the same "sections" key that openSection passes to the full clips
            // screen.
            ArrayList<Integer> sections = new ArrayList<>();
            sections.add(sectionId);

            Bundle args = new Bundle();
            args.putIntegerArrayList("sections", sections);

            ClipDataSource.Factory dataSourceFactory = new ClipDataSource.Factory(args);
            // Null only on a holder's first bind; clipsList is cleared under this check because
            // the two fields are assigned together in each bind.
            if (viewHolder.clipsState != null) {
                viewHolder.clipsState.removeObservers(getViewLifecycleOwner());
                viewHolder.clipsList.removeObservers(getViewLifecycleOwner());
            }
            viewHolder.clipsState = Transformations.switchMap(dataSourceFactory.source, KeyedDataSource::getInitialLoadState);
            // Observers are tied to the fragment's view lifecycle, not the holder, so earlier ones
            // of this holder are removed above.
            viewHolder.clipsState.observe(DiscoverFragment.this.getViewLifecycleOwner(), state -> {
                // The row's clip list is hidden while its first page loads and shown for any other
                // state.
                if (state == LoadingState.LOADING) {
                    viewHolder.loadingView.setVisibility(View.VISIBLE);
                    viewHolder.clipsView.setVisibility(View.GONE);
                } else {
                    viewHolder.loadingView.setVisibility(View.GONE);
                    viewHolder.clipsView.setVisibility(View.VISIBLE);
                }
            });

            viewHolder.clipsList = new LivePagedListBuilder<>(
                    dataSourceFactory,
                    paging
            ).build();

            // The inner list is observed on the fragment's view lifecycle, as its load state is
            // above.
            viewHolder.clipsList.observe(DiscoverFragment.this.getViewLifecycleOwner(), innerAdapter::submitList);
        }
    }

    /**
     * Binds one clip tile; a tap opens the clips screen for that single clip.
     */
    public class ClipsAdapter extends PagedListAdapter<Clip, RecyclerView.ViewHolder> {

        public ClipsAdapter() {
            super(new SimpleDiffCallback<>((Clip oldItem, Clip newItem) -> oldItem.id == newItem.id));
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ClipViewHolder viewHolder = (ClipViewHolder) holder;
            Clip clip = getItem(position);

            // The count placed in the likes view is the clip's view count.
            viewHolder.likesView.setText(CountFormatter.format(clip.viewsCount));

            // With previews on, Glide loads the preview into the view with a placeholder and
            // center crop; with them off, the view loads only the screenshot.
            if (DiscoverFragment.this.getResources().getBoolean(R.bool.discover_previews_enabled)) {
                RequestBuilder<Drawable> builder = Glide.with(DiscoverFragment.this.requireContext()).asDrawable()
                        .load(clip.preview);

                // A raw array is created because Java cannot create arrays of a parameterized
                // type, which is why the unchecked warning is suppressed.
                @SuppressWarnings("unchecked")
                RequestBuilder<Drawable>[] thumbnails = new RequestBuilder[1];
                thumbnails[0] = Glide.with(DiscoverFragment.this.requireContext()).load(clip.screenshot).centerCrop();

                // chain the thumbnail requests behind each other
                // The loop runs once, for index 0, with a one-entry array; larger arrays are
                // chained so each entry falls back to the one after it.
                // The screenshot request is loaded as the thumbnail shown until the preview is
                // ready.
                builder = builder.thumbnail(thumbnails);

                RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder);
                builder.apply(options.centerCrop())
                        .into(viewHolder.previewView);
            } else {
                viewHolder.previewView.setImageURI(clip.screenshot);
            }

            // Opens the clips screen with no title and a single-item "clips" list holding this
            // clip's id.
            holder.itemView.setOnClickListener(v -> {
                ArrayList<Integer> clips = new ArrayList<>();
                clips.add(clip.id);

                Bundle args = new Bundle();
                args.putIntegerArrayList("clips", clips);

                ((MainActivity) requireActivity()).showClips(null, args);
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(DiscoverFragment.this.requireContext());
            View view = inflater.inflate(R.layout.item_clip_discover, viewGroup, false);
            return new ClipViewHolder(view);
        }
    }

    /**
     * Creates one ChallengeFragment per challenge, passing the challenge as the "challenge"
     * parcelable. The list is kept by reference, so its current size is the page count.
     */
    public static class ChallengesPagerAdapter extends FragmentStateAdapter {

        public final List<Challenge> challenges;

        public ChallengesPagerAdapter(Fragment fragment, List<Challenge> challenges) {
            super(fragment);
            this.challenges = challenges;

        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Challenge challenge = challenges.get(position);

            Bundle args = new Bundle();
            args.putParcelable("challenge", challenge);

            Fragment fragment = new ChallengeFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return challenges.size();
        }
    }
}
