// Stand-in for GlideToVectorYou (not served on Maven Central): only the members this app calls.
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Loads an image Uri into an ImageView with Glide, showing the placeholder while it loads and
 * the error image if it fails. Glide has no SVG decoder here, so an SVG source ends on the error
 * image.
 */
public class GlideToVectorYou {
    private Context context;
    private int placeHolderLoading, placeHolderOnError;

    public static GlideToVectorYou init() {
        return new GlideToVectorYou();
    }

    public GlideToVectorYou with(Context context) {
        this.context = context;
        return this;
    }

    public GlideToVectorYou setPlaceHolder(int placeHolderLoading, int placeHolderOnError) {
        this.placeHolderLoading = placeHolderLoading;
        this.placeHolderOnError = placeHolderOnError;
        return this;
    }

    public void load(Uri uri, ImageView imageView) {
        RequestBuilder<Drawable> request = Glide.with(context != null ? context : imageView.getContext()).load(uri);
        if (placeHolderLoading != 0) request = request.placeholder(placeHolderLoading);
        if (placeHolderOnError != 0) request = request.error(placeHolderOnError);
        request.into(imageView);
    }
}
