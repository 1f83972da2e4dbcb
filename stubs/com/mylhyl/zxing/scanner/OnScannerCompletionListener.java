// Stand-in for zxingscanner (com.mylhyl:zxingscanner, not served): told the code ScannerView decoded.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
    /** barcode is a thumbnail of the decoded frame when thumbnails are on, else null. */
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
