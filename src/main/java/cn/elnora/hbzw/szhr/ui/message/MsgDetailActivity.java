/*
 * Shows a pushed message or news item in an embedded WebView and reports back to the caller
 * whether anything was done on it. initView binds the views and configures the WebView. initData,
 * or onNewIntent when the activity is reused, then picks the page from the launching intent: type
 * 2 loads the given url, and any other type builds a news-page URL from the id and also asks the
 * server for the item's summary. The intent's isShow flag decides whether the share icon appears,
 * whether a userId parameter is added and whether the operation bar shows once loading reaches
 * 100%. Leaving through the back icon or the back key sets result 101 when hasOperate is true and
 * 100 otherwise.
 */
package cn.elnora.hbzw.szhr.ui.message;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.NotifyDetailCmsNews;
import cn.elnora.hbzw.szhr.data.NotifyDetailRsp;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.dialog.MyDialogClickListener;
import cn.elnora.hbzw.szhr.utils.MyIWXAPI;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.TrackingUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgDetailActivity extends BaseActivity implements MyDialogClickListener {

    private ImageView ivBack, ivShare;
    private WebView webview;
    private ProgressBar progressBar;
    /**
     * uuid is the message id from the intent. url holds the page address without any userId
     * parameter. summary may come from the intent or, later, from getNotifyDetail.
     */
    private String uuid, url, title, summary;
    private TextView etInput, tvAgreeNum;
    private ImageView ivCollection, ivComment, ivAgree;
    private FrameLayout frame;
    private LinearLayout llOperate;
    private boolean isCollection;
    /**
     * isShow stays false unless a non-type-2 intent carries isShow=true; the WebChromeClient reads
     * it when loading completes to decide whether llOperate appears.
     */
    private boolean isShow = false;
    private String parentUuid;
    private View contentView;
    private RecyclerView recycleView;
    private PopupWindow popupWindow;
    /**
     * hasOperate picks the result code on exit, and both entry paths reset it to false.
     */
    private boolean hasOperate;
    private NotifyDetailCmsNews cmsNews;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // 101 tells the caller something was done here and 100 that nothing was;
                // onBackPressed returns the same codes, so both exits agree.
                setResult(hasOperate ? 101 : 100);
                finish();
                break;
            case R.id.ivShare:
                // The share icon only checks for the WeChat app here and shows an error tip when
                // it is missing.
                if (!MyIWXAPI.getInstance().isWXAppInstalled()) {
                    TipDialog.show("未安装微信", WaitDialog.TYPE.ERROR);
                }
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Appends the current time in milliseconds to type. For example, type "webpage" at time 123
     * gives "webpage123", and a null type gives just "123".
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        setResult(hasOperate ? 101 : 100);
        finish();
    }

    @Override
    protected void initData() {
        // Reset before the intent is read, so a fresh screen starts from result code 100.
        hasOperate = false;
        Intent intent = getIntent();
        if (intent != null) {
            // Without an id extra no page is loaded; only the tracking check below runs.
            if (intent.hasExtra("id")) {
                int type = getIntent().getIntExtra("type", 0);
                // Type 2 carries a ready-made url. Every other type is treated as a news item
                // whose page address is built from the id.
                if (type == 2) {
                    uuid = intent.getStringExtra("id");
                    url = getIntent().getStringExtra("url");
                    webview.loadUrl(url);
                } else {
                    uuid = intent.getStringExtra("id");
                    // The request is asynchronous, so the isShow branch below sets summary from
                    // the intent before the response arrives; the server value is used only if
                    // that leaves summary empty.
                    getNotifyDetail();
                    isShow = intent.getBooleanExtra("isShow", false);
                    url = "http://h5.news.example/#/pages/news/news?category=1";
                    // For id "abc" the built address is the base URL plus "&refnum=abc". url keeps
                    // this form, while the address actually loaded may also gain a userId
                    // parameter.
                    StringBuilder buffUrl = new StringBuilder(url);
                    buffUrl.append("&refnum=").append(uuid);
                    url = buffUrl.toString();
                    if (isShow) {
                        title = intent.getStringExtra("title");
                        summary = intent.getStringExtra("summary");
                        ivShare.setVisibility(View.VISIBLE);
                        // The userId comes from the "uuid" preference, empty when that is absent,
                        // and is appended only to the loaded address, not to the url field.
                        buffUrl.append("&userId=").append(SharedPreferencesUtil.getString(MsgDetailActivity.this, "uuid", ""));
                    }
                    Log.i("MsgDetailActivity", "append===" + buffUrl);
                    webview.loadUrl(buffUrl.toString());
                }
                isCollection = false;
            }
        }
        // An absent or empty opType extra is treated as an entry from a push message and logged as
        // an app activation event.
        if (intent != null) {
            String opType = intent.hasExtra("opType") ? intent.getStringExtra("opType") : "";
            if (TextUtils.isEmpty(opType)) {
                TrackingUtils.tracking("从推送消息进入APP", "从推送消息进入APP", "active_app", "");
            }
        }
    }

    /**
     * Fetches the notice detail for the current uuid. On a successful response with code "2000" it
     * copies the server summary into summary, but only if summary is still empty. Failures are
     * ignored and leave the fields unchanged.
     */
    private void getNotifyDetail() {
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setUuid(uuid);
        req.setBizPara(para);
        req.setPagePara(new Object());
        RetrofitManager.getInstance().getService().getNoticeDetail(req).enqueue(new Callback<BaseRsp<NotifyDetailRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<NotifyDetailRsp>> call, Response<BaseRsp<NotifyDetailRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<NotifyDetailRsp> body = response.body();
                    if (body != null && "2000".equals(body.code)) {
                        NotifyDetailRsp data = body.data;
                        if (data != null) {
                            if (TextUtils.isEmpty(summary))
                                summary = data.getCmsNews().getSummary();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<NotifyDetailRsp>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity hides the operation bar first, so the bar reappears only after the new
        // page reaches 100% and only if the new intent sets isShow.
        if (llOperate != null)
            llOperate.setVisibility(View.GONE);
        hasOperate = false;
        if (intent != null) {
            if (intent.hasExtra("id")) {
                int type = intent.getIntExtra("type", 0);
                if (type == 2) {
                    uuid = intent.getStringExtra("id");
                    url = intent.getStringExtra("url");
                    webview.loadUrl(url);
                } else {
                    uuid = intent.getStringExtra("id");
                    // Cleared so the previous message's summary is not kept and getNotifyDetail
                    // can fill it for the new id.
                    summary = null;
                    getNotifyDetail();
                    isShow = intent.getBooleanExtra("isShow", false);
                    url = "http://h5.news.example/#/pages/news/news?category=1";
                    StringBuilder buffUrl = new StringBuilder(url);
                    buffUrl.append("&refnum=").append(uuid);
                    url = buffUrl.toString();
                    if (isShow) {
                        title = intent.getStringExtra("title");
                        summary = intent.getStringExtra("summary");
                        ivShare.setVisibility(View.VISIBLE);
                        buffUrl.append("&userId=").append(SharedPreferencesUtil.getString(MsgDetailActivity.this, "uuid", ""));
                    }
                    Log.i("MsgDetailActivity", "append===" + buffUrl);
                    webview.loadUrl(buffUrl.toString());
                }
                isCollection = false;
            }
        }
        if (intent != null) {
            String opType = intent.hasExtra("opType") ? intent.getStringExtra("opType") : "";
            if (TextUtils.isEmpty(opType)) {
                TrackingUtils.tracking("从推送消息进入APP", "从推送消息进入APP", "active_app", "");
            }
        }
    }

    @Override
    protected void initView() {
        // initData uses webview and ivShare, so the bindings below must exist before it runs.
        View statusBar = findViewById(R.id.statusbar);
        ImmersionBar.with(this).statusBarView(statusBar)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);
        webview = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.blue)));
        llOperate = findViewById(R.id.llOperate);
        etInput = findViewById(R.id.etInput);
        ivCollection = findViewById(R.id.ivCollection);
        ivComment = findViewById(R.id.ivComment);
        ivAgree = findViewById(R.id.ivAgree);
        etInput.setOnClickListener(this);
        ivCollection.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        ivAgree.setOnClickListener(this);
        tvAgreeNum = findViewById(R.id.tvAgreeNum);
        frame = findViewById(R.id.frame);
        // A wide viewport with overview mode fits the page to the screen width. Zoom works by
        // gesture while the on-screen zoom buttons stay hidden.
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否自动开启图片加载功能
        webSettings.setLoadsImagesAutomatically(true);
        // Lets the loaded pages use DOM storage (localStorage and sessionStorage).
        webSettings.setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("WebViewActivity", url);
                view.loadUrl(url);
                return true;
            }

            // 证书校验失败时中止加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar is shown and updated. At 100 the bar is hidden but keeps its
                // space (INVISIBLE), and the operation bar appears only for isShow pages.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    // 更新加载进度
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);

                    if (isShow) {
                        llOperate.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    @Override
    public void clickOnView(int id) {

    }
}
