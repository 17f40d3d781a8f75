package com.obvoza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import com.obvoza.android.R;
import com.obvoza.android.utils.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void withoutSavedTokenTheIntroLeadsToChooseActivity() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        VideoView video = splash.findViewById(R.id.videoView);

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());

        // The choose screen plays the same intro video, named by its numeric resource id.
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, next).setup().get();
        Uri played = Uri.parse(shadowOf((VideoView) choose.findViewById(R.id.videoView)).getVideoURIString());
        int id = Integer.parseInt(played.getLastPathSegment());
        assertEquals("logoanim", choose.getResources().getResourceEntryName(id));
    }

    @Test
    public void withSavedTokenTheProgressSplashOpensTheMainScreenOnceAndNotAfterBack() throws Exception {
        PrefStore store = new PrefStore(RuntimeEnvironment.getApplication());
        store.saveString("access_token", "Bearer abc");
        store.setBoolean("REMEMBERME", true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        // the progress thread posts its ten steps before the main thread runs any of them
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());

        SplashScreen left = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        left.getOnBackPressedDispatcher().onBackPressed();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left).getNextStartedActivity());
    }
}
