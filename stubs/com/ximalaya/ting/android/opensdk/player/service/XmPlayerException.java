// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): XmPlayerException, a MediaPlayer error (what, extra).
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
    public XmPlayerException(int what, int extra) {
        super("player error what=" + what + " extra=" + extra);
    }
}
