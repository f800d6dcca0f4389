/*
 * Sends usage events to the backend without waiting for or checking the answer. It also decides
 * what tapping an app item leads to: the login screen, a real-name or face prompt, the
 * authorization page, a face match, or the app's web page opened through an OAuth code URL. The
 * session's "uuid", "user_level" and "token" are read from SharedPreferences on each call, so a
 * login or logout takes effect at the next tap.
 */
package cn.elnora.hbzw.szhr.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.elnora.hbzw.szhr.Constants;
import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.dialog.UICallBack;
import cn.elnora.hbzw.szhr.ui.home.AppAuthActivity;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 埋点统计，以及打开应用前的登录/实名/人脸/授权判断
 */
public class TrackingUtils {

    public static void tracking(String title, String name, String type, String uuid) {
        BizPara bizPara = new BizPara();
        bizPara.setTitle(title);
        bizPara.setName(name);
        bizPara.setType(type);
        bizPara.setUuid(uuid);
        // When no one is logged in this is the empty string, and the event is still sent.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        GzhReq req = new GzhReq();
        req.setBizPara(bizPara);
        // The request is enqueued asynchronously and both callbacks are empty, so an error or
        // dropped request is silently lost.
        RetrofitManager.getInstance().getService().trackingRecord(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
            }
        });
    }

    public static void clickApp(GzhAppItem item) {
        // The item's name becomes the title, and the event is tagged "click_app" with the item's
        // uuid.
        tracking(item.getName(), "点击应用", "click_app", item.getUuid());
    }

    /**
     * authWay "01" 仅需用户授权（授权页），"02" 需认证：authModel "01" 实名、"02" 人脸；
     * user_level "1" 未实名、"2" 已实名、"3" 已人脸认证。游客去登录，认证不够弹提示，
     * 仅授权的进授权页，需人脸的先做人脸比对，其余直接打开应用页面。
     */
    public static void dealWithAppItem(GzhAppItem item, Context context, UICallBack callBack) {
        String level = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "user_level", "");
        boolean face = "02".equals(item.getAuthModel());
        // The checks run in this order and the first match wins, so an empty uuid sends the user
        // to login whatever the stored level or the item's auth settings.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""))) {
            context.startActivity(new Intent(context, GzhLoginActivity.class));
        } else if ("1".equals(level) && (face || "01".equals(item.getAuthModel()))) {
            callBack.showNameDialog();
        } else if (face && !"3".equals(level)) {
            callBack.showFaceDialog();
        } else if ("01".equals(item.getAuthWay())) {
            // Authorization-only items reach this page only once the level checks above pass.
            context.startActivity(new Intent(context, AppAuthActivity.class).putExtra("data", item));
        } else if (face) {
            // Face-model items with level "3" whose authWay is not "01" go to face matching
            // through the callback.
            callBack.goFaceWithResult(item);
        } else {
            // Only redirect_uri is URL-encoded; the token, client id and client secret are joined
            // into the query as they are stored.
            String url = Constants.GZH_APP_URL + "oauth2/auth4page/code4H5?user_token="
                    + SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "")
                    + "&client_id=" + item.getClientId()
                    + "&client_secret=" + item.getClientSecret()
                    + "&redirect_uri=" + URLEncoder.encode(item.getUrl());
            // The web page is titled with the app's name.
            context.startActivity(new Intent(context, MineToWebActivity.class).putExtra("title", item.getName()).putExtra("url", url));
        }
    }
}
