// Stand-in for the Google Places SDK (not served on Maven Central): only the members this app calls.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.libraries.places.api.Places;

import java.util.List;

/**
 * The place search. No Places service is reachable here: the places found are the ones the caller
 * put in the starting intent's EXTRA_PLACE_* extras, reduced to the requested fields. With none it
 * finishes with RESULT_CANCELED; before Places.initialize it finishes with RESULT_ERROR.
 */
public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;
    public static final String EXTRA_PLACE_NAME = "com.google.android.libraries.places.widget.PLACE_NAME";
    public static final String EXTRA_PLACE_LAT = "com.google.android.libraries.places.widget.PLACE_LAT";
    public static final String EXTRA_PLACE_LNG = "com.google.android.libraries.places.widget.PLACE_LNG";
    static final String EXTRA_FIELDS = "com.google.android.libraries.places.widget.FIELDS";
    static final String EXTRA_STATUS_MESSAGE = "com.google.android.libraries.places.widget.STATUS_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        if (!Places.isInitialized()) {
            setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_STATUS_MESSAGE, "Places must be initialized first."));
        } else if (in.hasExtra(EXTRA_PLACE_NAME) || in.hasExtra(EXTRA_PLACE_LAT)) {
            List<String> fields = in.getStringArrayListExtra(EXTRA_FIELDS);
            Intent result = new Intent();
            if (fields == null || fields.contains("NAME")) result.putExtra(EXTRA_PLACE_NAME, in.getStringExtra(EXTRA_PLACE_NAME));
            if ((fields == null || fields.contains("LAT_LNG")) && in.hasExtra(EXTRA_PLACE_LAT) && in.hasExtra(EXTRA_PLACE_LNG)) {
                result.putExtra(EXTRA_PLACE_LAT, in.getDoubleExtra(EXTRA_PLACE_LAT, 0));
                result.putExtra(EXTRA_PLACE_LNG, in.getDoubleExtra(EXTRA_PLACE_LNG, 0));
            }
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
