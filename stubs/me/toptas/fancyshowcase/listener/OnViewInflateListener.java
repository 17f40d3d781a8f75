// Stand-in for FancyShowCaseView (not served on Maven Central): only the members this app calls.
package me.toptas.fancyshowcase.listener;

import android.view.View;

/** Told once the show case has inflated its custom layout, to wire up that layout's views. */
public interface OnViewInflateListener {
    void onViewInflated(View view);
}
