/*
 * Stand-in for the code-scanner library (not served here): what runs with each decoded code.
 */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
