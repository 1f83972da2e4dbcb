package com.lannezo.robot.sdk.flags;

/**
 * SDK 全局开关标记，默认为 false。
 */
public class SdkFlags {
    /**
     * Read by code outside this class. It is public, mutable and unsynchronized, so a write on one
     * thread has no visibility guarantee on another.
     */
    public static boolean enabled = false;
}
