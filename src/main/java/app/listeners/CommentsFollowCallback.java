package app.listeners;

import com.solbevo.clipindia.fragments.CommentsFragment;

import java.net.HttpURLConnection;

public class CommentsFollowCallback implements s.f_2<o.k0> {

    public final CommentsFragment fragment;
    public final g.t.a.e_2 callback;

    public CommentsFollowCallback(CommentsFragment fragment, g.t.a.e_2 callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void b(s.d_2<o.k0> call, s.a0<o.k0> response) {
        int statusCode = response != null ? response.a.l : -1;

        // Only an exact 200 triggers the data source call. Other 2xx codes, and a missing response
        // (-1), skip it.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            e.y.e_2 dataSource = fragment.viewModel.dataSourceFactory.dataSource.d();
            if (dataSource != null) {
                dataSource.b();
            }
        }

        // Runs on every outcome, whether success, error status or failure.
        callback.a();
    }

    @Override
    public void a(s.d_2<o.k0> call, Throwable t) {
        callback.a();
    }
}
