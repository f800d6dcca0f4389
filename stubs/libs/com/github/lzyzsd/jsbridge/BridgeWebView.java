// Stand-in for JsBridge (no registry serves it): page calls reach Java handlers through an injected object; answers go back by evaluateJavascript.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String PAGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=GzhBridgeNative,cbs={},hs={},dh=null,id=0;"
            + "function s(d){return d==null?'':(typeof d=='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={init:function(f){dh=f;},registerHandler:function(k,f){hs[k]=f;},"
            + "callHandler:function(k,d,f){var c='';if(f){c='js_'+(++id);cbs[c]=f;}n.call(k||'',s(d),c);},"
            + "send:function(d,f){this.callHandler('',d,f);},"
            + "_answer:function(c,d){var f=cbs[c];delete cbs[c];if(f)f(d);},"
            + "_recv:function(k,d,c){var f=hs[k]||dh;if(f)f(d,function(r){if(c)n.respond(c,s(r));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    /**
     * Starts as null, so until setDefaultHandler is called a page call to an unregistered name
     * reaches no handler and gets no answer; the library starts with a DefaultHandler.
     */
    private BridgeHandler defaultHandler;
    private List<String> startupScripts = new ArrayList<>();
    private int lastId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addJavascriptInterface(new PageBridge(), "GzhBridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(PAGE_JS, null);
                List<String> queued = startupScripts;
                startupScripts = null;
                if (queued != null) {
                    for (String js : queued) evaluateJavascript(js, null);
                }
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** A page's call: runs the named handler (or the default one) and gives its answer to function. */
    public void handleJsCall(String handlerName, String data, CallBackFunction function) {
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) handler = defaultHandler;
        if (handler != null) handler.handler(data, function != null ? function : answer -> { });
    }

    public void send(String data) {
        callHandler(null, data, null);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String id = "";
        if (callBack != null) {
            id = "java_" + (++lastId);
            callbacks.put(id, callBack);
        }
        runJs("WebViewJavascriptBridge._recv(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ","
                + JSONObject.quote(id) + ")");
    }

    private void runJs(String js) {
        post(() -> {
            if (startupScripts != null) startupScripts.add(js);
            else evaluateJavascript(js, null);
        });
    }

    /** The object the page script talks to. */
    public class PageBridge {

        @JavascriptInterface
        public void call(String handlerName, String data, String id) {
            post(() -> handleJsCall(handlerName, data, id.isEmpty() ? null : answer ->
                    runJs("WebViewJavascriptBridge._answer(" + JSONObject.quote(id) + "," + JSONObject.quote(answer) + ")")));
        }

        @JavascriptInterface
        public void respond(String id, String data) {
            post(() -> {
                CallBackFunction callBack = callbacks.remove(id);
                if (callBack != null) callBack.onCallBack(data);
            });
        }
    }
}
