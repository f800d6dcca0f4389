/*
 * Hosts an H5 page in a JsBridge WebView and lets the page call native features. These include
 * location and navigation, QR scanning, face verification, payments, WeChat sharing and mini
 * programs, file download, image saving, the clipboard and media picking. Each bridge handler
 * stores the page's CallBackFunction in a field and starts a permission request, picker, network
 * call or activity. The answer reaches the page later from onActivityResult, a picker listener, a
 * LiveDataBus observer or a message that handleMsg receives on mHandler. File inputs in the page
 * go through MyWebChromeClient into uploadMessage or mUploadMessage, and each path that ends a
 * pick answers and clears the pending one.
 */
package cn.elnora.hbzw.szhr.ui.web;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import cn.elnora.hbzw.szhr.Constants;
import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.CardImgBean;
import cn.elnora.hbzw.szhr.data.CopyTextBean;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.ImageUrlBean;
import cn.elnora.hbzw.szhr.data.LocationBean;
import cn.elnora.hbzw.szhr.data.NaviBean;
import cn.elnora.hbzw.szhr.data.ProblemListItem;
import cn.elnora.hbzw.szhr.data.PushModel;
import cn.elnora.hbzw.szhr.data.UrlBean;
import cn.elnora.hbzw.szhr.data.WechatShareBean;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.net.BaseReq;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.pay.AuthResult;
import cn.elnora.hbzw.szhr.pay.PayResult;
import cn.elnora.hbzw.szhr.ui.MainActivity;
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
import com.gyf.immersionbar.ImmersionBar;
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
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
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
 * The activity is also the photo-source listener of PhotoPickDialog (byCamera, byAlbum), the
 * UICallBack for the real-name and face prompts, and the TypePwdDialogListener that
 * CertifateTipDialog reports to through getString.
 */
public class MineToWebActivity extends BaseActivity implements PhotoPickDialog.IGetPhotoWay, UICallBack, TypePwdDialog.TypePwdDialogListener {

    /**
     * Values for getLocationType. When a location fix finishes, handleMsg uses them to choose
     * between map navigation and sending the position back to the page.
     */
    private static final int LOCATION_2_NAVI = 0;
    private static final int LOCATION_2_WEB = 1;

    private ImageView ivBack, ivRefresh;
    private TextView tvFinish, tvTitle;
    private GzhWebView webView;
    private ProgressBar progressBar;

    /**
     * from is the launching Intent's "from" extra, which backOrFinish compares with "splash"; url
     * is the page address built by getUrl.
     */
    private String from, url;

    /**
     * Each field keeps the reply channel of the bridge call that started an asynchronous action,
     * so the later result can be sent to the page. A newer call of the same handler replaces the
     * older channel.
     */
    private CallBackFunction scanFunction,
            faceFunction, alipayFunction, wxpayFunction, saveImgFunction,
            fileFunction, locationFunction, downloadFunction, cardFunction, tokenFunction,
            cameraFunction, videoFunction, audioFunction;

    /**
     * Set by the page's getH5GoBack call. While true, back closes the activity instead of stepping
     * back through the WebView history. getUrl resets it to false.
     */
    private boolean finishFlag;

    /**
     * what-codes for messages posted to mHandler from the payment thread and handled in handleMsg.
     */
    private static final int SDK_PAY_FLAG = 1001;
    private static final int SDK_AUTH_FLAG = 1002;

    /**
     * Destination from the last navigation bridge call; checkLatAndLng does not start locating for
     * navigation while it is null.
     */
    private NaviBean naviBean;

    /**
     * Pending file-chooser answer from onShowFileChooser; mUploadMessage is the single-Uri form
     * used by the older openFileChooser overloads. Each must be answered once, with a Uri or with
     * null, and then cleared.
     */
    private ValueCallback<Uri[]> uploadMessage;
    private PhotoPickDialog photoPickDialog;

    private String name = "", idCard = "";
    private CertifateTipDialog commenTipDialog;

    /**
     * True when getCameraRoll started the pick, so the image goes to cardFunction as base64. False
     * when a page file input started it, so a file Uri goes to the chooser callback.
     */
    private boolean isCardPick = false;//是否是卡片识别的拍照
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Path of the chosen video after dealVideoMedia has picked between the cut, compressed,
     * original and real paths.
     */
    private String videoPath;

    /**
     * audioPath is both the recorder's target file, set in getAudioRoll, and the path checked when
     * request 999 returns. audioBase64 is filled on a worker thread before message 10010 delivers
     * it.
     */
    private String audioBase64, audioPath;

    private CommenTipDialog locationDialog;//定位服务弹窗

    private MapsDialog mapsDialog;

    /**
     * Title from the Intent or the push payload. While it is non-empty, page titles from
     * onReceivedTitle are not shown.
     */
    private String localTitle;

