// Stand-in for the iFlytek MSC speech SDK (not served): SpeechError, an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /**
     * The code shows only in the message; this stub has no getErrorCode or getErrorDescription,
     * which the iFlytek SpeechError offers.
     */
    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }
}
