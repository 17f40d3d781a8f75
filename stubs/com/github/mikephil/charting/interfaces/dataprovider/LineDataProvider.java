// Stand-in for MPAndroidChart (not served on Maven Central): only the members this app calls.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

/** A chart that shows line data (handed to fill formatters). */
public interface LineDataProvider {
    LineData getLineData();
}
