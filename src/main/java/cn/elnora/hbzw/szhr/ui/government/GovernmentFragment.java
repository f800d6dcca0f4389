/*
 * Shows a web page inside a tab fragment and lets the page's JavaScript reach native features
 * through named bridge handlers, such as location, scanning, face checks, payments, photo and file
 * picking, downloads, map navigation and app launching. Most handlers store the page's
 * CallBackFunction in a field and answer it later. That happens when an activity result,
 * permission result, network response, SDK result or worker-thread message arrives. Worker threads
 * report back through mHandler with Message codes that handleMsg dispatches. The page URL is
 * fetched from the server each time the fragment is shown until one load succeeds. Pending
 * file-chooser callbacks are answered once and then cleared.
 */
package cn.elnora.hbzw.szhr.ui.government;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import cn.elnora.hbzw.szhr.Constants;
import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.CardImgBean;
import cn.elnora.hbzw.szhr.data.CopyTextBean;
import cn.elnora.hbzw.szhr.data.CurrDictsNode;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.ImageUrlBean;
import cn.elnora.hbzw.szhr.data.LocationBean;
import cn.elnora.hbzw.szhr.data.NaviBean;
import cn.elnora.hbzw.szhr.data.ProblemListItem;
import cn.elnora.hbzw.szhr.data.UrlBean;
import cn.elnora.hbzw.szhr.data.ZwOrMqUrlRsp;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.pay.AuthResult;
import cn.elnora.hbzw.szhr.pay.PayResult;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.dialog.CertifateTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.CommenTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.MapsDialog;
import cn.elnora.hbzw.szhr.ui.dialog.PhotoPickDialog;
import cn.elnora.hbzw.szhr.ui.dialog.TypePwdDialog;
import cn.elnora.hbzw.szhr.ui.dialog.UICallBack;
import cn.elnora.hbzw.szhr.ui.download.DownloadFragment;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.view.GzhWebView;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.GlideEngine;
import cn.elnora.hbzw.szhr.utils.MyIWXAPI;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.ycbjie.ycupdatelib.AppUpdateUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 政务-Fragment
 */
public class GovernmentFragment extends BaseFragment implements PhotoPickDialog.IGetPhotoWay, UICallBack , TypePwdDialog.TypePwdDialogListener {


    /**
     * Keys used by newInstance; initView reads a different set of keys ("statusBarHeight",
     * "title", "url") from the same arguments bundle, so a caller must put those in for the page
     * to load.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View statusBar;
    private ImageView ivBack;
    private ImageView ivRefresh;
    private TextView tvTitle;
    /**
     * Also acts as a switch: getUrl only fetches a page URL when this equals one of its two
     * checked titles.
     */
    private String title;
    /**
     * Starts as the "url" argument and is replaced in getUrl by the server value with the stored
     * token appended.
     */
    private String url;
    private GzhWebView webView;
    private ProgressBar progressBar;
    /**
     * Becomes true only after getUrl has loaded a page, so onHiddenChanged keeps retrying the
     * fetch on every show until then.
     */
    private boolean isInit;
    /**
     * Each of these holds the JavaScript callback from the latest call of one bridge handler, so
     * that a later asynchronous result can be returned to the page. A second call before the first
     * finishes overwrites the field, and only the newer caller is answered.
     */
    private CallBackFunction locationFunction;
    private CallBackFunction downloadFunction;
    private CallBackFunction scanFunction;
    private CallBackFunction faceFunction;
    private CallBackFunction cameraFunction;
    private CallBackFunction fileFunction;
    private CallBackFunction alipayFunction;
    private CallBackFunction wxpayFunction;
    private CallBackFunction saveImgFunction;
    private CallBackFunction tokenFunction;
    private CallBackFunction cardFunction;
    private PhotoPickDialog photoPickDialog;
    private CommenTipDialog locationDialog;
    private CertifateTipDialog commenTipDialog;
    /**
     * Chooser callback from the older openFileChooser path, taking a single Uri; uploadMessage
     * below is the array form from onShowFileChooser. Whichever is set must be answered exactly
     * once, with null on cancel, and then cleared, because the page's file input waits on it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> uploadMessage;
    /**
     * Destination kept by checkLatAndLng so that turnNavi, which may run later from handleMsg case
     * 666, still has it.
     */
    private NaviBean naviBean;
    private MapsDialog mapsDialog;
    /**
     * Chooses where a picked photo goes: true sends it to cardFunction as Base64 (set by
     * getCameraRoll), false hands a file Uri to the chooser callbacks (set by the file-chooser
     * paths).
     */
    private boolean isCardPick = false;
    /**
     * Filled from the JSON passed to the getFace handler; a parse failure leaves the previous
     * values.
     */
    private String name="";
    private String idCard="";
    /**
     * Set by goFaceWithResult; after a successful face match getNewUrl builds the page address
     * from it.
     */
    private GzhAppItem clickToWebApp;

    /**
     * Message codes posted to mHandler from worker threads and read in handleMsg, next to the
     * literal codes 555, 666 and 1003 used there.
     */
    private static final int SDK_PAY_FLAG = 1001;
    private static final int SDK_AUTH_FLAG = 1002;

    /**
     * Stores the two strings as arguments; the title, url and status bar height that initView
     * needs must also be in the arguments bundle.
     */
    public static GovernmentFragment newInstance(String param1, String param2) {
        GovernmentFragment fragment = new GovernmentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_government;
    }

