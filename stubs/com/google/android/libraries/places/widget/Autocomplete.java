// Stand-in for the Google Places SDK (not served on Maven Central): only the members this app calls.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/** Builds the search intent and reads its result; the search itself is {@link AutocompleteActivity}. */
public final class Autocomplete {
    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent data) {
        LatLng latLng = data.hasExtra(AutocompleteActivity.EXTRA_PLACE_LAT) && data.hasExtra(AutocompleteActivity.EXTRA_PLACE_LNG)
                ? new LatLng(data.getDoubleExtra(AutocompleteActivity.EXTRA_PLACE_LAT, 0), data.getDoubleExtra(AutocompleteActivity.EXTRA_PLACE_LNG, 0))
                : null;
        return new Place(data.getStringExtra(AutocompleteActivity.EXTRA_PLACE_NAME), latLng);
    }

    public static Status getStatusFromIntent(Intent data) {
        return new Status(CommonStatusCodes.ERROR, data == null ? null : data.getStringExtra(AutocompleteActivity.EXTRA_STATUS_MESSAGE));
    }

    public static class IntentBuilder {
        private final ArrayList<String> fields = new ArrayList<>();

        /** The stand-in has no UI, so the mode changes nothing. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            for (Place.Field f : fields) this.fields.add(f.name());
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putStringArrayListExtra(AutocompleteActivity.EXTRA_FIELDS, fields);
        }
    }
}
