package com.obvoza.android.utils;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/** A link in a text that hands its URL to a listener instead of opening a browser. */
public class ClickSpan extends ClickableSpan {

    public interface OnClickListener {
        void onClick(String url);
    }

    private final String url;
    private final OnClickListener listener;

    public ClickSpan(String url, OnClickListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) listener.onClick(url);
    }
}
