// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): Advertis, an audio ad played before a sound. The stand-in player inserts no audio ads.
package com.ximalaya.ting.android.opensdk.model.advertis;

public class Advertis {
}
