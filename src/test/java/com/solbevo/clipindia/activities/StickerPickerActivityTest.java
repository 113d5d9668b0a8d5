/*
 * Robolectric tests of StickerPickerActivity. It loads the sticker sections once, shows one tab
 * per section, and lets each tab's StickerListFragment page through that section's stickers.
 * Picking a sticker finishes with RESULT_OK and the Sticker as a parcelable extra, and closing
 * finishes with RESULT_CANCELED. The loading and empty views are checked while the sections
 * request is held, once it has answered, and after the stub server is stopped. The helpers wait on
 * the tab count and the fragment tags before a test reads pages.
 */
package com.solbevo.clipindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Sticker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.api.ApiService;
import app.listeners.StickerListFragment;
import server.StubServer;

public class StickerPickerActivityTest extends AppTest {

    private static StickerPickerActivity picker() throws InterruptedException {
        // Two tabs means the two sections from the stub server have been loaded and applied.
        StickerPickerActivity activity = Robolectric.buildActivity(StickerPickerActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        idleUntil(() -> tabs.getTabCount() == 2);
        return activity;
    }

    /**
     * The page of a tab once its first stickers have come.
     */
    private static StickerListFragment page(StickerPickerActivity activity, int position) throws InterruptedException {
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which by
        // default is the position, and creates a page only once it is needed, hence the wait.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        StickerListFragment page = (StickerListFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        // The PagedList is posted after its first page loads, so ids() can read it without a null
        // check.
        idleUntil(() -> page.viewModel.stickers.getValue() != null);
        return page;
    }

    /**
     * Reads only the items loaded so far, not the full section.
     */
    private static List<Integer> ids(StickerListFragment page) {
        List<Integer> ids = new ArrayList<>();
        for (Sticker sticker : page.viewModel.stickers.getValue()) {
            ids.add(sticker.id);
        }
        return ids;
    }

    @Test
    public void showsTheSectionsAsTabsAndReturnsThePickedSticker() throws Exception {
        StickerPickerActivity activity = picker();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Smileys", tabs.getTabAt(0).getText().toString());
        assertEquals("Animals", tabs.getTabAt(1).getText().toString());
        RecyclerView stickers = page(activity, 0).requireView().findViewById(R.id.stickers);
        // Waits until the first cell's image has loaded, so the screenshot shows a drawn sticker
        // rather than an empty cell.
        idleUntil(() -> stickers.getChildCount() > 0 && ((SimpleDraweeView) stickers.getChildAt(0)).getHierarchy().hasImage());
        screenshot(activity, "sticker_picker");

        stickers.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The sticker crosses to the screen that asked as a parcel.
        Parcel parcel = Parcel.obtain();
        // Writing the whole result intent to a parcel and reading it back makes the Sticker go
        // through its Parcelable code, as it does across processes.
        shadowOf(activity).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Sticker sticker = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("sticker");
        assertEquals(1, sticker.id);
        // The image URL points at the local stub server, and sticker 1 is the first in the first
        // section.
        assertEquals("http://127.0.0.1:8088/media/sticker.png", sticker.image);
    }

    @Test
    public void closeCancels() throws Exception {
        StickerPickerActivity activity = picker();
        activity.findViewById(R.id.header_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void eachTabLoadsTheStickersOfItsSectionPageByPage() throws Exception {
        StickerPickerActivity activity = picker();
        StickerListFragment first = page(activity, 0);
        PagedList<Sticker> list = first.viewModel.stickers.getValue();
        // The first page holds 15; showing its end asks for the next.
        idleUntil(() -> list.size() == 17);
        // Section one holds stickers 1 to 17: the first page of 15 plus the 2 fetched once its end
        // was shown.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17), ids(first));

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // The second tab loads only its own section, stickers 18 to 20.
        assertEquals(Arrays.asList(18, 19, 20), ids(page(activity, 1)));
    }

    @Test
    public void loadsTheSectionsOnceAndShowsLoadingThenEmpty() throws Exception {
        // With no stickers stored, the sections still load but each page comes back empty.
        StubServer.store.withArray("stickers").removeAll();
        ApiService api = MainApplication.component.get(ApiService.class);
        // A one-element array, so the proxy's lambda can change the count.
        int[] requests = {0};
        // Puts in a proxy that forwards every call to the real service and counts only
        // getStickerSections.
        MainApplication.component.put(ApiService.class, (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class<?>[]{ApiService.class}, (proxy, method, args) -> {
                    requests[0] += method.getName().equals("getStickerSections") ? 1 : 0;
                    return method.invoke(api, args);
                }));
        ActivityController<StickerPickerActivity> controller;
        // The server answers only once this lock is let go: the sections are still loading.
        synchronized (StubServer.class) {
            controller = Robolectric.buildActivity(StickerPickerActivity.class).setup();
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.loading).getVisibility());
            assertEquals(View.GONE, controller.get().findViewById(R.id.empty).getVisibility());
            // A pause and resume while the first request is still pending must not start a second
            // one.
            controller.pause().resume();
        }
        StickerPickerActivity activity = controller.get();
        idleUntil(() -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 2);
        // Once the sections have answered, the activity's own loading and empty views are both
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        View page = page(activity, 0).requireView();
        // The empty state of a section with no stickers belongs to the page, not to the activity.
        idleUntil(() -> page.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        controller.pause().resume();
        // A single sections request across setup, two pause and resume cycles and the page loads.
        assertEquals(1, requests[0]);
    }

    @Test
    public void showsEmptyWhenTheSectionsFail() throws Exception {
        // With the server down the sections request fails: the empty view shows, loading hides,
        // and no tabs are made.
        StubServer.stop();
        StickerPickerActivity activity = Robolectric.buildActivity(StickerPickerActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
    }
}
