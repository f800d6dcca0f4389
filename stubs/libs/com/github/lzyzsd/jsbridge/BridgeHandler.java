// Stand-in for JsBridge (no registry serves it): a named handler the page calls.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
