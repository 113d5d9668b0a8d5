/*
 * Runnable that sets its view to GONE, which also removes it from layout, when it is run.
 */
package app.listeners;

import android.view.View;

public final class HideViewRunnable implements Runnable {
    public final View view;

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }

    public HideViewRunnable(View view) {
        this.view = view;
    }
}
