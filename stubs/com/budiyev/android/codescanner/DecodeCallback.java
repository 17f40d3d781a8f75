// Stand-in for code-scanner (not served on Maven Central): only the members this app calls.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/** Receives each code the scanner decodes. */
@FunctionalInterface
public interface DecodeCallback {
    void onDecoded(Result result);
}
