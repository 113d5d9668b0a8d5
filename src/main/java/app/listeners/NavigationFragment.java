/*
 * Shows the promotions in a pager, with a button that goes on to the main screen. onViewCreated
 * wires the button and requests the promotions, with the fragment itself as the callback. The
 * reply builds a pager adapter that makes one PromotionFragment per promotion, each passed its
 * promotion under "promotion". After an error reply, a failure or a destroyed view, the pager gets
 * no adapter.
 */
package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Promotion;
import com.solbevo.clipindia.data.models.Wrappers;

import java.util.List;

import app.data.api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The promotions, one a page, and the button that goes on to the main screen.
 */
public class NavigationFragment extends Fragment implements Callback<Wrappers.Single<List<Promotion>>> {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        view.findViewById(R.id.main).setOnClickListener(new MainNavigateClickListener(this));
        MainApplication.component.get(ApiService.class).getPromotions().enqueue(this);
    }

    @Override
    public void onResponse(Call<Wrappers.Single<List<Promotion>>> call, Response<Wrappers.Single<List<Promotion>>> response) {
        // getView is null once the view is destroyed, so a reply that arrives late is dropped
        // instead of reaching a missing pager.
        if (response.isSuccessful() && getView() != null) {
            List<Promotion> promotions = response.body().data;
            ((ViewPager2) getView().findViewById(R.id.pager)).setAdapter(new FragmentStateAdapter(this) {
                @Override
                public int getItemCount() {
                    return promotions.size();
                }

                @NonNull
                @Override
                public Fragment createFragment(int position) {
                    Bundle args = new Bundle();
                    // Each page receives the promotion at its own position in the list captured
                    // from this reply.
                    args.putParcelable("promotion", promotions.get(position));
                    Fragment page = new PromotionFragment();
                    page.setArguments(args);
                    return page;
                }
            });
        }
    }

    @Override
    public void onFailure(Call<Wrappers.Single<List<Promotion>>> call, Throwable t) {
    }
}
