/*
 * Users tab of search: a plain RecyclerView of two-line rows showing name and @username. Its paged
 * list is rebuilt whenever the activity's shared keyword changes. Each keyword gets a fresh
 * KeyedDataSource factory whose pages come from searchUsers for that keyword, 15 to a page.
 * Tapping a row opens that user's profile.
 */
package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.User;
import com.solbevo.clipindia.data.models.Wrappers;

import app.common.KeyedDataSource;
import app.data.api.ApiService;
import app.paging.ItemDiffCallback;
import retrofit2.Call;

/**
 * Search's users page: the users whose name or username holds the search keyword, following it.
 */
public class SearchSecondaryFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is the RecyclerView itself, with no layout file; onViewCreated relies on this
        // when it casts the view back to reach the adapter.
        RecyclerView users = new RecyclerView(requireContext());
        users.setLayoutManager(new LinearLayoutManager(requireContext()));
        users.setAdapter(new UserAdapter());
        return users;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        UserAdapter adapter = (UserAdapter) ((RecyclerView) view).getAdapter();
        MainActivity.MainViewModel main = new ViewModelProvider(requireActivity()).get(MainActivity.MainViewModel.class);
        // The switched list is observed with the view's lifecycle, so observation ends with the
        // view, while the keyword lives in the activity's view model shared with the search field.
        Transformations.switchMap(main.keywordSubject, keyword -> new LivePagedListBuilder<>(new KeyedDataSource.Factory<User>() {
            @Override
            protected KeyedDataSource<User> createSource() {
                // Each source the factory makes captures the keyword, so every page of one list
                // queries the same keyword.
                return new KeyedDataSource<User>() {
                    @Override
                    protected Call<Wrappers.Paginated<User>> request(int page) {
                        return MainApplication.component.get(ApiService.class).searchUsers(keyword, page);
                    }
                };
            }
        }, 15).build()).observe(getViewLifecycleOwner(), adapter::submitList);
    }

    public static class UserAdapter extends PagedListAdapter<User, RecyclerView.ViewHolder> {
        public UserAdapter() {
            // Rows are matched by user id, so a user present in both the old and the new list
            // keeps its row.
            super(new ItemDiffCallback<>(user -> ((User) user).id));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(getItem(position).name);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText("@" + getItem(position).username);
            holder.itemView.setOnClickListener(new UserClickListener(this, getItem(position)));
        }
    }
}
