/*
 * Holds file paths computed once at class load from the settings context; soundDir is the
 * wave_soundUtils subfolder.
 */
package com.lannezo.robot.sdk.phone.sound.player.config;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.CoreHolder;

public class PathConfig {

    public static String appFilePath = ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext());

    public static String soundDir = appFilePath + "/wave_soundUtils/";
}
