package com.obvoza.android.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.TypedValue;

/** Size helpers for the add-tracker video. */
public final class Utility {

    private Utility() {
    }

    /** dp converted to whole pixels for the context's screen density. */
    public static int getPixelFromDP(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The largest {width, height} with the video's aspect ratio that fits in maxWidth by maxHeight.
     * For example, a 1280x720 video in a 390x390 box gives {390, 219}. When the player does not
     * know the video size yet, the box itself is returned.
     */
    public static int[] getVideoDimensions(MediaPlayer player, int maxWidth, int maxHeight) {
        int videoWidth = player == null ? 0 : player.getVideoWidth();
        int videoHeight = player == null ? 0 : player.getVideoHeight();
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        double scale = Math.min((double) maxWidth / videoWidth, (double) maxHeight / videoHeight);
        return new int[]{(int) (videoWidth * scale), (int) (videoHeight * scale)};
    }
}
