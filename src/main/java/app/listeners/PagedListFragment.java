/*
 * Base for a list screen whose rows come from a paged server call. A subclass supplies a title
 * resource and a function from page number to a Retrofit call, and implements show to attach its
 * adapter. onCreate builds the data source factory, a LivePagedList with pages of 15, and a load
 * state that follows the factory's current source, all once per fragment-scoped ViewModel.
 * onViewCreated fills in the header, hands each loaded list to the observer that show returns, and
 * stops the refresh spinner once loading ends.
 */
package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Wrappers;

import java.util.function.IntFunction;

import app.common.LoadState;
import app.data.ItemsDataSource;
import app.paging.ItemDiffCallback;
import retrofit2.Call;

/**
 * A screen of one list that the server gives in pages, under a title, in rows of item_row.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class PagedListFragment<T> extends Fragment {

    // Keeps the factory, list and state across configuration changes, so a recreated view reuses
    // the pages already loaded.
    public static class ListViewModel<T> extends ViewModel {
        public ItemsDataSource.Factory<T> factory;
        public LiveData<PagedList<T>> list;
        public LiveData<LoadState> state;
    }

    public ListViewModel<T> viewModel;

    private final int title;
    // Turns a page number into the call that fetches that page; it is handed to the data source
    // factory in onCreate.
    private final IntFunction<Call<Wrappers.Paginated<T>>> pages;

    protected PagedListFragment(int title, IntFunction<Call<Wrappers.Paginated<T>>> pages) {
        this.title = title;
        this.pages = pages;
    }

    /**
     * Gives the list its adapter and the pull its listener (or disables it); returns the observer that
     * hands each loaded list to the adapter.
     */
    protected abstract Observer show(RecyclerView list, SwipeRefreshLayout refresh);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ListViewModel.class);
        // Only the first creation of the ViewModel builds these; a recreated fragment finds them
        // already set and keeps the existing list.
        if (viewModel.factory == null) {
            viewModel.factory = new ItemsDataSource.Factory<>(pages);
            viewModel.list = new LivePagedListBuilder<>(viewModel.factory, 15).build();
            // switchMap makes the state follow whichever source the factory last published, so
            // after a refresh it reports the new source's loading, not the invalidated one's.
            viewModel.state = Transformations.switchMap(viewModel.factory.source, ItemsLoadStateMapper.INSTANCE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.header_title)).setText(title);
        view.findViewById(R.id.header_back).setOnClickListener(v -> ((MainActivity) requireActivity()).goBack());
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        SwipeRefreshLayout refresh = view.findViewById(R.id.refresh);
        viewModel.list.observe(getViewLifecycleOwner(), show(list, refresh));
        // Any state other than LOADING stops the spinner, so both a loaded list and an error end a
        // pull-to-refresh.
        viewModel.state.observe(getViewLifecycleOwner(), state -> {
            if (state != LoadState.LOADING) {
                refresh.setRefreshing(false);
            }
        });
    }

    // Adapter base for these screens: rows inflate item_row into MainActivity's holder, items are
    // matched by the id that ids extracts, and binding is left to subclasses.
    public abstract static class Adapter<T> extends PagedListAdapter<T, MainActivity.ItemViewHolder> {

        protected Adapter(ItemDiffCallback.IdExtractor ids) {
            super(new ItemDiffCallback<>(ids));
        }

        @NonNull
        @Override
        public MainActivity.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MainActivity.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
        }
    }
}
