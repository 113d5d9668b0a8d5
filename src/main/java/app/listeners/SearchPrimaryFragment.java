/*
 * Clips tab of search, reusing ClipGridFragment's grid with its header hidden. Its clips LiveData
 * switches to a new paged list, built from a ClipDataSource filtered by keyword, each time the
 * activity's shared keyword changes.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.ClipGridFragment;

import app.data.ClipDataSource;

/**
 * Search's clips page: the grid of the clips that the search keyword selects, which follows the keyword.
 */
public class SearchPrimaryFragment extends ClipGridFragment {

    public SearchPrimaryFragment() {
        // Starts with an empty arguments bundle, so getArguments is not null for this page.
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.MainViewModel main = new ViewModelProvider(requireActivity()).get(MainActivity.MainViewModel.class);
        // Each new keyword replaces the previous paged list with a fresh one. The activity-scoped
        // view model is what lets the search field and both tabs share one keyword.
        viewModel.clips = Transformations.switchMap(main.keywordSubject, keyword -> {
            Bundle filters = new Bundle();
            filters.putString("keyword", keyword);
            return new LivePagedListBuilder<>(new ClipDataSource.Factory(filters), 15).build();
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.header).setVisibility(View.GONE);
    }
}
