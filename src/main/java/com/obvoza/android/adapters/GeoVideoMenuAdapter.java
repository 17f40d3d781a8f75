/*
 * Shows a list of video attachments, one WebView per VideoData entry, each loading a small HTML
 * page that embeds the entry's payload source in a full-size iframe. It is built with the
 * activity, the attachment list and the chat's MenuClickListener. At construction it reads the
 * default display's size in pixels into width and height.
 */
package com.obvoza.android.adapters;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.GeoChatFragment;
import com.obvoza.android.model.VideoData;

import java.util.ArrayList;

public class GeoVideoMenuAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    int width, height;
    private DisplayMetrics displayMetrics;
    private ArrayList<VideoData> attachment;
    private BaseActivity baseActivity;
    private GeoChatFragment.MenuClickListener menuClickListener;

    public GeoVideoMenuAdapter(BaseActivity baseActivity, ArrayList<VideoData> attachment, GeoChatFragment.MenuClickListener menuClickListener) {
        this.baseActivity = baseActivity;
        this.attachment = attachment;
        this.menuClickListener = menuClickListener;

        displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Every position uses the same video layout, whatever view type is passed.
        view = LayoutInflater.from(baseActivity).inflate(R.layout.item_geo_video, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoData data = attachment.get(position);
        ((MenuHolder) holder).bind(data, position);
    }

    @Override
    public int getItemCount() {
        // A null attachment list yields zero rows, so no bind is attempted.
        return attachment != null ? attachment.size() : 0;
    }

    private class MenuHolder extends RecyclerView.ViewHolder {

        WebView displayYoutubeVideo;

        MenuHolder(View itemView) {
            super(itemView);

            displayYoutubeVideo = (WebView) itemView.findViewById(R.id.youtube_player_view);

        }

        /**
         * A null payload src is turned by String.valueOf into the text "null" inside the src
         * attribute.
         */
        void bind(VideoData data, int position) {
            // The source URL is escaped so it cannot break out of the iframe attribute
            String video = "<html><body>" + "<iframe width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(String.valueOf(data.payload.src)) + "\" " +
                    "frameborder=\"0\" " +
                    "allowfullscreen>" +
                    "</iframe>" +
                    "</body></html>";

            WebSettings settings = displayYoutubeVideo.getSettings();

            // JavaScript is enabled only when the WebView returns settings; the page is loaded in
            // either case.
            if (settings != null) {
                settings.setJavaScriptEnabled(true);
            }

            // The page is passed as a data string rather than a URL, with UTF-8 as its stated
            // encoding; overview mode and wide viewport are set on the same settings after the
            // load call.
            displayYoutubeVideo.loadData(video, "text/html", "utf-8");
            displayYoutubeVideo.getSettings().setLoadWithOverviewMode(true);
            displayYoutubeVideo.getSettings().setUseWideViewPort(true);

        }
    }
}
