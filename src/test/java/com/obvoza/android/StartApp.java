package com.obvoza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;



import com.obvoza.android.activity.SplashScreen;
import com.obvoza.android.utils.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import backend.BackendServer;

/**
 * The app's start (run by the README's start command, not by the test run): the host's part.
 * It starts the backend stand-in on 127.0.0.1, points the app at it through its own setting,
 * launches SplashScreen as the launcher does, plays the intro video to its end, and follows the
 * screens the app's own code opens, writing a PNG of each under target/screens/.
 * <p>
 * -Daccount=FILE loads an account file into the stand-in; -Dsteps="click:ID;type:ID=TEXT;..."
 * plays the user's part on the screen that is showing (ids are the layouts' view ids).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int shot;

    @Test
    public void start() throws Exception {
        AppTest.startLibraries();
        BackendServer server = BackendServer.start(0);
        String account = System.getProperty("account");
        if (account != null && !account.isEmpty()) server.loadAccountFile(Paths.get(account));
        Context context = RuntimeEnvironment.getApplication();
        // without the trailing slash: the app joins it as base + "/api/..."
        new PrefStore(context).saveString("selected_base_url", server.url().replaceFirst("/$", ""));
        System.out.println("backend stand-in at " + server.url());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, SplashScreen.class.getName());
        Activity current = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        String[] steps = System.getProperty("steps", "").isEmpty() ? new String[0] : System.getProperty("steps").split(";");
        int step = 0;
        for (int i = 0; i < 40; i++) {
            settle();
            if (current instanceof SplashScreen) finishVideo(current);
            settle();
            Intent next = shadowOf(current).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                System.out.println("outside the app: " + next);
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null) {
                screenshot(current);
                current = open(next);
                continue;
            }
            if (step >= steps.length) break;
            screenshot(current);
            act(current, steps[step++].trim());
        }
        screenshot(current);
        server.close();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The intro video runs to its end (the media player is the host's). */
    private static void finishVideo(Activity activity) {
        VideoView video = activity.findViewById(R.id.videoView);
        if (video != null && video.getVisibility() == View.VISIBLE && shadowOf(video).getOnCompletionListener() != null)
            shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("screen: " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void act(Activity activity, String step) {
        String[] kv = step.split(":", 2);
        String target = kv[1].contains("=") ? kv[1].substring(0, kv[1].indexOf('=')) : kv[1];
        int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
        View view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null) throw new IllegalStateException("no view " + target + " on " + activity.getClass().getSimpleName());
        System.out.println("step: " + step);
        if (kv[0].equals("type")) {
            ((TextView) view).setText(kv[1].substring(kv[1].indexOf('=') + 1));
        } else {
            view.performClick();
        }
    }

    private void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + String.format("%02d", ++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot " + out);
    }
}
