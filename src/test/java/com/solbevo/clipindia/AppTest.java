package com.solbevo.clipindia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.api.ApiService;
import server.StubServer;

/**
 * The base of the app's tests: the stub server runs with its seed data, the app as Robolectric hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @Before
    public void startServer() throws IOException {
        // Reset after start, so each test begins from the seed data whatever earlier tests
        // changed.
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Signs the seed's first user (asha) in, as a sign-in stores the server's token.
     */
    public static void signIn() {
        Prefs.putString("server_token", "demo-token");
    }

    /**
     * Starts the main screen as the splash screen hands it over: with the signed-in user, if any.
     */
    public static MainActivity main() throws IOException {
        Intent intent = new Intent();
        // Reads the key signIn writes, so signIn must come before main for a signed-in start.
        if (Prefs.getString("server_token", null) != null) {
            // Asked of the stub server synchronously.
            intent.putExtra("user", MainApplication.component.get(ApiService.class).getCurrentUser().execute().body().data);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Opens a destination of the main screen's graph and returns its fragment once it is shown.
     */
    public static Fragment open(MainActivity main, int destination, Bundle args) {
        main.getNavController().navigate(destination, args);
        return shown(main);
    }

    /**
     * The fragment that the main screen shows, once what is queued has run.
     */
    public static Fragment shown(MainActivity main) {
        // Lets the queued navigation run before the shown fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Runs the main looper until {@code done} holds, while the server answers on its own thread.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 30 seconds with a failed assertion.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Leaves time for the server thread to answer.
            Thread.sleep(10);
        }
    }

    /**
     * What the end of a pull calls: Robolectric does not run the spinner's animation to its end.
     */
    public static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // Set first so the spinner is in the state a pull leaves it in; the listener may then turn
        // it off.
        swipe.setRefreshing(true);
        // A private field of the library, read by its name through reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Writes what the activity shows to target/screens/{name}.png.
     */
    public static void screenshot(Activity activity, String name) throws IOException {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    /**
     * Writes what a view shows (a dialog's or a popup's window, say) to target/screens/{name}.png: drawn
     * once so that its images start their fade-in, then a second later.
     */
    public static void screenshot(View view, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        // The view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The second draw paints over the first in the same bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Gives the test a WorkManager of its own, on an in-memory database: the app's starts once a JVM.
     */
    public static void useTestWorkManager() {
        Configuration configuration = new Configuration.Builder().build();
        // setDelegate replaces the instance that WorkManager hands out, for the whole JVM.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(ApplicationProvider.getApplicationContext(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }
}
