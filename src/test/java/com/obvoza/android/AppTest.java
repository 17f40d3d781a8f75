package com.obvoza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.braintreepayments.api.dropin.DropInActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.utils.PrefStore;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

/** Base of the tests that run the app against the backend stand-in on 127.0.0.1. */
public abstract class AppTest {
    protected BackendServer server;
    protected PrefStore store;

    /** What the system does at start from the library manifests (not merged here): WorkManager and Picasso. */
    public static void startLibraries() {
        try {
            // the app's own process, named after its package as on a phone: WorkManager runs work only there
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder()
                    .setDefaultProcessName(RuntimeEnvironment.getApplication().getPackageName()).build());
        } catch (IllegalStateException alreadyInitialized) {
            // one per process
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.obvoza.android.com.squareup.picasso");
    }

    @Before
    public void startBackend() throws Exception {
        startLibraries();
        server = BackendServer.start(0);
        server.loadAccountFile(Paths.get("stubs/backend/example-account.json"));
        store = new PrefStore(RuntimeEnvironment.getApplication());
        // without the trailing slash: the app joins it as base + "/api/..."
        store.saveString("selected_base_url", server.url().replaceFirst("/$", ""));
    }

    @After
    public void stopBackend() {
        // answers still on their way reach the main looper now, which Robolectric clears after the
        // test, instead of arriving in the next test
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.obvoza.android.networking.RetrofitClient
                .with(RuntimeEnvironment.getApplication()).getClient().callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 30000;
        while ((calls.runningCallsCount() > 0 || calls.queuedCallsCount() > 0) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        server.close();
    }

    /** Logs in as the example account through the stand-in, as the log-in screen stores it. */
    protected void saveLogin() {
        store.saveString("access_token", "Bearer " + server.tokenFor("demo@example.com"));
        store.saveString("accountId", "100");
        store.saveString("login_time", String.valueOf(System.currentTimeMillis()));
    }

    /** Runs the main looper until the condition holds (answers of the stand-in arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out");
    }

    /** The map of the MapView, once it is ready and the condition holds. */
    protected static GoogleMap readyMap(View mapView, Predicate<GoogleMap> condition) {
        GoogleMap[] ready = new GoogleMap[1];
        ((MapView) mapView).getMapAsync(m -> ready[0] = m);
        waitFor(() -> ready[0] != null && condition.test(ready[0]));
        return ready[0];
    }

    /** Runs the Drop-in payment screen the activity starts and hands its result back, past other screens it asks for. */
    protected static void runDropIn(Activity activity) {
        ShadowActivity.IntentForResult[] launch = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (launch[0] = shadowOf(activity).getNextStartedActivityForResult()) != null && launch[0].intent.getComponent() != null
                && launch[0].intent.getComponent().getClassName().equals(DropInActivity.class.getName()));
        Activity dropIn = Robolectric.buildActivity(DropInActivity.class, launch[0].intent).setup().get();
        shadowOf(activity).receiveResult(launch[0].intent, shadowOf(dropIn).getResultCode(), shadowOf(dropIn).getResultIntent());
    }

    /** Waits for the activity to start another screen and returns its intent. */
    protected static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** waitFor with room for a loaded machine (the stand-in answers on other threads). */
    protected static void until(BooleanSupplier condition) {
        for (int i = 0; ; i++) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) throw e;
            }
        }
    }

    /** The screen the main screen shows under its toolbar. */
    protected static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The text of the snackbar the screen shows once the main looper has run, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
