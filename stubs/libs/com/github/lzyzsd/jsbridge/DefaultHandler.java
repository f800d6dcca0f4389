// Stand-in for JsBridge (no registry serves it): answers calls no named handler takes with an empty string.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        // JsBridge's DefaultHandler answers with a fixed text, not an empty one.
        function.onCallBack("");
    }
}
