package com.obvoza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import com.obvoza.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
