/*
 * A web view container that adds only the XML constructor; all JS bridge behaviour comes from
 * BridgeWebView.
 */
package cn.elnora.hbzw.szhr.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * 公众号网页容器，JS 桥接能力来自 BridgeWebView
 */
public class GzhWebView extends BridgeWebView {

    public GzhWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
