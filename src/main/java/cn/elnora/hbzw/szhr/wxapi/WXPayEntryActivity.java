/*
 * Inherits the intent handling but posts every response, whatever its error code, on the "wxpay"
 * channel.
 */
package cn.elnora.hbzw.szhr.wxapi;

import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付的回调页：把结果交给网页（"wxpay"）
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        LiveDataBus.get().with("wxpay").postValue(resp);
        finish();
    }
}