    @Override
    protected void initView() {
        // Reset on each view creation so a new view fetches and loads its page again.
        isInit = false;
        Bundle bundle = getArguments();
        // The status bar height comes from the arguments and sizes a spacer view; with no value it
        // falls back to 0 and the spacer collapses.
        int statusBarHeigh = bundle.getInt("statusBarHeight",0);
        title = bundle.getString("title");
        url = bundle.getString("url");

        statusBar = rootView.findViewById(R.id.statusBar);
        LinearLayout.LayoutParams layoutParamsStatusBar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                statusBarHeigh);
        statusBar.setLayoutParams(layoutParamsStatusBar);

        ivBack = rootView.findViewById(R.id.ivBack);
        ivRefresh = rootView.findViewById(R.id.ivRefresh);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        webView = rootView.findViewById(R.id.webView);
        progressBar = rootView.findViewById(R.id.progress_bar);

        ivRefresh.setOnClickListener(this);
        ivBack.setOnClickListener(this);


        // Wide viewport with overview mode fits pages to the screen width; pinch zoom works while
        // the on-screen zoom buttons stay hidden.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Compatibility mode lets an HTTPS page load some HTTP sub-resources such as images, which
        // would otherwise be blocked from Android 5.0 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // 5.0以上开启混合模式加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // File access stays on for the WebView itself, while pages loaded from file URLs may not
        // read other file or cross-origin content.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        // The default handler receives messages the page sends without naming a handler; every
        // named call is routed to the handlers registered below.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new MyWebChromeClient());