    /**
     * Stays -1 until a location request arrives, then holds LOCATION_2_NAVI or LOCATION_2_WEB.
     */
    private int getLocationType = -1;//0导航 1 web

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_to_web;
    }

    @Override
    protected void initData() {

    }

    /**
     * The toolbar back icon follows the same rule as onBackPressed. The finish text always closes
     * through backOrFinish and skips the page history.
     */
    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                if (webView.canGoBack()) {
                    if (finishFlag) {
                        // Loading about:blank first replaces the page, so its scripts and media
                        // stop before the activity goes away.
                        webView.loadUrl("about:blank");
                        finish();
                    } else {
                        webView.goBack();
                    }
                } else {
                    backOrFinish();
                }
                break;
            case R.id.ivRefresh:
                webView.reload();
                break;
            case R.id.tvFinish:
                backOrFinish();
                break;
        }
    }

    /**
     * Closes the page. Unless it was opened from "splash", it first scans the activities tracked
     * by GzhApplication. If none is a MainActivity it starts one, so the task still has the main
     * screen after this activity finishes.
     */
    private void backOrFinish() {
        if (!"splash".equals(from)) {
            boolean isInMainActivity = false;
            List<Activity> activityList = GzhApplication.mLifecycleCallbacks.getActivityList();
            for (Activity activity : activityList) {
                if (activity instanceof MainActivity) {
                    isInMainActivity = true;
                    break;
                }
            }
            if (!isInMainActivity) {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            }
            webView.loadUrl("about:blank");
            finish();
        } else {
            webView.loadUrl("about:blank");
            finish();
        }
    }

    /**
     * Steps back through the page history while there is any. With finishFlag set, the page has
     * asked that back close the activity instead.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            if (finishFlag) {
                webView.loadUrl("about:blank");
                finish();
            } else {
                webView.goBack();
            }
        } else {
            backOrFinish();
        }
    }

    /**
     * Messages come from location setup, worker threads and the payment thread. Codes 555 and 666
     * are handled first and return early; all other codes go through the switch.
     */
    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 555) {
            if (msg.what == 555) {
                // The location-service dialog is created once and reused; its texts and listener
                // are set again each time message 555 arrives.
                if (locationDialog == null) {
                    locationDialog = new CommenTipDialog(mContext);
                }
                locationDialog.setTips("需要开启位置服务，是否去设置界面开启位置服务？");
                locationDialog.setTitle("开启位置服务");
                locationDialog.setLeft("否");
                locationDialog.setRight("是");
                locationDialog.show();
                locationDialog.setListener(new TypePwdDialog.TypePwdDialogListener() {
                    @Override
                    public void getString(String value) {
                        // Only the "a" answer opens the system location settings; any other value
                        // is ignored here.
                        if ("a".equals(value)) {
                            locationDialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
            return;
        } else if (msg.what == 666) {
            // This branch reads no payload from message 666. getLocationType picks the consumer,
            // which reads the position from shared preferences or from GzhApplication. With -1,
            // nothing happens.
            if (getLocationType == LOCATION_2_NAVI) {
                turnNavi();
            } else if (getLocationType == LOCATION_2_WEB) {
                sendPosition2Web();
            }
            return;
        }
        switch (msg.what) {
            case 10010:
                // audioBase64 was built on the worker thread in dealAudioMedia. Sending it from
                // here keeps the bridge callback on the main thread.
                if (audioFunction != null) {
                    audioFunction.onCallBack(audioBase64);
                    TipDialog.show("音频上传成功", WaitDialog.TYPE.SUCCESS);
                }
                break;
            case 10011:
                TipDialog.show("音频上传失败", WaitDialog.TYPE.ERROR);
                break;
            case 10001:
                TipDialog.show("上传成功", WaitDialog.TYPE.SUCCESS);
                break;
            case SDK_PAY_FLAG: {
                // msg.obj is the map returned by PayTask.payV2. Its result field is set to empty
                // before serialization, so the JSON sent to the page carries an empty result.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.setResult("");
                if (alipayFunction != null) {
                    alipayFunction.onCallBack(new Gson().toJson(payResult));
                }
                break;
            }
            case SDK_AUTH_FLAG: {
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                String resultStatus = authResult.getResultStatus();

                // resultStatus 为“9000”且 result_code 为“200”时表示授权成功
                if (TextUtils.equals(resultStatus, "9000")
                        && TextUtils.equals(authResult.getResultCode(), "200")) {
                }
                break;
            }
            case 1003:
                // msg.obj is the File returned by ImageUtils.save2Album in bitmap2Path; null means
                // the save failed.
                File file = (File) msg.obj;
                if (file != null) {
                    TipDialog.show("保存成功", WaitDialog.TYPE.SUCCESS);
                } else {
                    TipDialog.show("保存失败", WaitDialog.TYPE.ERROR);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the views, configures the WebView and registers every bridge handler, and only then
     * loads url, so the handlers exist before the page's scripts run. getUrl runs after tvTitle is
     * bound, so a title from the Intent is shown at once.
     */
    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        findViewById(R.id.statusbar);
        ImmersionBar.with(this).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        ivBack = findViewById(R.id.ivBack);
        ivRefresh = findViewById(R.id.ivRefresh);
        tvFinish = findViewById(R.id.tvFinish);
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_bar);
        ivRefresh.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        getUrl();
        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode fits pages laid out for a wider screen to the
        // screen width. Pinch zoom is allowed, but the built-in zoom buttons are hidden.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);  //允许webview支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Geolocation also needs MyWebChromeClient.onGeolocationPermissionsShowPrompt to grant the
        // origin. The database path keeps this data in the app's private "database" directory.
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", MODE_PRIVATE).getPath());
        settings.setDomStorageEnabled(true);

        // From Lollipop on, compatibility mode lets an HTTPS page load some HTTP content, such as
        // images, instead of blocking all of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        // The page may access local files, but file URLs may not read other files or other
        // origins.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // DefaultHandler answers bridge messages sent without a handler name. The names registered
        // below are the entry points the H5 page calls.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new MyWebChromeClient());
        // 注册供H5调用的方法
        webView.registerHandler("getLocation", new BridgeHandler() {//获取定位经纬度

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("MineToWebActivity", "getLocation0000");
                // The reply comes later from sendPosition2Web, once handleMsg receives 666 with
                // getLocationType set to web.
                locationFunction = function;
                getLocationType = LOCATION_2_WEB;
                checkLatAndLng();
            }

        });

        webView.registerHandler("downloadFile", new BridgeHandler() {//下载文件

            @Override
            public void handler(String data, CallBackFunction function) {
                // downloadFile's listener replies "2000" when the download completes and "3000" on
                // error.
                downloadFunction = function;
                checkAndDownload(data);
            }

        });

        webView.registerHandler("getScan", new BridgeHandler() {//二维码扫描

            @Override
            public void handler(String data, CallBackFunction function) {
                // turnScan or onActivityResult returns the scanned text, or an empty string when
                // permission is denied or no text comes back.
                scanFunction = function;
                turnScan();
            }

        });

        webView.registerHandler("getGoBack", new BridgeHandler() {//返回原生页面

            @Override
            public void handler(String data, CallBackFunction function) {
                webView.loadUrl("about:blank");
                finish();
            }

        });

        webView.registerHandler("getFace", new BridgeHandler() {//人脸认证

            @Override
            public void handler(String data, CallBackFunction function) {
                // updateFace answers this after the face page returns. On the real-name prompt
                // path it is not answered.
                faceFunction = function;
                turnFace();
            }

        });
        webView.registerHandler("alipay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                alipayFunction = function;
                try {
                    // The page sends the order string under "url". A missing key throws
                    // JSONException, which is only logged, so no payment starts.
                    JSONObject json = new JSONObject(data);
                    String orderInfo = json.getString("url");
                    alipay(orderInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("getWXMiniProgramReq", new BridgeHandler() {//微信小程序启动
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects "userName" and "path" keys; a parse error shows a retry toast instead of
                // launching.
                try {
                    JSONObject object = new JSONObject(data);
                    String userName = object.getString("userName");
                    String path = object.getString("path");
                    goWechatProgram(userName, path);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("打开失败，请重试");
                }
            }
        });

        webView.registerHandler("getAlipayMiniProgramReq", new BridgeHandler() {//支付宝小程序启动

            @Override
            public void handler(String data, CallBackFunction function) {
                // The "url" value is opened with ACTION_VIEW by whichever installed app handles
                // that link. Bad JSON, or no app for the link, ends in the retry toast.
                Log.e("getAlipayMini", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String url = object.getString("url");
                    Log.e("blxweb", Uri.parse(url).toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("打开失败，请重试");
                }
            }
        });
        webView.registerHandler("getLogin", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens the login screen without waiting for a result; the function is not called.
                Intent intent = new Intent(mContext, GzhLoginActivity.class);
                startActivity(intent);
            }

        });

        webView.registerHandler("wechatPayment", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The LiveDataBus "wxpay" observer at the end of initView answers the stored
                    // function, not this handler.
                    wxpayFunction = function;
                    if (MyIWXAPI.getInstance().isWXAppInstalled()) {
                        // The payload nests a second JSON string under "url". Its seven fields
                        // fill the PayReq one by one, so a missing field throws before sendReq and
                        // shows the retry toast.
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
                    } else {
                        TipDialog.show("未安装微信", WaitDialog.TYPE.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show("请求失败，请重试");
                }
            }

        });

        webView.registerHandler("getSaveToAlbum", (data, function) -> {
            // saveImage downloads the image and saves it to the album; the outcome is shown as a
            // tip from message 1003.
            saveImgFunction = function;
            ImageUrlBean bean = new Gson().fromJson(data, ImageUrlBean.class);
            if (bean != null) {
                saveImage(bean.getImageurl());
            }
        });

        webView.registerHandler("getCopyToClipboard", (data, function) -> {
            // The reply is sent even when the bean is null, so the page gets the handler name back
            // whether or not text was copied.
            CopyTextBean bean = GsonUtils.fromJson(data, CopyTextBean.class);
            if (bean != null) {
                TipDialog.show("复制成功", WaitDialog.TYPE.SUCCESS);
                ClipboardUtils.copyText(bean.getText());
            }
            function.onCallBack("getCopyToClipboard");
        });
        webView.registerHandler("getGoBackNewCardBag", (data, function) -> {//关闭当前页面

            webView.loadUrl("about:blank");
            finish();
        });

        webView.registerHandler("getDownloadApp", new BridgeHandler() {
            @Override
            public void handler(String url, CallBackFunction function) {
                // The raw bridge data is used directly as the download address.
                getDownloadApp(url);
            }
        });

        webView.registerHandler("getOpenApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getOpenApp(data);
            }
        });

        webView.registerHandler("getOpenApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getOpenApp(data);
            }
        });

        // Handles links the WebView cannot show itself. Addresses ending in "apk" go to the in-app
        // downloader; all others go to an external browsable activity.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url.endsWith("apk")) {
                    getDownloadApp(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        webView.registerHandler("getUserToken", new BridgeHandler() {//获取用户uuid
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies at once with the stored uuid, or an empty string when none is stored.
                tokenFunction = function;
                tokenFunction.onCallBack(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
            }
        });
        // Pushes the uuid to the page through the bridge's nameless send and through the page-side
        // getTest handler, before the page is loaded. The getTest reply is ignored.
        webView.send(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));

        webView.callHandler("getTest", SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""), new CallBackFunction() {
            // 处理完成后的 回调
            @Override
            public void onCallBack(final String data) {
            }
        });

        webView.registerHandler("getAreaName", new BridgeHandler() {//获取当前区域名称

            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the stored area name, or an empty string when none is stored.
                function.onCallBack(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "AREA_NAME", ""));
            }

        });

        webView.registerHandler("getNavigationLongitudeAndLatitudeAndName", (data, function) -> {//导航(名称， 经度，纬度)
            // The destination is stored before checkLatAndLng runs, because that method needs it.
            // turnNavi shows the map choice once a fix arrives.
            NaviBean bean = GsonUtils.fromJson(data, NaviBean.class);
            getLocationType = LOCATION_2_NAVI;
            naviBean = bean;
            checkLatAndLng();
        });

        webView.registerHandler("getCameraRoll", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Marks the pick as card capture, so byCamera or byAlbum hands the image to
                // cardFunction as base64.
                isCardPick = true;
                cardFunction = function;
                showPhotoPickDialog();
            }

        });
        webView.registerHandler("callPhone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("TestActivity", "data--" + data);
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    JSONObject json = new JSONObject(data);
                    String phone = json.getString("phone");
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // No reply is sent. The flag stays set until getUrl runs again.
        webView.registerHandler("getH5GoBack", (data, function) -> {//后退时直接结束当前页面
            finishFlag = true;
        });
        webView.registerHandler("getShareWeChat", (data, function) -> {
            getShareWeChat(data);
        });

        webView.registerHandler("getSoundRecording", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
            }

        });
        webView.registerHandler("getOpenFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("gzh", "getOpenFile---" + data);
                try {
                    // Opens the file URL in an external app; the toast covers devices with no app
                    // that can view it.
                    UrlBean bean = new Gson().fromJson(data, UrlBean.class);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(bean.getUrl()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.show("不支持下载，请下载浏览器");
                }
            }
        });
        // Loads only after all handlers are registered.
        webView.loadUrl(url);

        // Payment results arrive on the LiveDataBus "wxpay" channel, and using this activity as
        // owner ties delivery to its lifecycle. errCode 0 becomes {"code":"0"}. If building the
        // JSON fails, a hand-built string with the code is sent instead.
        LiveDataBus.get().with("wxpay", BaseResp.class).observe(this, new Observer<BaseResp>() {
            @Override
            public void onChanged(BaseResp baseResp) {
                if (null != wxpayFunction) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", "" + baseResp.errCode);
                        wxpayFunction.onCallBack(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        wxpayFunction.onCallBack("{'code':" + baseResp.errCode + "}");
                    }
                }
            }
        });
    }

    private void getAudioRoll() {
        PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // Recording starts only when both requested permissions appear in the
                        // granted list.
                        if (allGranted || grantedList.size() == 2) {
                            audioPath = mContext.getCacheDir() + "/" + System.currentTimeMillis() + ".mp3";
                            int color = getResources().getColor(R.color.color_079CFB);
                            AndroidAudioRecorder.with(MineToWebActivity.this)
                                    // Required
                                    .setFilePath(audioPath)
                                    .setColor(color)
                                    .setRequestCode(999)
                                    // Optional
                                    .setSource(AudioSource.MIC)
                                    .setChannel(AudioChannel.STEREO)
                                    .setSampleRate(AudioSampleRate.HZ_48000)
                                    .setAutoStart(false)
                                    .setKeepDisplayOn(true)
                                    // Start recording
                                    .record();
                        }
                    }
                });
    }

    /**
     * Lets the user pick one video for a page file input. Cancelling answers both pending chooser
     * callbacks with null, so the page's input can be used again.
     */
    private void getVideoRoll() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .isCompress(true)// 是否压缩 true or false
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .hideBottomControls(true)
                .selectionMode(PictureConfig.SINGLE)//单选
                .theme(R.style.picture_default_style)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        dealVideoMedia(result);
                    }

                    @Override
                    public void onCancel() {
                        if (null != uploadMessage) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (null != mUploadMessage) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
    }

    /**
     * Works out the path of the selected video and gives a file Uri to whichever chooser callback
     * is pending. An empty or null result list changes nothing.
     */
    private void dealVideoMedia(List<LocalMedia> list) {
        if (list != null && list.size() > 0) {
            WaitDialog.show(R.string.waiting);
            LocalMedia localMedia = list.get(0);
            // A cut but uncompressed file uses the cut path, any compressed file uses the
            // compressed path, and every other file uses the original path.
            if (localMedia.isCut() && !localMedia.isCompressed()) {
                //裁剪过
                videoPath = localMedia.getCutPath();
            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                videoPath = localMedia.getCompressPath();
            } else {
                //原图
                videoPath = localMedia.getPath();
            }
            if (TextUtils.isEmpty(videoPath) || videoPath.contains("content://")) {
                //路径为空或是content uri时改用真实路径
                videoPath = localMedia.getRealPath();
            }
            if (videoPath.contains("content://")) {
                //如果是content uri就获取绝对路径
                videoPath = CommenUtils.getRealPathFromUri(mContext, Uri.parse(videoPath));
            }
            // The existence check guards the Uri given to the WebView. A missing file shows the
            // upload-failed tip and answers both callbacks with null.
            File file = new File(videoPath);
            if (file.exists()) {
                WaitDialog.dismiss();
                Uri uri = Uri.fromFile(file);
                if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
                if (null != uploadMessage) {
                    Uri[] uris = new Uri[1];
                    uris[0] = uri;
                    uploadMessage.onReceiveValue(uris);
                    uploadMessage = null;
                }
            } else {
                TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        }
    }

    /**
     * Works out the audio path like dealVideoMedia, then base64-encodes the file on a worker
     * thread. It posts 10010 once audioBase64 is ready, or 10011 when audioFunction is unset or
     * encoding throws.
     */
    private void dealAudioMedia(List<LocalMedia> list) {
        if (list != null && list.size() > 0) {
            WaitDialog.show(R.string.waiting);
            LocalMedia localMedia = list.get(0);
            if (localMedia.isCut() && !localMedia.isCompressed()) {
                //裁剪过
                audioPath = localMedia.getCutPath();
            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                //压缩过,或者裁剪同时压缩过,以最终压缩过的为准
                audioPath = localMedia.getCompressPath();
            } else {
                //原文件
                audioPath = localMedia.getPath();
            }
            if (TextUtils.isEmpty(audioPath) || audioPath.contains("content://")) {
                //路径为空或是content uri时改用真实路径
                audioPath = localMedia.getRealPath();
            }
            if (audioPath.contains("content://")) {
                //如果是content uri就获取绝对路径
                audioPath = CommenUtils.getRealPathFromUri(mContext, Uri.parse(audioPath));
            }

            File file = new File(audioPath);
            if (file.exists()) {
                // Encoding runs off the main thread; the results come back through mHandler, so
                // TipDialog and the bridge callback run on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            if (audioFunction != null) {
                                // The data-URL prefix lets the page use the string directly as a
                                // source.
                                audioBase64 = "data:audio/wav;base64," + CommenUtils.imageToBase64(audioPath);
                                mHandler.sendEmptyMessage(10010);
                            } else {
                                mHandler.sendEmptyMessage(10011);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(10011);
                        }
                    }
                }.start();
            } else {
                TipDialog.show("音频上传失败", WaitDialog.TYPE.ERROR);
            }
        }
    }

    /**
     * Hands the recorded file from request 999 to the pending chooser callbacks, or answers them
     * with null and shows an error tip when the file is missing.
     */
    private void dealAudioMedia2(String audioPath) {
        File file = new File(audioPath);
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            }
            if (null != uploadMessage) {
                Uri[] uris = new Uri[1];
                uris[0] = uri;
                uploadMessage.onReceiveValue(uris);
                uploadMessage = null;
            }
        } else {
            TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Shares a web page link through WeChat. Scene "1" targets the timeline and "0" a chat; any
     * other value leaves req.scene unset.
     */
    private void getShareWeChat(String data) {
        WechatShareBean bean = GsonUtils.fromJson(data, WechatShareBean.class);
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = bean.getUrl();

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = bean.getTitle();
        msg.description = bean.getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if ("1".equals(bean.getScene())) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if ("0".equals(bean.getScene())) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        MyIWXAPI.getInstance().sendReq(req);
    }
    /**
     * Builds a transaction id from the type followed by the current millisecond count, for example
     * "webpage" followed by the digits of currentTimeMillis. A null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Reads the launching Intent into from, localTitle and url. A push "payload" extra takes
     * priority over a plain "url" extra.
     */
    private void getUrl() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        } else {
            finishFlag = false;
            from = intent.getStringExtra("from");
            if (intent.hasExtra("title")) {
                localTitle = intent.getStringExtra("title");
                if (null != tvTitle) {
                    tvTitle.setText(localTitle);
                }
            }
            if (intent.hasExtra("payload")) {
                PushModel model = new Gson().fromJson(intent.getStringExtra("payload"), PushModel.class);
                // When empower is 1, the target address is wrapped in an OAuth page request. That
                // request carries the stored user token, the client id and secret, and the
                // URL-encoded target as redirect_uri. Empower 0, and any other value, uses the
                // address unchanged.
                if (model.getEmpower() == 0) {
                    url = model.getUrl();
                } else if (1 == model.getEmpower()) {
                    url = "https://oauth2.example/oauth2/auth4page/code4H5?user_token=" + SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "") +
                            "&client_id=" + model.getClientId() + "&client_secret=" + model.getClientSecret() + "&redirect_uri=" + URLEncoder.encode(model.getUrl());
                } else {
                    url = model.getUrl();
                }
                // The push's destination title replaces any "title" extra read above.
                localTitle = model.getDestTitle();
                if (null != tvTitle) {
                    tvTitle.setText(localTitle);
                }
            } else {
                url = intent.getStringExtra("url");
            }

            //带附近搜索关键字时，拼接关键字和当前位置
            if (url.contains("nearKeyWorld")) {
                int start = url.indexOf("nearKeyWorld=");
                String keyWorld = url.substring(start + 13, url.length());
                String lng = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "longitude", "");
                String lat = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "latitude", "");
                // With no stored position both parts are empty, so the address ends in
                // "location=," with only a comma.
                if (lng.isEmpty() && lat.isEmpty()) {
                    ToastUtils.show("未开启定位权限，定位失败");
                    lng = lat = "";
                }
                url = String.format("http://h5.example/#/pages/near/near?nearKeyWorld=%s&location=%s,%s", keyWorld, lng, lat);
            }
        }
    }

    /**
     * Works out url again through getUrl and reloads it; the null check skips loading when the
     * view is not bound.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getUrl();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Chrome client for load progress, geolocation prompts, logging of JS dialogs, page titles and
     * file inputs.
     */
    class MyWebChromeClient extends WebChromeClient {
        //进度条
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar becomes INVISIBLE rather than GONE, so the layout does not shift when
            // loading ends.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to every origin. The false argument means the grant is not
            // remembered across requests.
            callback.invoke(origin, true, false);
            Log.d("blx", "onGeolocationPermissionsShowPrompt() called with: origin = [" + origin + "], callback = [" + callback + "]");
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("blx", "onJsAlert() called with: view = [" + view + "], url = [" + url + "], message = [" + message + "], result = [" + result + "]");
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.d("blx", "onJsConfirm() called with: view = [" + view + "], url = [" + url + "], message = [" + message + "], result = [" + result + "]");
            return super.onJsConfirm(view, url, message, result);
        }

        //获取网页标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page title is shown only when no title came with the Intent and the text is not
            // part of the current address. This keeps address-like titles out of the heading.
            if ((TextUtils.isEmpty(localTitle) && null != tvTitle) && !webView.getUrl().contains(title)) {
                tvTitle.setText(title);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        /**
         * The accept type picks the source: images go to the photo dialog, video to the gallery
         * and audio to the recorder. Any other type opens a system chooser with request 101.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            if ("image/*".equals(acceptType)) {
                isCardPick = false;
                showPhotoPickDialog();
            } else if ("video/*".equals(acceptType)) {
                getVideoRoll();
            } else if ("audio/*".equals(acceptType)) {
                getAudioRoll();
            } else {
                Intent i;
                // Below KitKat any content type is requested; from KitKat on, the chooser offers
                // the image gallery.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("*/*");
                } else {
                    i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(Intent.createChooser(i, "选择文件"), 101);
            }
        }

        /**
         * Any earlier callback is answered with null first, so the WebView is not left waiting on
         * it, and then the new one is stored.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();

            // 以第一个匹配到的类型为准
            boolean image = false;
            boolean video = false;
            boolean audio = false;
            for (int i = 0; i < acceptTypes.length; i++) {
                if (acceptTypes[i].equals("image/*")) {
                    image = true;
                    break;
                } else if (acceptTypes[i].equals("video/*")) {
                    video = true;
                    break;
                } else if (acceptTypes[i].equals("audio/*")) {
                    audio = true;
                    break;
                }
            }
            if (image) {
                isCardPick = false;
                showPhotoPickDialog();
            } else if (video) {
                getVideoRoll();
            } else if (audio) {
                getAudioRoll();
            } else {
                Intent intent = fileChooserParams.createIntent();
                // Returning false after answering null tells the WebView that no chooser opened.
                // True means this code will answer uploadMessage later.
                try {
                    startActivityForResult(Intent.createChooser(intent, "选择文件"), 102);
                } catch (ActivityNotFoundException e) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                    TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Launches the release build of a WeChat mini program from its user name and page path.
     * Without WeChat installed, only an error tip is shown.
     */
    private void goWechatProgram(String id, String path) {
        if (MyIWXAPI.getInstance().isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = id; // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开开发版，体验版和正式版
            MyIWXAPI.getInstance().sendReq(req);
        } else {
            TipDialog.show("未安装微信", WaitDialog.TYPE.ERROR);
        }
    }

    /**
     * Starts a location fix after the permission check. For navigation, a destination must already
     * be stored. Without permission, a warning appears when isLocationDenied is set; otherwise
     * showPermissionTip asks for the permission.
     */
    private void checkLatAndLng() {
        if (getLocationType == LOCATION_2_NAVI) {//定位 设置为导航的时候，判断导航数据
            if (naviBean == null) {
                return;
            }
        }

        // mHandler is passed in, so location results can come back as messages for handleMsg.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //开始定位
            GzhApplication.getInstance().initLocation(mHandler);
        } else {
            if (isLocationDenied){
                TipDialog.show("请打开定位权限后再进行操作", WaitDialog.TYPE.WARNING);
            }else {
                showPermissionTip(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            }
        }
    }

    /**
     * Reads the last stored position and address parts from shared preferences and sends them to
     * the page as LocationBean JSON. The getLocation handler sets locationFunction together with
     * the web location type, so it is set whenever handleMsg calls this.
     */
    private void sendPosition2Web() {
        String lng = SharedPreferencesUtil.getString(MineToWebActivity.this, "longitude", "");
        String lat = SharedPreferencesUtil.getString(MineToWebActivity.this, "latitude", "");
        String country = SharedPreferencesUtil.getString(MineToWebActivity.this, "country", "");
        String province = SharedPreferencesUtil.getString(MineToWebActivity.this, "province", "");
        String city = SharedPreferencesUtil.getString(MineToWebActivity.this, "city", "");
        String street = SharedPreferencesUtil.getString(MineToWebActivity.this, "detailed", "");
        String area = SharedPreferencesUtil.getString(MineToWebActivity.this, "area", "");
        LocationBean bean = new LocationBean();

        // Failure means both coordinates are empty; the page then gets an empty string instead of
        // JSON.
        if (lat.isEmpty() && lng.isEmpty()) {
            ToastUtils.show("未开启定位权限，定位失败");
            // 定位失败时给js返回空字符串
            locationFunction.onCallBack("");
        } else {
            Gson gson = new Gson();
            bean.setLatitude(lat);
            bean.setLongitude(lng);
            bean.setCountry(country);
            bean.setProvince(province);
            bean.setCity(city);
            bean.setDetailed(street);
            bean.setArea(area);
            String content = gson.toJson(bean);
            Log.e("MineToWebActivity", "content---" + content);
            locationFunction.onCallBack(content);
        }
    }

    /**
     * Offers navigation through whichever of three map apps is installed, or shows a warning when
     * none is. The dialog is created once, and each time its options follow the latest install
     * checks.
     */
    private void turnNavi() {
        if (naviBean != null) {
            boolean gd = AppUtils.isAppInstalled("com.autonavi.minimap");
            boolean bd = AppUtils.isAppInstalled("com.baidu.BaiduMap");
            boolean tx = AppUtils.isAppInstalled("com.tencent.map");
            if (!gd && !bd && !tx) {
                TipDialog.show("请安装地图之后，再进行导航操作", WaitDialog.TYPE.WARNING);
            } else {
                if (mapsDialog == null) {
                    mapsDialog = new MapsDialog(mContext);
                }
                mapsDialog.setMapTyps(gd, bd, tx);
                mapsDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tvCancel:
                                if (mapsDialog != null && mapsDialog.isShowing()) {
                                    mapsDialog.dismiss();
                                }
                                break;
                            case R.id.tvBaiDu:
                                // Each option builds that app's URI scheme from the destination's
                                // latitude and longitude. It then pins the intent to the app's
                                // package, so only that app receives it.
                                StringBuffer stringBuffer = new StringBuffer("baidumap://map/navi?")
                                        .append("location=")
                                        .append(naviBean.getLatitude())
                                        .append(",")
                                        .append(naviBean.getLongitude())
                                        .append("&type=TIME");
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
                                intent.setPackage("com.baidu.BaiduMap");
                                startActivity(intent);// 启动调用
                                break;
                            case R.id.tvGaoDe:
                                StringBuffer stringBuffer1 = new StringBuffer("androidamap://")
                                        .append("navi?sourceApplication=")
                                        .append(mContext.getString(R.string.app_name))
                                        .append("&lat=")
                                        .append(naviBean.getLatitude())
                                        .append("&lon=")
                                        .append(naviBean.getLongitude())
                                        .append("&dev=")
                                        .append(1)
                                        .append("&style=")
                                        .append(0);

                                Intent bIntent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer1.toString()));
                                bIntent.addCategory("android.intent.category.DEFAULT");
                                bIntent.setPackage("com.autonavi.minimap");
                                startActivity(bIntent);
                                break;
                            case R.id.tvTengXun:
                                // This option also sends a start point, which is the current
                                // position held by GzhApplication, and the destination name.
                                StringBuffer sb = new StringBuffer("qqmap://map/routeplan?")
                                        .append("type=drive")
                                        .append("&from=")
                                        .append("")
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
                                Intent cIntent = new Intent("android.intent.action.VIEW", Uri.parse(sb.toString()));
                                cIntent.addCategory("android.intent.category.DEFAULT");
                                cIntent.setPackage("com.tencent.map");
                                startActivity(cIntent);
                                break;
                        }
                    }
                });
                mapsDialog.show();
            }
        }
    }

    /**
     * Asks for the storage permissions, then opens any openable file type with request 101. If
     * permission is denied, only a toast is shown.
     */
    private void pickFile() {
        PermissionX.init(this)
                .permissions(Constants.STORAGE_PERMISSION)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            Intent intent = new Intent("android.intent.action.GET_CONTENT");
                            intent.setType("*/*");//设置类型，任意类型，任意后缀
                            intent.addCategory("android.intent.category.OPENABLE");
                            startActivityForResult(intent, 101);
                        } else {
                            ToastUtils.show("请打开权限");
                        }

                    }
                });
    }

    /**
     * The dialog is created once, and its listeners are set again before each show. Cancelling it
     * answers the pending chooser callbacks with null, so the page's file input can be used again.
     */
    private void showPhotoPickDialog() {
        if (photoPickDialog == null) {
            photoPickDialog = new PhotoPickDialog(mContext);
        }
        photoPickDialog.setiGetPhotoWay(this);
        photoPickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        photoPickDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        photoPickDialog.show();
    }

    /**
     * Without camera permission the page gets an empty string at once. With permission,
     * CaptureActivity returns under Constants.REQUEST_CODE_SCAN.
     */
    private void turnScan() {
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        Intent intent = new Intent(this, CaptureActivity.class);
                        startActivityForResult(intent, Constants.REQUEST_CODE_SCAN);
                    } else {
                        scanFunction.onCallBack("");
                    }
                });
    }

    /**
     * Asks the server whether the user is identified before starting face capture. Code "2000"
     * with status "01" shows the real-name prompt, and any other status opens FaceHomeActivity
     * with request 99. Other codes and failures show an error tip, using the server's message when
     * it sends one.
     */
    private void turnFace() {
        WaitDialog.show(R.string.waiting);
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        gzhReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().ifUserIdentification(gzhReq).enqueue(new Callback<BaseRsp<ProblemListItem>>() {
            @Override
            public void onResponse(Call<BaseRsp<ProblemListItem>> call, Response<BaseRsp<ProblemListItem>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ProblemListItem> body = response.body();
                    if ("2000".equals(body.code)) {
                        WaitDialog.dismiss();
                        if ("01".equals(body.data.getStatus())) {
                            showNameDialog();
                        } else {
                            Intent intent = new Intent(MineToWebActivity.this, FaceHomeActivity.class);
                            startActivityForResult(intent, 99);
                        }
                    } else {
                        String message = "认证失败";
                        if (!TextUtils.isEmpty(body.msg)) {
                            message = body.msg;
                        }
                        TipDialog.show(message, WaitDialog.TYPE.ERROR);
                    }
                } else {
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
     * Sends the captured face data with the user's uuid for matching. The page gets code "1" only
     * when the server code is "2000" and data is "SUCCESS"; otherwise it gets code "0". An HTTP
     * error sends an empty string instead.
     */
    private void updateFace(String userInfo) {
        WaitDialog.show(R.string.waiting);
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        para.setFaceImage(userInfo);
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().faceMatch(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {

                    BaseReq baseReq = new BaseReq();
                    if ("2000".equals(response.body().code) && "SUCCESS".equals(response.body().data)) {
                        Log.i("MineToWebActivity", response.body().toString());
                        baseReq.setCode("1");
                        baseReq.setMsg("成功");
                    } else {
                        baseReq.setCode("0");
                        baseReq.setMsg("失败");
                    }
                    faceFunction.onCallBack(new Gson().toJson(baseReq));
                    WaitDialog.dismiss();
                } else {
                    faceFunction.onCallBack("");
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Routes each result by request code: 999 is the recorder, 99 the face page, REQUEST_CODE_SCAN
     * the scanner, and 102 or 101 a file chooser. A result with no data answers any pending
     * chooser callback with null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recording is handled here. Any other result code relies on the
        // branches below.
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                if (new File(audioPath).exists()) {
                    dealAudioMedia2(audioPath);
                } else {
                    TipDialog.show("音频上传失败", WaitDialog.TYPE.ERROR);
                    if (null != uploadMessage) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (null != mUploadMessage) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }
        }
        if (data != null) {
            // The face page reports success with result code 101. The face data is read from a
            // shared preference, not from the Intent.
            if (requestCode == 99 && resultCode == 101) { //人脸识别的返回
                String userInfo = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "BAIDU_FACE", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    updateFace(userInfo);
                } else {
                    TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
                }
            } else if (requestCode == Constants.REQUEST_CODE_SCAN) {//扫码结果回传给H5
                String content = data.getStringExtra("codedContent");
                if (scanFunction != null) {
                    if (content != null) {
                        scanFunction.onCallBack(content);
                    } else {
                        scanFunction.onCallBack("");
                    }
                }
            }
            // From Lollipop on, only request 102 is answered here: with the chosen Uri, or with an
            // empty array when nothing was picked or the result is not OK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (requestCode == 102) {
                    if (null == uploadMessage) {
                        return;
                    }
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    if (result != null) {
                        uploadMessage.onReceiveValue(new Uri[]{ result });
                    } else {
                        uploadMessage.onReceiveValue(new Uri[]{});
                    }
                    uploadMessage = null;

                }
            } else {
                // Before Lollipop, request 101 turns the picked content Uri into a file Uri
                // through getRealPath.
                if (requestCode == 101) {
                    if (null == mUploadMessage) {
                        return;
                    }
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    Uri resultUri = Uri.fromFile(new File(getRealPath(result)));
                    mUploadMessage.onReceiveValue(resultUri);
                    mUploadMessage = null;
                } else {
                    TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
                }
            }
        } else {
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Downloads only after the storage permissions are granted, and also accepts a granted list of
     * two entries. On denial it shows a warning.
     */
    private void checkAndDownload(String data) {
        PermissionX.init(this)
                .permissions(Constants.STORAGE_PERMISSION)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted || grantedList.size() == 2) {
                            downloadFile(data);
                        } else {
                            TipDialog.show("请打开权限再进行下载", WaitDialog.TYPE.WARNING);
                        }
                    }
                });
    }

    /**
     * Downloads bean.getUrl() to a path that AppUpdateUtils builds from "gzh", the current
     * milliseconds and bean.getType(). When the download finishes, it tries to open the file.
     */
    private void downloadFile(String data) {
        UrlBean bean = new Gson().fromJson(data, UrlBean.class);
        final String targetFilePath = AppUpdateUtils.getUserDownloadPath(MineToWebActivity.this, "gzh" + System.currentTimeMillis(), bean.getType());
        WaitDialog.show(R.string.downloading);

        // setup must run before getImpl is used.
        FileDownloader.setup(mContext);
        try {
            FileDownloader.getImpl().create(bean.getUrl())
                    .setPath(targetFilePath).setListener(new FileDownloadListener() {

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Progress is the fraction already downloaded: 512 of 2048 bytes shows 0.25.
                    WaitDialog.show((float) ((1.0 * soFarBytes) / totalBytes));
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    downloadFunction.onCallBack("2000");//下载成功
                    TipDialog.show(R.string.download_done, WaitDialog.TYPE.SUCCESS);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(mContext,
                                    "cn.elnora.hbzw.szhr.fileprovider",
                                    new File(targetFilePath));
                        } else {
                            uri = Uri.fromFile(new File(targetFilePath).getParentFile());//获取文件所在目录
                        }
                        intent.setDataAndType(uri, CommenUtils.getMIMEType(targetFilePath));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Shown when no app can open the file. The download has already succeeded,
                        // and the page has already received "2000".
                        TipDialog.show("请在文件管理器中打开文件", WaitDialog.TYPE.WARNING);
                    }
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    downloadFunction.onCallBack("3000");//下载失败
                    TipDialog.show(R.string.error);
                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("MineToWebActivity", e.getMessage());
            TipDialog.show(R.string.error);
        }
    }

    /**
     * Looks up the MediaStore DATA column for the Uri, and returns null when the query finds no
     * row.
     */
    private String getRealPath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
        String filePath = null;
        if (cursor != null && cursor.moveToFirst()) {
            filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return filePath;
    }


    /**
     * 相机
     */
    @Override
    public void byCamera() {


        //拍照
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .isCompress(true)// 是否压缩 true or false
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .hideBottomControls(true)
                .theme(R.style.picture_default_style)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    // isCardPick decides where the photo goes: as base64 to cardFunction, or as a
                    // file Uri to the chooser callback. Only the first item is used.
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (isCardPick){
                            uploadBase64(result.get(0));
                        }else {
                            uploadImg(result.get(0));
                        }

                    }

                    // Cancelling answers both chooser callbacks with null.
                    @Override
                    public void onCancel() {
                        if (null != uploadMessage) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (null != mUploadMessage) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });

        // The dialog is dismissed, not cancelled. Its cancel listener therefore does not answer
        // the callbacks that the picker result still needs.
        if (photoPickDialog != null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }

    /**
     * Works out the image path like uploadImg, base64-encodes the file and sends it to the page as
     * CardImgBean JSON. Errors while building the reply are only logged.
     */
    private void uploadBase64(LocalMedia file) {
        String realPath = "";
        if (file.isCut() && !file.isCompressed()) {
            //裁剪过
            realPath = file.getCutPath();
        } else if (file.isCompressed() || (file.isCut() && file.isCompressed())) {
            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            realPath = file.getCompressPath();
        } else {
            //原图
            realPath = file.getPath();
        }
        if (TextUtils.isEmpty(realPath) || realPath.contains("content://")) {
            //路径为空或是content uri时改用真实路径
            realPath = file.getRealPath();
        }
        if (realPath.contains("content://")) {
            //如果是content uri就获取绝对路径
            realPath = CommenUtils.getRealPathFromUri(mContext, Uri.parse(realPath));
        }
        String base64data = CommenUtils.imageToBase64(realPath);
        if (null != cardFunction) {
            try {
                CardImgBean imgBean = new CardImgBean();
                imgBean.setImageBase64(base64data);
                String json = GsonUtils.toJson(imgBean);
                cardFunction.onCallBack(json);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Works out the image path and gives a file Uri to whichever chooser callback is pending. If
     * the file is missing, it shows an error tip and answers with null.
     */
    private void uploadImg(LocalMedia file) {
        String realPath = "";
        if (file.isCut() && !file.isCompressed()) {
            //裁剪过
            realPath = file.getCutPath();
        } else if (file.isCompressed() || (file.isCut() && file.isCompressed())) {
            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            realPath = file.getCompressPath();
        } else {
            //原图
            realPath = file.getPath();
        }
        if (TextUtils.isEmpty(realPath) || realPath.contains("content://")) {
            //路径为空或是content uri时改用真实路径
            realPath = file.getRealPath();
        }
        if (realPath.contains("content://")) {
            //如果是content uri就获取绝对路径
            realPath = CommenUtils.getRealPathFromUri(mContext, Uri.parse(realPath));
        }
        File imageFile = new File(realPath);
        if (imageFile.exists()) {
            Uri uri = Uri.fromFile(imageFile);
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            }
            if (null != uploadMessage) {
                Uri[] uris = new Uri[1];
                uris[0] = uri;
                uploadMessage.onReceiveValue(uris);
                uploadMessage = null;
            }
        } else {
            TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    /**
     * 相册
     */

    @Override
    public void byAlbum() {

        // Single-choice gallery pick with compression on; results go the same way as in byCamera.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .hideBottomControls(true)
                .isCompress(true)//开启压缩
                .selectionMode(PictureConfig.SINGLE)//单选
                .theme(R.style.picture_default_style)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (uploadMessage == null) {
                            Log.e("zhijianban", "byAlbum 2");
                        }
                        if (isCardPick){
                            uploadBase64(result.get(0));
                        }else {
                            uploadImg(result.get(0));
                        }

                    }

                    @Override
                    public void onCancel() {
                        if (null != uploadMessage) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (null != mUploadMessage) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
        if (photoPickDialog != null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }

    /**
     * Receives the real-name dialog's answer. "a" opens CertificationActivity; any other value
     * does nothing.
     */
    @Override
    public void getString(String value) {
        if ("a".equals(value)) {
            Intent intent = new Intent(mContext, CertificationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Creates a new dialog on each call and sends its answer to getString.
     */
    @Override
    public void showNameDialog() {
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    /**
     * Works like showNameDialog, but with the face-verification text.
     */
    @Override
    public void showFaceDialog() {
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void goFaceWithResult(GzhAppItem item) {

    }

    /**
     * 支付宝支付，在子线程中调用并把结果发回主线程。
     *
     * @param orderInfo H5传入的订单信息
     */
    private void alipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, so its result map goes to mHandler as
                // SDK_PAY_FLAG for handleMsg.
                PayTask alipay = new PayTask(MineToWebActivity.this);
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
     * Plain message dialog with one confirm button; onDismiss may be null.
     */
    private void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    private void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    /**
     * The album save runs on a worker thread, and message 1003 carries the saved File, or null,
     * back to handleMsg.
     */
    public void bitmap2Path(Bitmap bitmap) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File save2Album = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG);
                Message msg = Message.obtain();
                msg.what = 1003;
                msg.obj = save2Album;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Glide decodes the image at the URL into a Bitmap. On success bitmap2Path saves it; on
     * failure a tip shows at once. Glide.with(this) ties the load to this activity.
     */
    private void saveImage(String imageUrl) {
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        bitmap2Path(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        TipDialog.show("保存失败");
                    }
                });
    }

    /**
     * An empty address shows a toast. Otherwise this sets the download folder and opens
     * DownloadFragment, and a "contextLength=" parameter supplies the expected size. Example:
     * "app.apk?contextLength=2048&v=3" gives "2048&v=3", which is cut at "&" and passes 2048.
     * Without the parameter, 0 is passed.
     */
    private void getDownloadApp(String url) {
        if (TextUtils.isEmpty(url)) ToastUtils.show("请求错误，请重试");
        else {
            // This is a static field on AppUpdateUtils, so the folder also applies to later
            // downloads through that class.
            AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";

            if (url.contains("contextLength=")) {
                int start = url.indexOf("contextLength=") + "contextLength=".length();
                // size must be a decimal number, or Long.valueOf throws.
                String size = url.substring(start).split("&")[0];
                if (!TextUtils.isEmpty(size)) {
                    //使用dialogFragment显示进度
                    DownloadFragment.showFragment(this, false,
                            url, "towncontrol",
                            "\n请稍后...\n", "cn.elnora.hbzw.szhr", null,
                            Long.valueOf(size));
                    return;
                }
            }

            DownloadFragment.showFragment(this, false,
                    url, "towncontrol",
                    "\n请稍后...\n", "cn.elnora.hbzw.szhr", null,
                    0);
        }

    }

    private void getOpenApp(String data) {
        try {
            UrlBean bean = new Gson().fromJson(data, UrlBean.class);
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(bean.getAndroid_Scheme() + "://"));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ActivityNotFoundException) {
                ToastUtils.show("还未安装应用");
            } else {
                ToastUtils.show("出错了，请重试");
            }
        }

    }

}
