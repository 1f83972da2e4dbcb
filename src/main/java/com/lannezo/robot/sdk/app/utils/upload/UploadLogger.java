/*
 * A lazily created single instance that forwards messages to a TagLogger tagged Upload, with
 * output switched on in the constructor; logInfo writes at debug level, logWarning at warn and
 * logError at error.
 */
package com.lannezo.robot.sdk.app.utils.upload;

import com.lannezo.robot.sdk.app.utils.TagLogger;

public class UploadLogger {
    public static String tag = "Upload";
    public static UploadLogger instance;
    private TagLogger logger;

    public static UploadLogger getInstance() {
        if (instance == null) {
            instance = new UploadLogger();
        }

        return instance;
    }

    private UploadLogger() {
        this.getLogger();
        this.setEnabled(true);
    }

    /**
     * Creates the TagLogger on first access; the constructor calls this so that setEnabled has a
     * logger to configure.
     */
    private TagLogger getLogger() {
        if (this.logger == null) {
            this.logger = new TagLogger(tag);
        }

        return this.logger;
    }

    private void setEnabled(boolean enabled) {
        this.getLogger().setShowLog(enabled);
    }

    public void logError(String message) {
        this.getLogger().error(message);
    }

    public void logWarning(String message) {
        this.getLogger().warn(message);
    }

    public void logInfo(String message) {
        this.getLogger().debug(message);
    }
}
