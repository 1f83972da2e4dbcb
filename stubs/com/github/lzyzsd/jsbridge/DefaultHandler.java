// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): takes page calls that name no registered handler
// and answers each with an empty string, so the page's callback is not left waiting.
package com.github.lzyzsd.jsbridge;

/**
 * Answers an empty string in this stub, unlike JsBridge, which answers "DefaultHandler response
 * data".
 */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
