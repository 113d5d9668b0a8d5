/*
 * Shows the signed-in user's notifications as a paged list, where the superclass fetches each page
 * through the page loader passed to it. show attaches the adapter, the pull-to-refresh listener
 * and a state observer for the empty and loading views, then returns the observer that feeds pages
 * into the adapter. A tap goes through open, which tells the server an unread notification is read
 * and then navigates. A long press asks the server to delete it. The adapter keeps a reference to
 * the fragment so it can reach getString and open.
 */
package com.solbevo.clipindia.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.data.models.Notification;

import app.data.api.ApiService;
import app.listeners.NotificationsCallback;
import app.listeners.NotificationsListObserver;
import app.listeners.NotificationsRefreshListener;
import app.listeners.NotificationsSilentCallback;
import app.listeners.NotificationsStateObserver;
import app.listeners.PagedListFragment;

/**
 * The signed-in user's notifications, unread ones in bold. One opens what it is about (a comment the
 * clip's comments, a follow the follower's profile) and is marked read; a long press deletes it.
 */
public class NotificationsFragment extends PagedListFragment<Notification> {

    public NotificationsFragment() {
        // The lambda maps a page number to the server call for that page, and the superclass runs
        // it whenever it needs another page.
        super(R.string.notifications_label, page -> MainApplication.component.get(ApiService.class).getNotifications(page));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // show later looks up R.id.empty and R.id.loading under this view, so the layout must
        // contain both.
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    protected Observer show(RecyclerView list, SwipeRefreshLayout refresh) {
        // Loading, empty and refreshing states reach the screen through their own observer, which
        // is bound to the view's lifecycle and stops with the view, while list data reaches the
        // adapter only through the returned observer.
        NotificationsAdapter adapter = new NotificationsAdapter(this);
        list.setAdapter(adapter);
        refresh.setOnRefreshListener(new NotificationsRefreshListener(this));
        // requireView throws if no view exists yet, so show has to run after onCreateView has
        // returned.
        viewModel.state.observe(getViewLifecycleOwner(), new NotificationsStateObserver(this, refresh,
                requireView().findViewById(R.id.empty), requireView().findViewById(R.id.loading)));
        return new NotificationsListObserver(adapter);
    }

    private void open(Notification notification) {
        // Only unread notifications cause a server call, so opening one that is already read sends
        // nothing before navigating.
        if (!notification.read) {
            MainApplication.component.get(ApiService.class).markNotificationRead(notification.id).enqueue(new NotificationsSilentCallback(this));
        }
        MainActivity main = (MainActivity) requireActivity();
        // Any type other than "comment" opens the profile of notification.user, which therefore
        // has to be set for those types.
        if ("comment".equals(notification.type)) {
            main.openItem("clip", notification.clip);
        } else {
            main.showProfile(notification.user.username);
        }
    }

    public static class NotificationsAdapter extends PagedListFragment.Adapter<Notification> {
        private final NotificationsFragment fragment;

        public NotificationsAdapter(NotificationsFragment fragment) {
            // The base adapter gets each row's identity from this lambda, which returns the
            // notification's id.
            super(item -> ((Notification) item).id);
            this.fragment = fragment;
        }

        @Override
        public void onBindViewHolder(@NonNull MainActivity.ItemViewHolder holder, int position) {
            Notification notification = getItem(position);
            ((SimpleDraweeView) holder.itemView.findViewById(R.id.image)).setImageURI(notification.user.photo);
            TextView name = holder.itemView.findViewById(R.id.name);
            name.setText(notification.user.name);
            // Unread rows get a bold name and read rows a plain one, so this line is the only
            // place the read state shows in the list.
            name.setTypeface(notification.read ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
            // The type picks the label, and any extra text follows after ": ". For example, a
            // comment label "commented" with text "nice" becomes "commented: nice", and a null
            // text leaves only the label.
            String text = fragment.getString("comment".equals(notification.type) ? R.string.notification_comment : R.string.notification_follow);
            ((TextView) holder.itemView.findViewById(R.id.text)).setText(notification.text == null ? text : text + ": " + notification.text);
            // Holders are reused, so both listeners are set again on every bind and capture this
            // position's notification instead of a stale one.
            holder.itemView.setOnClickListener(view -> fragment.open(notification));
            holder.itemView.setOnLongClickListener(view -> {
                // The delete is sent at once with no confirmation step. Returning true consumes
                // the long press, so the click listener does not also fire.
                MainApplication.component.get(ApiService.class).deleteNotification(notification.id).enqueue(new NotificationsCallback(fragment));
                return true;
            });
        }
    }
}