        // Answers at once from location values cached in shared preferences, not from a new fix,
        // serialized as a LocationBean JSON string.
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("MineToWebActivity", "getLocation0000");
                locationFunction = function;
                //获取经纬度
                String lng = SharedPreferencesUtil.getString(getContext(),"longitude","");
                String lat = SharedPreferencesUtil.getString(getContext(),"latitude","");
                String country = SharedPreferencesUtil.getString(getContext(),"country","");
                String province = SharedPreferencesUtil.getString(getContext(),"province","");
                String city = SharedPreferencesUtil.getString(getContext(),"city","");
                String detailed = SharedPreferencesUtil.getString(getContext(),"detailed","");
                String area = SharedPreferencesUtil.getString(getContext(),"area","");
                LocationBean bean = new LocationBean();
                Log.i("MineToWebActivity","data---"+bean.toString());
                // With no cached coordinates the user sees a toast, but the page still gets a
                // reply, with empty latitude and longitude.
                if (lat.isEmpty() && lng.isEmpty()){
                    ToastUtils.show("未开启定位权限，定位失败");
                    lat = "";
                    lng = "";
                }
                Gson gson = new Gson();
                bean.setLatitude(lat);
                bean.setLongitude(lng);
                bean.setCountry(country);
                bean.setProvince(province);
                bean.setCity(city);
                bean.setDetailed(detailed);
                bean.setArea(area);
                String content = gson.toJson(bean);
                Log.i("MineToWebActivity","content---"+content);
                locationFunction.onCallBack(content);
            }
        });

        // The reply comes later from the download listener: "2000" on completion, "3000" on error.
        webView.registerHandler("downloadFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                downloadFunction = function;
                //执行下载逻辑
                downloadFile(data);
            }
        });

        // Answered from onActivityResult with the scanned text, or with an empty string if camera
        // permission is denied.
        webView.registerHandler("getScan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                scanFunction = function;
                //启动扫一扫
                turnScan();
            }
        });

        // Steps back in the WebView history; this handler never calls its callback.
        webView.registerHandler("getGoBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //返回上一页
                webView.goBack();
            }
        });

        // Expects JSON with "name" and "idCard"; a parse failure is only logged and the face flow
        // still starts. The page gets its answer in updateFace.
        webView.registerHandler("getFace", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("MineToWebActivity", data);
                faceFunction = function;
                try {
                    JSONObject json = new JSONObject(data);
                    name = json.getString("name");
                    idCard = json.getString("idCard");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //启动人脸识别
                turnFace();
            }
        });

        // The "url" field carries the signed order string; if the JSON cannot be parsed, no
        // payment starts and the page gets no reply.
        webView.registerHandler("alipay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                alipayFunction = function;
                try {
                    JSONObject json = new JSONObject(data);
                    String orderInfo = json.getString("url");//签名之后的请求信息字符串
                    //支付宝支付
                    alipay(orderInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Needs "userName" and "path" in the JSON; any failure, including a missing key, shows a
        // retry toast instead of opening the mini program.
        webView.registerHandler("getWXMiniProgramReq", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String id = object.getString("userName");
                    String path = object.getString("path");
                    Log.e("blxweb",id+"---"+path);
                    goWechatProgram(id,path);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.show("打开失败，请重试");
                }

            }
        });

        // Opens the given URL through ACTION_VIEW; a malformed payload or no app able to handle
        // the URL is caught and shown as a retry toast.
        webView.registerHandler("getAlipayMiniProgramReq", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String url = object.getString("url");
                    Log.e("blxweb",Uri.parse(url).toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.show("打开失败，请重试");
                }
            }
        });

        // Replies to the page with an empty string before opening the login screen, so the page is
        // never left waiting.
        webView.registerHandler("getLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack("");
                Log.e("gzh","getLogin");
                ToastUtils.show("请登录");
                Intent intent = new Intent(getContext() , GzhLoginActivity.class);
                startActivity(intent);
            }
        });

        // The "url" field is itself a JSON string holding the pay parameters and is parsed a
        // second time. The outcome reaches the page through the "wxpay" LiveDataBus observer at
        // the end of initView, not through this handler.
        webView.registerHandler("wechatPayment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    wxpayFunction = function;

                    // Without WeChat installed only a tip is shown, and wxpayFunction, already
                    // stored, is never answered.
                    if (MyIWXAPI.getInstance().isWXAppInstalled()){

                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject json = new JSONObject(jsonObject.getString("url"));
                        PayReq req = new PayReq();

                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.packageValue = json.getString("package");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.sign = json.getString("sign");
                        MyIWXAPI.getInstance().sendReq(req);
                    }else {
                        TipDialog.show("未安装微信", WaitDialog.TYPE.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show("请求失败，请重试");
                }
            }
        });

        // The save result is shown to the user through handleMsg case 1003; a payload that parses
        // to null does nothing.
        webView.registerHandler("getSaveToAlbum", (data, function) -> {
            saveImgFunction = function;
            Gson gson = new Gson();
            ImageUrlBean imageUrlBean = gson.fromJson(data,ImageUrlBean.class);
            if (imageUrlBean!=null){
                saveImage(imageUrlBean.getImageurl());
            }
        });

        // The page is always answered with "getCopyToClipboard", even when the payload could not
        // be parsed and nothing was copied.
        webView.registerHandler("getCopyToClipboard", (data, function) -> {
            CopyTextBean copyTextBean =  GsonUtils.fromJson(data,CopyTextBean.class);
            if (copyTextBean!=null){
                TipDialog.show("复制成功", WaitDialog.TYPE.SUCCESS);
                ClipboardUtils.copyText(copyTextBean.getText());
            }
            function.onCallBack("getCopyToClipboard");
        });
        // The raw payload string is passed on as the download URL, so the page must send a bare
        // URL, not JSON.
        webView.registerHandler("getDownloadApp", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                getDownloadApp(data);
            }
        });
        webView.registerHandler("getOpenApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getOpenApp(data);
            }
        });

        // Any download the page starts directly, such as a link to a file, takes the same path as
        // the getDownloadApp bridge call.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                getDownloadApp(url);
            }
        });

        // Returns the stored user uuid, or an empty string when none is stored.
        webView.registerHandler("getUserToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                tokenFunction = function;
                tokenFunction.onCallBack(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
            }
        });
        // Pushes the stored uuid to the page both as an unnamed message and through the page
        // handler "getTest"; the reply to the second is ignored.
        webView.send( SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        webView.callHandler("getTest", SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });

        // Returns the stored area name, or an empty string.
        webView.registerHandler("getAreaName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "AREA_NAME", ""));
            }
        });

        // Parses the destination and passes it on; checkLatAndLng ignores a null bean, and this
        // handler never answers the page.
        webView.registerHandler("getNavigationLongitudeAndLatitudeAndName", (data, function) -> {
            NaviBean naviBean = GsonUtils.fromJson(data,NaviBean.class);
            checkLatAndLng(naviBean);
        });


        // Opens the photo dialog in card mode, so the chosen image comes back to the page as
        // Base64 through cardFunction.
        webView.registerHandler("getCameraRoll", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                isCardPick = true;
                cardFunction = function;
                showPhotoPickDialog();
            }
        });

        //callPhone
        webView.registerHandler("callPhone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // ACTION_DIAL only fills the number into the dialer and does not place the call,
                // so no call permission is involved; bad JSON is only logged.
                Log.i("TestActivity","data--"+data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String phone = jsonObject.getString("phone");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("getH5GoBack", (data, function) -> {
        });

        tvTitle.setText(title);
        // Bound to this fragment's lifecycle, so results posted while it is not active are held
        // back until it is. The pay result code is sent as a JSON string such as {"code":"0"},
        // with a hand-built string as the fallback if building the JSON fails.
        LiveDataBus.get().with("wxpay", BaseResp.class).observe(this, new Observer<BaseResp>() {
            @Override
            public void onChanged(BaseResp result) {
                if (wxpayFunction != null) {
                    String content = "";
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", "" + result.errCode);
                        content = json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        content = "{'code':" + result.errCode + "}";
                    }
                    wxpayFunction.onCallBack(content);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Runs when the fragment is shown or hidden with show and hide; the page URL is requested only
     * when the fragment becomes visible and nothing has loaded yet.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("gzh-gover", "onHiddenChanged() called with: hidden = [" + hidden + "]");
        if (!isInit && !hidden){
            getUrl();
        }
    }

    /**
     * Asks the server for the configured page address, appends the stored token, may rewrite it
     * for the nearby-search page, then loads it and marks the fragment as set up.
     */
    private void getUrl(){
        // Any other title keeps whatever url came from the arguments, and that url is never loaded
        // here.
        if (!"政务".equals(title) && !"民情".equals(title)){
            return;
        }

        WaitDialog.show(R.string.waiting);
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        // The symbol chosen by title selects which configured entry the server returns.
        para.setSym("政务".equals(title) ? "PZZX_APPDBPZZX_ZWYMDZ" : "PZZX_APPDBPZZX_MQYMDZ");
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().getZwOrMqUrl(req).enqueue(new Callback<BaseRsp<ZwOrMqUrlRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<ZwOrMqUrlRsp>> call, Response<BaseRsp<ZwOrMqUrlRsp>> response) {
                // The wait dialog is dismissed only on an HTTP success; the error branches instead
                // show a tip dialog.
                if (response.isSuccessful()) {
                    WaitDialog.dismiss();
                    BaseRsp<ZwOrMqUrlRsp> rsp = response.body();
                    if ("2000".equals(rsp.code)) {
                        CurrDictsNode currDictsNode = rsp.data.getCurrDictsNode();
                        if (currDictsNode != null) {
                            url = currDictsNode.getValue();
                        }

                        // The view may have been destroyed while the request was in flight, and
                        // then there is nothing to load into.
                        if (webView == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        // The token is concatenated directly, so the configured value must already
                        // end where the token belongs. For example, a value ending in "token="
                        // plus a stored token "abc" gives "...token=abc".
                        url += SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "");
                        Log.e("retrofitBack", url);
                        // The keyword is everything after the 13-character marker "nearKeyWorld="
                        // up to the end of the final string.
                        if (url.contains("nearKeyWorld")) {
                            int index = url.indexOf("nearKeyWorld=");
                            String keyword = url.substring(index+13, url.length()) ;
                            //获取经纬度
                            String lng = SharedPreferencesUtil.getString(GzhApplication.applicationContext,"longitude","");
                            String lat = SharedPreferencesUtil.getString(GzhApplication.applicationContext,"latitude","");
                            if (lng.isEmpty() && lat.isEmpty()){
                                ToastUtils.show("未开启定位权限，定位失败");
                                lng = "";
                                lat = "";
                            }
                            // The location part is written as "longitude,latitude"; with nothing
                            // cached it becomes "location=,".
                            url = String.format("http://h5.example/#/pages/near/near1?nearKeyWorld=%s&location=%s,%s",keyword,lng,lat);
                        }
                        webView.loadUrl(url);
                        // Set only here, so any failure path above lets the next show retry.
                        isInit = true;
                    } else {
                        // The server message is shown when present, otherwise a generic retry
                        // text.
                        TipDialog.show(!TextUtils.isEmpty(rsp.msg) ? rsp.msg : "请求失败，请重试", WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ZwOrMqUrlRsp>> call, Throwable t) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Runs the message codes posted to mHandler: 555 asks the user to turn on location services,
     * 1001 returns the Alipay result to the page, 1002 reads an auth result, 666 starts navigation
     * and 1003 reports an album save.
     */
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what){
            case 555:
                if (msg.what == 555){
                    // The dialog is created once and reused; its texts and listener are set again
                    // on every message.
                    if (locationDialog == null){
                        locationDialog = new CommenTipDialog(getContext());
                    }
                    locationDialog.setTips("需要开启位置服务，是否去设置界面开启位置服务？");
                    locationDialog.setTitle("开启位置服务");
                    locationDialog.setLeft("否");
                    locationDialog.setRight("是");
                    locationDialog.show();
                    locationDialog.setListener(new TypePwdDialog.TypePwdDialogListener() {
                        @Override
                        public void getString(String pwd) {
                            // Only the answer "a" from the dialog opens the system location
                            // settings; any other answer just leaves the dialog to the user.
                            if ("a".equals(pwd)){
                                locationDialog.dismiss();
                                //去设置界面
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                }
                break;
            case SDK_PAY_FLAG: {
                // The SDK result map is wrapped in PayResult, serialized with Gson and returned to
                // the page if an alipay call is waiting.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.setResult("");
                if (alipayFunction != null) {
                    alipayFunction.onCallBack(new Gson().toJson(payResult));
                }
                break;
            }
            // The result status and code are read here, but no action follows for any combination.
            case SDK_AUTH_FLAG: {
                @SuppressWarnings("unchecked")
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                String resultStatus = authResult.getResultStatus();
                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                }
                break;
            }
            // Reached after location handling finishes elsewhere; turnNavi then uses the naviBean
            // stored by checkLatAndLng.
            case 666:
                turnNavi();
                break;
            // bitmap2Path posts the saved File, which is null when saving failed.
            case 1003:
                File file = (File) msg.obj;
                if (file!=null){
                    TipDialog.show("保存成功", WaitDialog.TYPE.SUCCESS);
                }else {
                    TipDialog.show("保存失败", WaitDialog.TYPE.ERROR);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the title bar buttons; back only moves through the WebView history and does nothing
     * on the first page.
     */
    @Override
    protected void singleClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                if (webView.canGoBack()){
                    webView.goBack();
                }
                break;
            case R.id.ivRefresh:
                webView.reload();;
                break;
        }
    }

    /**
     * Drives the progress bar, grants page geolocation, logs JavaScript dialogs and routes the
     * page's file inputs to the photo dialog or a system picker.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100, so a page finishing at 100 clears it; values below that
            // show the current percentage.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

            // Grants location to the requesting origin for this request only; false means the
            // grant is not remembered.
            callback.invoke(origin, true, false);
            Log.d("blx","onGeolocationPermissionsShowPrompt() called with: origin = [" + origin + "], callback = [" + callback + "]");
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("blx","onJsAlert() called with: view = [" + view + "], url = [" + url + "], message = [" + message + "], result = [" + result + "]");

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.d("blx","onJsConfirm() called with: view = [" + view + "], url = [" + url + "], message = [" + message + "], result = [" + result + "]");
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            mUploadMessage = uploadMsg;
            // An image-only input uses the photo dialog in upload mode; anything else opens a
            // system picker whose result arrives in onActivityResult with request code 101.
            if ("image/*".equals(acceptType)){
                isCardPick = false;
                showPhotoPickDialog();
            }else {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                // Below KitKat any file type can be chosen; from KitKat on, this path opens the
                // image gallery picker.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){// Android 4.4之前
                    i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("*/*");
                }else {// Android 4.4
                    i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(Intent.createChooser(i,"选择文件"), 101);
            }
        }

        /**
         * The capture hint is ignored; only the accept type decides which picker opens.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        // For Android 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            //android 5.0以上调用系统文件选择
            if (uploadMessage != null) {
                // A callback left from an earlier chooser is answered with null first, since each
                // callback must be answered once before a new one replaces it.
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;
            Intent intent = null;
            boolean isImg = false;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            int index=0;
            for(index=0;index<acceptTypes.length;index++){
                if(acceptTypes[index].equals("image/*")){
                    isImg = true;
                }
            }
            if (isImg){
                isCardPick = false;
                showPhotoPickDialog();
            }else {
                // Other types use the WebView's own chooser intent; the result arrives in
                // onActivityResult with request code 102.
                intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(Intent.createChooser(intent, "选择图片"), 102);
                } catch (ActivityNotFoundException e) {
                    // If no app can pick files, the page is answered with null so its input is
                    // released, and an upload-failure tip is shown.
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                    TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
                    return false;
                }
            }
            // Returning true tells the WebView that the result will come later through
            // uploadMessage.
            return true;
        }
    }

    /**
     * Reuses one dialog and sets this fragment as its photo source each time. Only a user cancel
     * answers the waiting chooser callbacks with null; the byAlbum and byCamera paths close the
     * dialog with dismiss, which does not trigger that listener.
     */
    private void showPhotoPickDialog(){
        if (photoPickDialog == null){
            photoPickDialog = new PhotoPickDialog(getContext());
        }
        photoPickDialog.setiGetPhotoWay(this);
        // The dismiss listener does nothing; clearing callbacks on dismiss would drop them before
        // the picked image arrives.
        photoPickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        //监听图片选择框取消
        photoPickDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Both callback forms are checked because either chooser path may be waiting.
                if (uploadMessage!=null){
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                if (mUploadMessage!=null){
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        photoPickDialog.show();
    }

    /**
     * Opens single-image gallery selection with compression. The chosen image goes either to the
     * page as Base64 or to the file chooser, depending on isCardPick.
     */
    @Override
    public void byAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .hideBottomControls(true)
                .isCompress(true)
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .theme(R.style.picture_default_style)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (uploadMessage == null){
                            Log.e("zhijianban", "byAlbum 2");
                        }

                        // Single selection mode means the first item is the only one.
                        if (isCardPick){
                            uploadBase64(result.get(0));
                        }else {
                            uploadImg(result.get(0));
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                        if (uploadMessage!=null){
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }

                        if (mUploadMessage!=null){
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
        // Closed with dismiss rather than cancel so the cancel listener does not answer the
        // chooser callbacks with null while the picker is still open.
        if (photoPickDialog!=null && photoPickDialog.isShowing()){
            photoPickDialog.dismiss();
        }
    }

    /**
     * Same flow as byAlbum, but the image comes from the camera.
     */
    @Override
    public void byCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .isCompress(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .hideBottomControls(true)
                .theme(R.style.picture_default_style)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {

                        if (isCardPick){
                            uploadBase64(result.get(0));
                        }else {
                            uploadImg(result.get(0));
                        }

                    }

                    @Override
                    public void onCancel() {
                        // 取消
                        if (uploadMessage!=null){
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }

                        if (mUploadMessage!=null){
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
        if (photoPickDialog!=null && photoPickDialog.isShowing()){
            photoPickDialog.dismiss();
        }
    }

    /**
     * Picks the best path for the image: the cropped file when it was only cropped, the compressed
     * file when it was compressed, otherwise the original. The image is then Base64-encoded and
     * returned to the page wrapped in a CardImgBean.
     */
    private void uploadBase64(LocalMedia media) {
        String path = "";
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        } else {
            // 原图
            path = media.getPath();
        }
        // An empty path or a content URI is replaced by the media's real path; if that is still a
        // content URI, it is resolved again below before encoding.
        if (TextUtils.isEmpty(path) || path.contains("content://")){
            path = media.getRealPath();
        }
        String base64 = "";
        if (path.contains("content://")) {
            String realPath = CommenUtils.getRealPathFromUri(getContext(),Uri.parse(path));
            base64 = CommenUtils.imageToBase64(realPath);
        }else {
            base64 = CommenUtils.imageToBase64(path);
        }
        // Nothing is sent unless a getCameraRoll call is waiting.
        if (cardFunction != null) {
            CardImgBean bean = new CardImgBean();
            bean.setImageBase64(base64);
            cardFunction.onCallBack(GsonUtils.toJson(bean));
        }
    }

    /**
     * Resolves the picked image to a local file and gives its file Uri to whichever chooser
     * callback is waiting, clearing each one after use.
     */
    private void uploadImg(LocalMedia media){
        String path = "";
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        } else {
            // 原图
            path = media.getPath();
        }
        if (TextUtils.isEmpty(path) || path.contains("content://")){
            path = media.getRealPath();
        }
        // A content URI must become a file system path, because the existence check and
        // Uri.fromFile below need a real file.
        if (path.contains("content://")){
            path = CommenUtils.getRealPathFromUri(getContext(),Uri.parse(path));
        }
        File file = new File(path);
        // If no file is found, both callbacks are answered with null so the page's input is not
        // left waiting.
        if (file.exists()){
            Uri uri = Uri.fromFile(file);
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(new Uri[]{uri});
                uploadMessage = null;
            }
        }else {
            TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
            if (uploadMessage!=null){
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            if (mUploadMessage!=null){
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    private void downloadFile(String data){
        // Expects JSON with a url and a type; the file is saved under the user download path with
        // the name "gzh" followed by the current time in milliseconds, which keeps names distinct
        // across downloads.
        Gson gson = new Gson();
        UrlBean bean = gson.fromJson(data,UrlBean.class);
        //执行下载操作
        String path = AppUpdateUtils.getUserDownloadPath(getContext(),"gzh"+System.currentTimeMillis(),bean.getType());
        Log.e("MineToWebActivity",path);
        WaitDialog.show(R.string.downloading);
        // Setup runs before every download, so getImpl always has a context.
        FileDownloader.setup(getContext());
        try {
            BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(bean.getUrl())
                    .setPath(path)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.e("MineToWebActivity", "pending---"+totalBytes);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // The fraction of bytes received so far, for example 512 of 2048 gives
                            // 0.25, shown in the wait dialog and logged as 25.
                            double percentages = (double) soFarBytes / totalBytes;
                            Log.e("MineToWebActivity", "progress---"+soFarBytes+"----"+totalBytes+"----"+(float) (percentages*100));
                            WaitDialog.show((float) percentages);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            Log.e("MineToWebActivity", "completed---");
                            // The page gets "2000" on completion. The app then tries to open the
                            // folder that holds the file, and if no app can, it shows a hint to
                            // use a file manager.
                            downloadFunction.onCallBack("2000");
                            TipDialog.show(R.string.download_done, WaitDialog.TYPE.SUCCESS);
                            try {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                String type = "*/*";
                                Uri uri = null;
                                // From Android N a file Uri cannot be shared with other apps, so
                                // the parent folder is shared through FileProvider with a read
                                // grant.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getContext(),
                                            "cn.elnora.hbzw.szhr.fileprovider",//与清单文件中的 authorities 一致
                                            new File(path).getParentFile());
                                } else {
                                    uri = Uri.fromFile(new File(path).getParentFile());
                                }
                                intent.setDataAndType(uri, type);
                                intent.addCategory(intent.CATEGORY_OPENABLE);
                                intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.addFlags(intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                startActivity(intent);

                            }catch (Exception e){
                                e.printStackTrace();
                                TipDialog.show("请在文件管理器中打开文件", WaitDialog.TYPE.WARNING);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.e("MineToWebActivity", "paused---"+totalBytes);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            Log.e("MineToWebActivity", "error---"+e.getMessage());
                            // Errors answer the page with "3000", the counterpart of "2000" above.
                            downloadFunction.onCallBack("3000");
                            TipDialog.show(R.string.error);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            Log.e("MineToWebActivity", "warn---");
                        }
                    });
            baseDownloadTask.start();
        }catch (Exception e){
            e.printStackTrace();
            Log.i("MineToWebActivity",e.getMessage());
            TipDialog.show(R.string.error);
        }
    }

    /**
     * Asks for camera permission first; the scan result comes back in onActivityResult under
     * Constants.REQUEST_CODE_SCAN.
     */
    private void turnScan() {
        //检查是否有相机权限
        PermissionX.init(getActivity())
                .permissions(Manifest.permission.CAMERA)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // Without the permission, the page still gets an answer, an empty string,
                        // so it is not left waiting.
                        if (allGranted){
                            //有相机权限
                            Intent intent = new Intent(getContext(), CaptureActivity.class);
                            startActivityForResult(intent,Constants.REQUEST_CODE_SCAN);
                        }else {
                            scanFunction.onCallBack("");
                        }
                    }
                });
    }

    /**
     * Asks the server whether the user has finished real-name identification before the face
     * screen opens. The face result comes back through onActivityResult with request code 99 and
     * continues in updateFace, which answers faceFunction.
     */
    private void turnFace() {
        //人脸识别
        WaitDialog.show(R.string.waiting);
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().ifUserIdentification(req).enqueue(new Callback<BaseRsp<ProblemListItem>>() {
            @Override
            public void onResponse(Call<BaseRsp<ProblemListItem>> call, Response<BaseRsp<ProblemListItem>> response) {
                if (response.isSuccessful()){
                    BaseRsp<ProblemListItem> rsp = response.body();
                    if ("2000".equals(rsp.code)){
                        WaitDialog.dismiss();
                        // Status "01" shows the prompt to finish real-name certification instead
                        // of starting the face check.
                        if ("01".equals(rsp.data.getStatus())){
                            showNameDialog();
                        }else {
                            Intent intent = new Intent(getContext(), FaceHomeActivity.class);
                            startActivityForResult(intent, 99);
                        }
                    }else {
                        TipDialog.show(!TextUtils.isEmpty(rsp.msg) ? rsp.msg : "认证失败", WaitDialog.TYPE.ERROR);
                    }
                }else {
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ProblemListItem>> call, Throwable t) {
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * payV2 blocks until the payment finishes, so it runs on a new thread; the result map is
     * posted to mHandler and delivered to the page by handleMsg case SDK_PAY_FLAG.
     */
    private void alipay(String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // The second argument asks the SDK to show its own loading indicator while the
                // payment is processed.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                for (String key : result.keySet()) {
                }
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Opens the published version of the mini program at the given path; without WeChat installed
     * only an error tip is shown.
     */
    private void goWechatProgram(String id,String path){
        if (MyIWXAPI.getInstance().isWXAppInstalled()){
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = id; // 填小程序原始id
            req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            MyIWXAPI.getInstance().sendReq(req);
        }else {
            TipDialog.show("未安装微信", WaitDialog.TYPE.ERROR);
        }
    }

    /**
     * Keeps the destination, then navigates at once when the app already has coordinates.
     * Otherwise it requests location permission and starts locating through mHandler, and
     * handleMsg case 666 calls turnNavi later.
     */
    private void checkLatAndLng(NaviBean naviBean){
        if (naviBean!=null){
            this.naviBean = naviBean;
            // Navigation needs both coordinates, because one map option uses the current position
            // as its start point.
            if (TextUtils.isEmpty(GzhApplication.getInstance().lat) || TextUtils.isEmpty(GzhApplication.getInstance().lng)){
                //检查是否有定位权限
                PermissionX.init(getActivity())
                        .permissions(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                // The stored flag under the fine-location key is set to false
                                // whatever the user answers.
                                SharedPreferencesUtil.putBoolean(GzhApplication.applicationContext,Manifest.permission.ACCESS_FINE_LOCATION, false);
                                if (allGranted){
                                    //有定位权限
                                    GzhApplication.getInstance().initLocation(mHandler);
                                }else {
                                    //没有权限
                                    TipDialog.show("请打开定位权限后再进行操作", WaitDialog.TYPE.WARNING);
                                }
                            }
                        });
            }else {
                turnNavi();
            }
        }
    }

    /**
     * Offers only the map apps found installed, checked by package name, and builds each app's
     * navigation URI from naviBean. With none installed it asks the user to install one.
     */
    private void turnNavi(){
        if (naviBean!=null){
            boolean isAMap = AppUtils.isAppInstalled("com.autonavi.minimap");
            boolean isBaiDu = AppUtils.isAppInstalled("com.baidu.BaiduMap");
            boolean isTencent = AppUtils.isAppInstalled("com.tencent.map");
            if (isAMap || isBaiDu || isTencent){
                if (mapsDialog == null){
                    mapsDialog = new MapsDialog(getContext());
                }
                mapsDialog.setMapTyps(isAMap,isBaiDu,isTencent);
                mapsDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            // Navigates to the destination latitude and longitude; type=TIME asks
                            // for the route by travel time.
                            case R.id.tvBaiDu:
                                //百度地图

                                StringBuffer stringBuffer = new StringBuffer("baidumap://map/navi?location=")
                                        .append(naviBean.getLatitude())
                                        .append(",").append(naviBean.getLongitude())
                                        .append("&type=TIME");
                                Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
                                intent.setPackage("com.baidu.BaiduMap");
                                startActivity(intent);

                                break;
                            // Passes this app's name as the source, then the destination
                            // coordinates; dev=1 and style=0 are fixed route options.
                            case R.id.tvGaoDe:
                                //高德地图

                                StringBuffer sb2 = new StringBuffer("androidamap://navi?sourceApplication=")
                                        .append(getContext().getString(R.string.app_name))
                                        .append("&lat=")
                                        .append(naviBean.getLatitude())
                                        .append("&lon=")
                                        .append(naviBean.getLongitude())
                                        .append("&dev=").append(1)
                                        .append("&style=").append(0);
                                Intent intent2 = new Intent("android.intent.action.VIEW", android.net.Uri.parse(sb2.toString()));
                                intent2.addCategory(Intent.CATEGORY_DEFAULT);
                                intent2.setPackage("com.autonavi.minimap");
                                startActivity(intent2);

                                break;
                            // A driving route from the app's current coordinates to the named
                            // destination; it reads GzhApplication's lat and lng, which
                            // checkLatAndLng required to be set.
                            case R.id.tvTengXun:
                                //腾讯地图

                                StringBuffer url = new StringBuffer();
                                url.append("qqmap://map/routeplan?")
                                        .append("type=drive")
                                        .append("&from=")
                                        .append("&fromcoord=")
                                        .append(GzhApplication.getInstance().lat)
                                        .append(",")
                                        .append(GzhApplication.getInstance().lng)
                                        .append("&to=")
                                        .append(naviBean.getName())
                                        .append("&tocoord=")
                                        .append(naviBean.getLatitude())
                                        .append(",")
                                        .append(naviBean.getLongitude())
                                        .append("&referer=YOUR_TENCENT_MAP_KEY");
                                Intent intent3 = new Intent("android.intent.action.VIEW", android.net.Uri.parse(url.toString())); //将功能Scheme以URL的方式传入data
                                intent3.addCategory(Intent.CATEGORY_DEFAULT);
                                intent3.setPackage("com.tencent.map");
                                startActivity(intent3);

                                break;
                        }
                    }
                });
                mapsDialog.show();
            }else {
                TipDialog.show("请安装地图之后，再进行导航操作", WaitDialog.TYPE.WARNING);
            }
        }
    }

    /**
     * Loading a blank page replaces the current page before the view is torn down, so its content
     * does not keep running.
     */
    @Override
    public void onDestroyView() {
        if (webView!=null){
            webView.loadUrl("about:blank");
        }
        super.onDestroyView();
    }

    /**
     * Listener for the certification prompt dialog; the answer "a" opens the certification screen,
     * and any other answer does nothing.
     */
    @Override
    public void getString(String type) {
        if ("a".equals(type)){
            Intent intent = new Intent(getContext(), CertificationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * A new dialog is built on each call and stored in commenTipDialog, replacing the reference to
     * any earlier one.
     */
    @Override
    public void showNameDialog() {
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    /**
     * Keeps the clicked app so that, after a successful face match, updateFace can open its page
     * through getNewUrl; the result uses request code 98.
     */
    @Override
    public void goFaceWithResult(GzhAppItem clickToWebApp) {
        //人脸识别
        this.clickToWebApp = clickToWebApp;
        Intent intent = new Intent(getContext(), FaceHomeActivity.class);
        startActivityForResult(intent, 98);
    }

    /**
     * Routes each activity result by request code: face checks (98, 99), scan, and the two file
     * choosers (102 for the array form, 101 for the single form).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 is the face screen's success signal and has nothing to do with request
        // code 101 used below. The captured image is read from shared preferences, not from the
        // intent.
        if ((requestCode == 98 || requestCode == 99) && resultCode == 101){
            String faceImg = SharedPreferencesUtil.getString(GzhApplication.applicationContext,"BAIDU_FACE","");
            if (!TextUtils.isEmpty(faceImg)) {
                updateFace(faceImg);
            } else {
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }
        } else if (requestCode == Constants.REQUEST_CODE_SCAN && scanFunction != null) {
            // A cancelled scan or missing extra answers the page with an empty string.
            scanFunction.onCallBack(data != null && data.hasExtra("codedContent") ? data.getStringExtra("codedContent") : "");
        } else if (requestCode == 102 && uploadMessage != null) {
            // A cancel or empty intent gives null, which still releases the page's file input.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            uploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadMessage = null;
        } else if (requestCode == 101 && mUploadMessage != null) {
            // Same rule for the single-Uri callback, which is then cleared.
            mUploadMessage.onReceiveValue(data == null || resultCode != Activity.RESULT_OK ? null : data.getData());
            mUploadMessage = null;
        }
    }

    //人脸认证
    private void updateFace(String faceImg) {
        // Sends the user uuid and the captured face image to the server for matching. It then
        // shows the outcome, opens the pending app page on success, and answers a waiting getFace
        // call with code "1" or "0".
        WaitDialog.show(R.string.waiting);
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        para.setFaceImage(faceImg);
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().faceMatch(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()){
                    BaseRsp rsp = (BaseRsp) response.body();
                    if ("2000".equals(rsp.code)){
                        // Success requires both the "2000" response code and the data string
                        // "SUCCESS"; any other data counts as failure.
                        boolean success = "SUCCESS".equals(rsp.data);
                        TipDialog.show(TextUtils.isEmpty(rsp.msg) ? (success ? "认证成功" : "认证失败") : rsp.msg, success ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                        if (success && clickToWebApp != null) {
                            getNewUrl();
                        }
                        if (faceFunction != null) {
                            faceFunction.onCallBack(success ? "{\"code\":\"1\",\"msg\":\"成功\"}" : "{\"code\":\"0\",\"msg\":\"失败\"}");
                        }
                    }else {
                        TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR);
                    }
                }else {
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Builds the page address from the stored token, the clicked app's client id and secret, and
     * its URL-encoded redirect address, then opens it in a separate web activity titled with the
     * app's name.
     */
    private void getNewUrl(){
        String url = "https://oauth2.example/oauth2/auth4page/code4H5?user_token="
                + SharedPreferencesUtil.getString(GzhApplication.applicationContext,"token","")
                + "&client_id=" + clickToWebApp.getClientId()
                + "&client_secret=" + clickToWebApp.getClientSecret()
                + "&redirect_uri=" + URLEncoder.encode(clickToWebApp.getUrl());
        Intent intent = new Intent(getContext(), MineToWebActivity.class);
        intent.putExtra("title", clickToWebApp.getName());
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Glide loads the image as a bitmap; a load failure shows a tip, and success hands the bitmap
     * to bitmap2Path for saving.
     */
    private void saveImage(String url){

        Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                bitmap2Path(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                TipDialog.show("保存失败");
            }
        });
    }

    /**
     * Saving writes a PNG to disk, so it runs on a new thread; the result is posted to mHandler as
     * code 1003.
     */
    public void bitmap2Path(Bitmap bitmap){
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The returned file is null when saving fails, and handleMsg case 1003 shows
                // failure for that.
                File file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG);
                Message message = Message.obtain();
                message.what = 1003;
                message.obj = file;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Shows the download fragment for the URL, passing the file size when the URL carries one; an
     * empty URL only shows a toast.
     */
    private void getDownloadApp(String url) {
        Log.e("blx", url);
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("请求错误，请重试");
            return;
        }

        // This sets a static path in the update library, so it also changes the APK path for any
        // later use of that library.
        AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";
        // The size is the text after the 14-character "contextLength=" up to the next "&". For
        // example, "...?contextLength=2048&v=1" gives "2048", passed as 2048.
        if (url.contains("contextLength=")) {
            int startIndex = url.indexOf("contextLength=");
            String size = url.substring(startIndex + 14).split("&")[0];
            if (!TextUtils.isEmpty(size)) {
                long fileSize = Long.valueOf(size);
                DownloadFragment.showFragment(this.getActivity(), false, url, "towncontrol", "\n请稍后...\n", "cn.elnora.hbzw.szhr", null, fileSize);
                return;
            }
        }

        // Without a usable size, 0 is passed as the file size.
        DownloadFragment.showFragment(this.getActivity(), false, url, "towncontrol", "\n请稍后...\n", "cn.elnora.hbzw.szhr", null, 0f);
    }

    /**
     * Expects JSON whose scheme field names the target app and opens "<scheme>://". A missing app
     * shows a "not installed" toast, and any other error shows a generic retry toast.
     */
    private void getOpenApp(String data) {
        Log.e("blx", data);
        try {
            Gson gson = new Gson();
            UrlBean bean = gson.fromJson(data,UrlBean.class);
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_VIEW);
            // Only the scheme with "://" is sent, so the target app opens at its entry point with
            // no path or parameters.
            intent.setData(Uri.parse(bean.getAndroid_Scheme()+"://"));
            getContext().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            // ActivityNotFoundException means no installed app handles the scheme.
            if (e instanceof ActivityNotFoundException) {
                ToastUtils.show("还未安装应用");
            }else {
                ToastUtils.show("出错了，请重试");
            }
        }

    }

}
