/*
 * Holds one process-wide WeChat API object. init creates it and registers the app id, and
 * getInstance returns null until init has run.
 */
package cn.elnora.hbzw.szhr.utils;

import android.content.Context;

import cn.elnora.hbzw.szhr.Constants;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 全局的微信 API 实例（分享、登录、支付）
 */
public class MyIWXAPI {
    private static IWXAPI api;

    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, Constants.WECHAT_APP_ID, true);
        api.registerApp(Constants.WECHAT_APP_ID);
    }

    public static IWXAPI getInstance() {
        return api;
    }
}
