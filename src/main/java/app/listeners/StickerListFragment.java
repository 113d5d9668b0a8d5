/*
 * Sticker grid for one section. The section number from the arguments goes into a view model built
 * by a custom factory, and its paged list asks getStickers for that section one page at a time, 15
 * per page. The grid shows four stickers per row. A loading observer drives the empty and loading
 * views from the current source's state, and tapping a sticker hands it to StickerSelectListener.
 */
package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Sticker;
import com.solbevo.clipindia.data.models.Wrappers;

import app.common.KeyedDataSource;
import app.common.LoadState;
import app.data.api.ApiService;
import app.paging.ItemDiffCallback;
import retrofit2.Call;

/**
 * A page of the sticker picker: the stickers of one section (argument "section"), loaded in pages.
 */
public class StickerListFragment extends Fragment {

    public StickerListViewModel viewModel;

    public static class StickerListViewModel extends ViewModel {

        public final LiveData<PagedList<Sticker>> stickers;

        public final LiveData<LoadState> state;

        /**
         * The request captures section, so every source the factory makes, including any made
         * after invalidation, loads the same section.
         */
        public StickerListViewModel(int section) {
            KeyedDataSource.Factory<Sticker> factory = new KeyedDataSource.Factory<Sticker>() {
                @Override
                protected KeyedDataSource<Sticker> createSource() {
                    return new KeyedDataSource<Sticker>() {
                        @Override
                        protected Call<Wrappers.Paginated<Sticker>> request(int page) {
                            return MainApplication.component.get(ApiService.class).getStickers(section, page);
                        }
                    };
                }
            };
            // State follows the factory's latest source, so after a refresh the loading views
            // reflect the new source rather than the invalidated one.
            state = Transformations.switchMap(factory.source, source -> source.state);
            stickers = new LivePagedListBuilder<>(factory, 15).build();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        int section = requireArguments().getInt("section");
        // A custom factory is needed because the view model takes a constructor argument. It only
        // runs when no view model exists yet for this fragment, so a kept view model keeps the
        // section it was built with.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new StickerListViewModel(section);
            }
        }).get(StickerListViewModel.class);

        Host host = new Host(this);
        RecyclerView stickers = view.findViewById(R.id.stickers);
        // A span count of 4, so each grid row holds four stickers.
        stickers.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        stickers.setAdapter(host);

        // Both observers use the view's lifecycle, so they stop with the view while the view model
        // keeps its loaded pages.
        viewModel.state.observe(getViewLifecycleOwner(), new ListLoadingObserver(this, view.findViewById(R.id.empty), view.findViewById(R.id.loading)));
        viewModel.stickers.observe(getViewLifecycleOwner(), host::submitList);
    }

    public static class Host extends PagedListAdapter<Sticker, Host.StickerViewHolder> {

        public final StickerListFragment fragment;

        public Host(StickerListFragment fragment) {
            // Stickers are matched by the id StickerIdMapper extracts, so the diff keeps rows for
            // stickers present in both lists.
            super(new ItemDiffCallback<>(StickerIdMapper.INSTANCE));
            this.fragment = fragment;
        }

        public static class StickerViewHolder extends RecyclerView.ViewHolder {
            public final SimpleDraweeView image;

            public StickerViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
            }
        }

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
            Sticker sticker = getItem(position);
            holder.image.setImageURI(sticker.image);
            // A new listener on every bind, so a recycled row selects the sticker it now shows,
            // not the one it held before.
            holder.itemView.setOnClickListener(new StickerSelectListener(this, sticker));
        }
    }
}
