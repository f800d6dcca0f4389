// Stand-in for JsBridge (no registry serves it): carries an answer back to the other side.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
