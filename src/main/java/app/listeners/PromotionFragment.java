/*
 * Shows one promotion passed in through the fragment arguments. The promotion is read under the
 * "promotion" key in onCreate, and once the layout is inflated its title, description and image
 * are bound to the views.
 */
package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Promotion;
import com.facebook.drawee.view.SimpleDraweeView;

public class PromotionFragment extends Fragment {

    public Promotion promotion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws if the fragment was created without arguments. The parcelable is
        // read once here so that onViewCreated can use it.
        promotion = requireArguments().getParcelable("promotion");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleView = view.findViewById(R.id.title);
        TextView descriptionView = view.findViewById(R.id.description);
        SimpleDraweeView imageView = view.findViewById(R.id.image);

        titleView.setText(promotion.title);
        descriptionView.setText(promotion.description);

        // SimpleDraweeView loads the image from promotion.image asynchronously rather than
        // blocking this call.
        imageView.setImageURI(promotion.image);
    }
}
