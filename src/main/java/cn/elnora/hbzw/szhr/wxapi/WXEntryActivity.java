/*
 * Receives WeChat SDK callbacks. Each intent that arrives, whether at creation or on reuse, is
 * handed to the SDK, and the activity finishes once a request or response comes back, or at once
 * if the SDK does not take the intent. Only a successful auth response posts its code on the bus.
 */
package cn.elnora.hbzw.szhr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.elnora.hbzw.szhr.Constants;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录/分享的回调页：登录成功把 code 交给登录页（"wechat_login_code"）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent the SDK is now handling.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent returns false when the intent is not the SDK's, and the activity then
        // closes instead of staying open empty.
        if (!WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or refused login posts nothing, but the activity still finishes.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LiveDataBus.get().with("wechat_login_code").postValue(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
