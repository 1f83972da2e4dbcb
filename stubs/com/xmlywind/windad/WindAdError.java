// Stand-in for the Sigmob "windad" ad SDK (not served): WindAdError, why an ad could not load or play.
package com.xmlywind.windad;

public enum WindAdError {
    ERROR_NOT_INIT(600100, "SDK not started"),
    ERROR_AD_NOT_READY(600101, "ad not loaded"),
    ERROR_PLAY(600102, "ad could not be shown");

    private final int errorCode;
    private final String message;

    WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "WindAdError{" + errorCode + ", " + message + "}";
    }
}
