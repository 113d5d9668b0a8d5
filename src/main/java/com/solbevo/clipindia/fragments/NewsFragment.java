/*
 * Shows a paged news feed under a horizontal strip of section chips. Native ad rows may be mixed
 * into the feed, and article opens may be routed through an interstitial. onCreate looks up the
 * banner, interstitial and native ad settings, then builds NewsViewModel through its factory with
 * a native-ad flag and a page size. onViewCreated binds both lists to the view model's paged
 * LiveData and ties the load state to the swipe, empty and loading views. The view model keeps the
 * checked section ids and the interstitial counter, so both outlive view recreation while the ad
 * objects are rebuilt in each onCreate.
 */
package com.solbevo.clipindia.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Advertisement;
import com.solbevo.clipindia.data.models.Article;
import com.solbevo.clipindia.data.models.ArticleSection;
import com.google.android.material.chip.Chip;

import app.common.ads.Advertisements;
import app.main.core.ads.BannerAd;
import app.main.core.ads.InterstitialAd;
import app.main.core.ads.nativeads.NativeAd;
import app.main.core.data.articles.ArticleSource;
import app.main.core.data.sections.SectionSource;
import app.main.core.paging.KeyedDiffCallback;
import app.common.LoadState;
import app.main.core.listeners.RefreshListener;
import app.main.core.listeners.LoadStateObserver;
import app.main.core.listeners.ArticleSubmitObserver;
import app.listeners.NewsListSubmitObserver;
import app.main.core.listeners.ArticleTitleClickListener;
import app.main.core.listeners.ArticleImageClickListener;
import app.main.core.listeners.ArticleKeyMapper;
import app.main.core.listeners.ArticleSnippetClickListener;
import app.listeners.ArticleSectionIdMapper;
import app.listeners.NewsChipCheckListener;
import app.listeners.BackClickListener;
import app.main.core.listeners.BannerAdLoadedListener;
import app.main.core.listeners.SectionsObserver;
import app.listeners.LoadStateMapper;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {
	/**
	 * Starting value of the interstitial counter, and the value it is reset to when an ad is
	 * chosen.
	 */
	public static final int INITIAL_COUNT = 0;

	/**
	 * Set in onCreate, which runs before onCreateView, so onViewCreated, the adapters and
	 * openArticleWithAd can read it without a null check.
	 */
	public NewsViewModel viewModel;

	/**
	 * Each of these three stays null when no matching advertisement is found; bannerAd and
	 * interstitialAd are null-checked before use.
	 */
	public BannerAd bannerAd;
	public InterstitialAd interstitialAd;
	public NativeAd nativeAd;

	@Override
	public void onCreate(@Nullable Bundle state) {
		super.onCreate(state);

		final Advertisement banner = Advertisements.findAdvertisement("news", "banner");
		if (banner != null) {
			bannerAd = new BannerAd(banner);
		}

		final Advertisement interstitial = Advertisements.findAdvertisement("news", "interstitial");
		if (interstitial != null) {
			interstitialAd = new InterstitialAd(interstitial);
		}

		// Default of 15 articles per page, replaced by the native ad's interval when one is
		// created; for example, an interval of 8 gives pages of 8.
		int pageSize = 15;
		final Advertisement native_ = Advertisements.findAdvertisement("news", "native");
		if (native_ != null) {
			nativeAd = Advertisements.createNativeAd(requireContext(), native_, 5);
			// createNativeAd may return null; then the page size stays 15 and the view model gets
			// false for its native flag.
			if (nativeAd != null) {
				pageSize = nativeAd.advertisement.getInterval();
			}
		}

		// A factory is needed because NewsViewModel has no no-argument constructor; if a view
		// model already exists for this fragment, the provider returns it and these arguments are
		// not used.
		viewModel = new ViewModelProvider(this, new NewsViewModel.ViewModelFactory(nativeAd != null, pageSize)).get(NewsViewModel.class);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
		return inflater.inflate(R.layout.fragment_news, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
		super.onViewCreated(view, state);

		view.findViewById(R.id.header_back).setOnClickListener(new BackClickListener(this));

		final TextView headerTitle = view.findViewById(R.id.header_title);
		headerTitle.setText(R.string.news_label);
		headerTitle.setVisibility(View.VISIBLE);

		view.findViewById(R.id.header_more).setVisibility(View.INVISIBLE);

		final RecyclerView articlesList = view.findViewById(R.id.articles);
		final ArticleAdapter adapter = new ArticleAdapter();
		// The animation adapter wraps ArticleAdapter, but pages are submitted to the inner adapter
		// directly.
		articlesList.setAdapter(new SlideInBottomAnimationAdapter(adapter));

		// Observing with the view lifecycle owner drops these observers when the view is
		// destroyed, so a new view does not get duplicate observers.
		viewModel.articlePages.observe(getViewLifecycleOwner(), new ArticleSubmitObserver(adapter));

		final SwipeRefreshLayout swipe = view.findViewById(R.id.swipe);
		swipe.setOnRefreshListener(new RefreshListener(this));

		final View empty = view.findViewById(R.id.empty);
		final View loading = view.findViewById(R.id.loading);

		// adsData follows the load state of whichever data source articleSource currently exposes,
		// so it keeps reporting after a refresh replaces the source.
		viewModel.adsData.observe(getViewLifecycleOwner(), new LoadStateObserver(this, swipe, empty, loading));

		final RecyclerView sectionsList = view.findViewById(R.id.sections);
		sectionsList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
		final SectionAdapter sectionAdapter = new SectionAdapter();
		sectionsList.setAdapter(new ScaleInAnimationAdapter(sectionAdapter));

		OverScrollDecoratorHelper.setUpOverScroll(sectionsList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

		viewModel.sectionPages.observe(getViewLifecycleOwner(), new NewsListSubmitObserver(sectionAdapter));
		viewModel.sectionIds.observe(getViewLifecycleOwner(), new SectionsObserver(this));

		// The banner is loaded only when an advertisement was configured for it.
		if (bannerAd != null) {
			bannerAd.load(requireContext(), new BannerAdLoadedListener(view));
		}
	}

	// Once the counter reaches the ad interval, the interstitial runs instead of opening the article.
	public static void openArticleWithAd(NewsFragment that, Article article) {
		// Worked example with interval 3: clicks 1 to 3 open articles as the counter goes 0 to 3;
		// click 4 sees 3 >= 3, resets to 0 and shows the ad; the increment leaves 1, so the next
		// ad comes on click 7. An interval of 0 shows the ad on every click.
		boolean showAd = false;

		if (that.interstitialAd != null) {
			if (that.viewModel.adCounter >= that.interstitialAd.advertisement.getInterval()) {
				that.viewModel.adCounter = INITIAL_COUNT;
				showAd = true;
			}
			// Incremented on every click, including the one that shows the ad, so the counter
			// leaves this method at 1 after a reset.
			that.viewModel.adCounter++;
		}

		if (showAd) {
			// A null task means the ad cannot be shown now, so the article is opened instead and
			// the click is not lost.
			final Runnable showTask = that.interstitialAd.createShowTask(that.requireActivity());
			if (showTask != null) {
				showTask.run();
			} else {
				((MainActivity) that.requireActivity()).openUrl(article.link, null, true);
			}
		} else {
			((MainActivity) that.requireActivity()).openUrl(article.link, null, true);
		}
	}

	public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
		public final LinearLayout container;
		public final View loading, error;

		public NativeAdViewHolder(@NonNull View item) {
			super(item);
			container = item.findViewById(R.id.container);
			error = item.findViewById(R.id.error);
			loading = item.findViewById(R.id.loading);
		}
	}

	public static class ArticleViewHolder extends RecyclerView.ViewHolder {
		public final ImageView image;
		public final TextView title, snippet;
		public final TextView publisher, time;
		public final View publisherContainer;

		public ArticleViewHolder(@NonNull View item) {
			super(item);
			image = item.findViewById(R.id.image);
			title = item.findViewById(R.id.title);
			snippet = item.findViewById(R.id.snippet);
			publisher = item.findViewById(R.id.publisher);
			publisherContainer = item.findViewById(R.id.publisher_container);
			time = item.findViewById(R.id.when);
		}
	}

	public class ArticleAdapter extends PagedListAdapter<Article, RecyclerView.ViewHolder> {
		/**
		 * Exposes the outer fragment to listeners that receive this adapter.
		 */
		public final NewsFragment fragment = NewsFragment.this;

		public ArticleAdapter() {
			// Rows are matched by the key that ArticleKeyMapper takes from each article, so the
			// diff can tell a moved or changed row from a new one.
			super(new KeyedDiffCallback<>(ArticleKeyMapper.INSTANCE));
		}

		@Override
		public int getItemViewType(int position) {
			// 200 marks native ad rows and 100 marks article rows; onCreateViewHolder uses the
			// same two codes to pick the layout.
			return getItem(position).ad ? 200 : 100;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			final LayoutInflater inflater = LayoutInflater.from(requireContext());
			if (viewType == 200) {
				return new NativeAdViewHolder(inflater.inflate(R.layout.item_native_ad, parent, false));
			} else {
				return new ArticleViewHolder(inflater.inflate(R.layout.item_article, parent, false));
			}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			final Article article = getItem(position);
			if (article.ad) {
				final NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
				// If inflate returns null, the container keeps whatever it already held and only
				// the error view is shown.
				final View ad = nativeAd.inflate(getLayoutInflater(), adHolder.container);
				if (ad != null) {
					// Holders are recycled, so the previous ad view is removed first; otherwise
					// ads would pile up in one container.
					adHolder.container.removeAllViews();
					adHolder.container.addView(ad);
				}
				adHolder.error.setVisibility(ad != null ? View.GONE : View.VISIBLE);
				// The loading view is hidden whether or not the ad inflated.
				adHolder.loading.setVisibility(View.GONE);
			} else {
				final ArticleViewHolder articleHolder = (ArticleViewHolder) holder;

				// The placeholder shows while loading and also replaces the image a recycled
				// holder still carries.
				Glide.with(requireContext())
						.load(article.image)
						.placeholder(R.drawable.placeholder_wide)
						.into(articleHolder.image);

				articleHolder.title.setText(article.title);
				articleHolder.snippet.setText(article.snippet);

				// isEmpty covers both null and "", and hides the publisher label together with its
				// container.
				if (TextUtils.isEmpty(article.source)) {
					articleHolder.publisher.setVisibility(View.GONE);
					articleHolder.publisherContainer.setVisibility(View.GONE);
				} else {
					articleHolder.publisher.setText(article.source);

					articleHolder.publisher.setVisibility(View.VISIBLE);
					articleHolder.publisherContainer.setVisibility(View.VISIBLE);
				}

				// Formats the time relative to now in abbreviated form, for example "5 min. ago";
				// publishedAt must not be null.
				articleHolder.time.setText(DateUtils.getRelativeTimeSpanString(requireContext(), article.publishedAt.getTime(), true));

				// New listeners are made on each bind so that a recycled row acts on the article
				// it now shows, not on an earlier one.
				articleHolder.image.setOnClickListener(new ArticleImageClickListener(this, article));
				articleHolder.title.setOnClickListener(new ArticleTitleClickListener(this, article));
				articleHolder.snippet.setOnClickListener(new ArticleSnippetClickListener(this, article));
			}
		}
	}

	public static class SectionViewHolder extends RecyclerView.ViewHolder {
		public final Chip chip;

		public SectionViewHolder(@NonNull View item) {
			super(item);
			chip = item.findViewById(R.id.chip);
			chip.setCheckable(true);
		}
	}

	public class SectionAdapter extends PagedListAdapter<ArticleSection, RecyclerView.ViewHolder> {
		public final NewsFragment fragment = NewsFragment.this;

		public SectionAdapter() {
			super(new KeyedDiffCallback<>(ArticleSectionIdMapper.INSTANCE));
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			final LayoutInflater inflater = LayoutInflater.from(requireContext());
			return new SectionViewHolder(inflater.inflate(R.layout.item_article_section, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			final SectionViewHolder sectionHolder = (SectionViewHolder) holder;
			final ArticleSection section = getItem(position);

			sectionHolder.chip.setText(section.name);

			// The listener is removed before setChecked so that restoring the chip's state during
			// a bind does not fire it and change the checked ids.
			sectionHolder.chip.setOnCheckedChangeListener(null);
			final List<Integer> value = viewModel.sectionIds.getValue();
			// A chip is checked only when its section id is in the current list; a null list
			// leaves it unchecked.
			sectionHolder.chip.setChecked(value != null && value.contains(section.id));

			sectionHolder.chip.setOnCheckedChangeListener(new NewsChipCheckListener(this, section, sectionHolder));
		}
	}

	public static class NewsViewModel extends ViewModel {
		public final ArticleSource articleSource;
		public final SectionSource sectionSource;

		public final MutableLiveData<List<Integer>> sectionIds;

		public final LiveData<PagedList<Article>> articlePages;
		public final LiveData<PagedList<ArticleSection>> sectionPages;

		public final LiveData<LoadState> adsData;

		public int adCounter = INITIAL_COUNT;

		public NewsViewModel(boolean native_, int pageSize) {
			// Starts as an empty list, so no chip is checked at first and getValue is non-null
			// from the start.
			sectionIds = new MutableLiveData<>(new ArrayList<>());

			final PagedList.Config articleConfig = new PagedList.Config.Builder().setPageSize(pageSize).build();
			articleSource = new ArticleSource(null, native_, pageSize);

			// switchMap moves to the load state of each new data source that articleSource.source
			// emits.
			adsData = Transformations.switchMap(articleSource.source, LoadStateMapper.INSTANCE);

			articlePages = new LivePagedListBuilder<>(articleSource, articleConfig).build();

			// Sections load in pages of 100, so most section lists arrive in a single page.
			final PagedList.Config sectionConfig = new PagedList.Config.Builder().setPageSize(100).build();
			sectionSource = new SectionSource();

			sectionPages = new LivePagedListBuilder<>(sectionSource, sectionConfig).build();
		}

		public static class ViewModelFactory implements ViewModelProvider.Factory {
			public final boolean hasNativeAd;
			public final int pageSize;

			public ViewModelFactory(boolean native_, int pageSize) {
				hasNativeAd = native_;
				this.pageSize = pageSize;
			}

			@NonNull
			@Override
			public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
				//noinspection unchecked
				return (T) new NewsViewModel(hasNativeAd, pageSize);
			}
		}
	}
}
