/*
 * Runs the app's launch screen. It blocks rooted devices, shows a terms dialog until the user
 * accepts it, and then starts a countdown on the shared mHandler. On its first tick the countdown
 * loads a server-chosen splash image. When it ends, or the user taps skip or the image, it opens
 * either the intro screen or the main screen. Acceptance also writes display flags from a remote
 * config request, refreshes a stored login token, and initialises push and WeChat sharing on a
 * background thread.
 */
package cn.elnora.hbzw.szhr.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.AppConfig;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.PagePara;
import cn.elnora.hbzw.szhr.data.PagePara2;
import cn.elnora.hbzw.szhr.data.SplashBean;
import cn.elnora.hbzw.szhr.data.TokenBean;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.GzhListRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.dialog.AgreementDialog;
import cn.elnora.hbzw.szhr.ui.dialog.MyDialogClickListener;
import cn.elnora.hbzw.szhr.ui.introduce.IntroduceActivity;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.MyIWXAPI;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MyDialogClickListener so the agreement dialog's buttons report back through
 * clickOnView.
 */
public class SplashActivity extends BaseActivity implements MyDialogClickListener {
    private TextView tvSecond;
    private LinearLayout llSkip;
    /**
     * Remaining countdown ticks. Both start paths set it to 5 just before posting the first
     * message, and handleMsg counts it down.
     */
    private int count;
    private ImageView ivSplash;

    /**
     * Created lazily on the first launch that still needs agreement and reused if initData runs
     * again.
     */
    private AgreementDialog agreementDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Click handler for the splash image and the skip area, both registered in initView.
     */
    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivSplash:
            case R.id.llSkip:
                // Removes the pending countdown message first, so that handleMsg cannot call
                // goNext a second time after this tap has already navigated away and finished the
                // activity.
                mHandler.removeMessages(0);
                goNext();
                break;
        }
    }

    @Override
    protected void initData() {
        // If either CommenUtils root check returns true, a toast says rooted phones are not
        // supported and the process exits at once, so nothing else in this screen runs.
        if (CommenUtils.checkRootWhichSU() || CommenUtils.CheckRootPathSU()) {
            ToastUtils.show("不支持在Root环境的手机上运行");
            System.exit(0);
        } else {
            // "isFirst" stays true until goNext clears it. Until the countdown ends or is skipped,
            // each launch shows the agreement dialog again. The rest of startup waits for the Yes
            // button in clickOnView.
            if (SharedPreferencesUtil.getBoolean(GzhApplication.applicationContext, "isFirst", true)) {
                if (null == agreementDialog) {
                    agreementDialog = new AgreementDialog(mContext);
                    agreementDialog.setLeftText("暂不同意");
                    agreementDialog.setMyDialogClickListener(SplashActivity.this);
                }
                agreementDialog.show();
            } else {
                // Same startup sequence as the tvYes branch of clickOnView: config flags, SDK
                // setup, then a 5-tick countdown starting immediately.
                checkAppConfig();//个性化配置
                initSDK();
                count = 5;
                mHandler.sendEmptyMessage(0);
            }
        }

    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fullScreen(true)
                .statusBarDarkFont(true)
                .init();
        // Views are looked up here; handleMsg and the image callbacks null-check them before use.
        tvSecond = findViewById(R.id.tvSecond);
        llSkip = findViewById(R.id.llSkip);
        llSkip.setOnClickListener(this);
        ivSplash = findViewById(R.id.ivSplash);
        ivSplash.setOnClickListener(this);
    }

    /**
     * Fetches the splash picture list with status "1" and type "01", page 1 of 10, sorted by id
     * descending, and shows the first row, which is the highest id. An empty list, a non-2000
     * code, an HTTP error or a network failure all fall back to the bundled bg_splash image.
     */
    private void getSplashImage() {
        final GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setCfgPicStatus("1");
        bizPara.setCfgPicType("01");
        gzhReq.setBizPara(bizPara);
        PagePara2 pagePara2 = new PagePara2();
        pagePara2.setPageIndex(1);
        pagePara2.setPageSize(10);
        pagePara2.setSortType("DESC");
        pagePara2.setSortField("id");
        gzhReq.setPagePara(pagePara2);
        RetrofitManager.getInstance().getService().getSplashPic(gzhReq)
                .enqueue(new Callback<BaseRsp<GzhListRsp<SplashBean>>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<GzhListRsp<SplashBean>>> call, Response<BaseRsp<GzhListRsp<SplashBean>>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<GzhListRsp<SplashBean>> baseRsp = response.body();
                            if (baseRsp != null && "2000".equals(baseRsp.code)) {
                                GzhListRsp<SplashBean> gzhListRsp = baseRsp.data;
                                if (gzhListRsp.getRows() != null && gzhListRsp.getRows().size() > 0) {
                                    SplashBean splashBean = gzhListRsp.getRows().get(0);
                                    // The reply can arrive after goNext has finished the activity,
                                    // so Glide is only called while the activity is not finishing.
                                    if (ivSplash != null && mContext != null && SplashActivity.this != null && !SplashActivity.this.isFinishing()) {
                                        Glide.with(mContext)
                                                .load(splashBean.getCfgPicUrl())
                                                .centerCrop()
                                                .into(ivSplash);
                                    }
                                } else {
                                    if (ivSplash != null && mContext != null && SplashActivity.this != null && !SplashActivity.this.isFinishing()) {
                                        Glide.with(mContext)
                                                .load(R.mipmap.bg_splash)
                                                .centerCrop()
                                                .into(ivSplash);
                                    }
                                }
                            } else {
                                if (ivSplash != null && mContext != null && SplashActivity.this != null && !SplashActivity.this.isFinishing()) {
                                    Glide.with(mContext)
                                            .load(R.mipmap.bg_splash)
                                            .centerCrop()
                                            .into(ivSplash);
                                }
                            }
                        } else {
                            if (ivSplash != null && mContext != null && SplashActivity.this != null && !SplashActivity.this.isFinishing()) {
                                Glide.with(mContext)
                                        .load(R.mipmap.bg_splash)
                                        .centerCrop()
                                        .into(ivSplash);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<GzhListRsp<SplashBean>>> call, Throwable t) {
                        if (ivSplash != null && mContext != null && SplashActivity.this != null && !SplashActivity.this.isFinishing()) {
                            Glide.with(mContext)
                                    .load(R.mipmap.bg_splash)
                                    .centerCrop()
                                    .into(ivSplash);
                        }
                    }
                });
    }

    /**
     * 请求个性化配置
     */
    private void checkAppConfig() {
        //1.先设为默认值
        SharedPreferencesUtil.putBoolean(GzhApplication.applicationContext, "GRAY_FLAG", false);
        // Defaults are written before the request: gray mode off, caring mode on. If the request
        // fails, or the list lacks an entry, these values remain. SJT_FLAG gets no default here
        // and keeps whatever was stored before.
        SharedPreferencesUtil.putBoolean(GzhApplication.applicationContext, "CARING_MODE_FLAG", true);

        //2.加载APP端系统配置
        BizPara bizPara = new BizPara();
        bizPara.setCategory("APP端系统配置");
        GzhReq gzhReq = new GzhReq();
        gzhReq.setBizPara(bizPara);
        PagePara pagePara = new PagePara();
        pagePara.setPageIndex(1);
        pagePara.setPageSize(10);
        gzhReq.setPagePara(pagePara);
        RetrofitManager.getInstance().getService().getAttrConfigByCode2(gzhReq)
                .enqueue(new Callback<BaseRsp<GzhListRsp<AppConfig>>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<GzhListRsp<AppConfig>>> call, Response<BaseRsp<GzhListRsp<AppConfig>>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<GzhListRsp<AppConfig>> baseRsp = response.body();
                            // Only a body code of "2000" is processed; any other code leaves the
                            // defaults above in place.
                            if ("2000".equals(baseRsp.code)) {
                                List<AppConfig> lists = baseRsp.data.getRows();
                                if (null != lists && lists.size() > 0) {
                                    for (int i = 0; i < lists.size(); i++) {
                                        AppConfig appConfig = lists.get(i);
                                        Log.e("retrofitBack devuser", appConfig.getCode() + "---" + appConfig.getContent() + "---" + appConfig.getActive());
                                        // Each known code maps to a boolean that is true only when
                                        // active equals 1. For example, active 0 or 2 both store
                                        // false. Unknown codes are ignored, and a later duplicate
                                        // code overwrites an earlier one.
                                        if ("GRAY_FLAG".equals(appConfig.getCode())) {
                                            SharedPreferencesUtil.putBoolean(GzhApplication.applicationContext, "GRAY_FLAG", 1 == appConfig.getActive());
                                        } else if ("CARING_MODE_FLAG".equals(appConfig.getCode())) {
                                            SharedPreferencesUtil.putBoolean(GzhApplication.applicationContext, "CARING_MODE_FLAG", 1 == appConfig.getActive());
                                        } else if ("SJT_FLAG".equals(appConfig.getCode())) {
                                            SharedPreferencesUtil.putBoolean(GzhApplication.applicationContext, "SJT_FLAG", 1 == appConfig.getActive());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<GzhListRsp<AppConfig>>> call, Throwable t) {

                    }
                });
    }

    /**
     * 静默登录
     */
    private void silentLogin() {
        // checkLoginInfo returns true when no uuid is stored, so the token refresh runs only when
        // a uuid exists.
        if (!checkLoginInfo()) {
            GzhReq gzhReq = new GzhReq();
            BizPara bizPara = new BizPara();
            // Sends the stored token, or an empty string if none is saved, to be exchanged for a
            // new one.
            bizPara.setToken(SharedPreferencesUtil.getString(this, "token", ""));
            gzhReq.setBizPara(bizPara);
            RetrofitManager.getInstance().getService()
                    .silentLogin(gzhReq)
                    .enqueue(new Callback<BaseRsp<TokenBean>>() {
                        @Override
                        public void onResponse(Call<BaseRsp<TokenBean>> call, Response<BaseRsp<TokenBean>> response) {
                            if (response.isSuccessful()) {
                                BaseRsp<TokenBean> baseRsp = response.body();
                                // A "2000" reply replaces the stored token. Any other code clears
                                // the saved identity through clearUserInfo. An HTTP error or
                                // network failure changes nothing.
                                if (baseRsp.code.equals("2000")) {
                                    TokenBean tokenBean = baseRsp.data;
                                    SharedPreferencesUtil.putString(SplashActivity.this, "token", tokenBean.getToken());
                                } else {
                                    //自动退出登录, 清空就好
                                    clearUserInfo();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseRsp<TokenBean>> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Removes the seven stored user keys: uuid, im_uuid, token, USER_USCC, USER_TYPE, user_idcard
     * and user_phone.
     */
    private void clearUserInfo() {
        SharedPreferencesUtil.remove(mContext, "uuid");
        SharedPreferencesUtil.remove(mContext, "im_uuid");
        SharedPreferencesUtil.remove(mContext, "token");
        SharedPreferencesUtil.remove(mContext, "USER_USCC");
        SharedPreferencesUtil.remove(mContext, "USER_TYPE");
        SharedPreferencesUtil.remove(mContext, "user_idcard");
        SharedPreferencesUtil.remove(mContext, "user_phone");
    }

    private void userlogout() {
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setUuids(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        gzhReq.setBizPara(bizPara);

        RetrofitManager.getInstance().getService()
                .userLogout(gzhReq)
                .enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                        if (response.isSuccessful()) {
                            BaseRsp baseRsp = response.body();
                            if (baseRsp != null && "2000".equals(baseRsp.code)) {
                                SharedPreferencesUtil.remove(mContext, "uuid");
                                SharedPreferencesUtil.remove(mContext, "im_uuid");
                                SharedPreferencesUtil.remove(mContext, "token");
                                SharedPreferencesUtil.remove(mContext, "USER_USCC");
                                SharedPreferencesUtil.remove(mContext, "USER_TYPE");
                                SharedPreferencesUtil.remove(mContext, "user_idcard");
                                SharedPreferencesUtil.remove(mContext, "user_phone");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp> call, Throwable t) {

                    }
                });
    }

    @Override
    protected void handleMsg(Message msg) {
        // Reveals the skip control on the first tick if the layout left it hidden.
        if (null != llSkip && !llSkip.isShown()) {
            llSkip.setVisibility(View.VISIBLE);
        }
        if (null != tvSecond) {
            // Shows the value before the decrement. Starting from 5, ticks display 5S, 4S, 3S, 2S
            // and 1S about one second apart. The tick showing 1S drops count to 0 and navigates at
            // once, about four seconds after the start.
            tvSecond.setText(count + "S");
        }
        if (--count > 0) {
            // After the first tick's decrement count is 4, so the splash image request is made
            // exactly once per countdown.
            if (count == 4) {
                // 获取闪屏页
                getSplashImage();
            }
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            mHandler.removeMessages(0);
            goNext();
        }
    }

    /**
     * Chooses the next screen and finishes this one so Back does not return to the splash.
     */
    private void goNext() {
        Intent intent = null;
        // The first completed launch clears "isFirst" and opens IntroduceActivity. Every later
        // launch opens MainActivity. Clearing the flag here also stops the agreement dialog from
        // appearing on later launches.
        if (SharedPreferencesUtil.getBoolean(GzhApplication.applicationContext, "isFirst", true)) {
            SharedPreferencesUtil.putBoolean(GzhApplication.applicationContext, "isFirst", false);
            intent = new Intent(mContext, IntroduceActivity.class);
        } else {
            intent = new Intent(mContext, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void clickOnView(int viewId) {
        switch (viewId) {
            // Declining dismisses the dialog and terminates the process. "isFirst" stays true, so
            // the dialog appears again on the next launch.
            case R.id.tvNo:
                if (agreementDialog != null && agreementDialog.isShowing()) {
                    agreementDialog.dismiss();
                }
                finish();
                System.exit(0);
                break;
            case R.id.tvYes:
                if (agreementDialog != null && agreementDialog.isShowing()) {
                    agreementDialog.dismiss();
                }
                checkAppConfig();//个性化配置
                initSDK();
                count = 5;
                mHandler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * 个推初始化
     */
    private void initSDK() {
        // silentLogin only enqueues an asynchronous request, so it can run on the calling thread
        // before the background work starts.
        silentLogin();

        // The push SDK setup, its debug logger, badge reset and WeChat sharing init run on a plain
        // background thread, so the countdown does not wait for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //初始化个推
                PushManager.getInstance().initialize(GzhApplication.applicationContext);
                PushManager.getInstance().setDebugLogger(GzhApplication.applicationContext, new IUserLoggerInterface() {
                    @Override
                    public void log(String s) {
                        //输出推送 SDK 调试日志
                        Log.i("PUSH_LOG", s);
                    }
                });

                PushManager.getInstance().setBadgeNum(GzhApplication.applicationContext, 0);

                //初始化微信分享
                MyIWXAPI.init(GzhApplication.applicationContext);

                PushManager.getInstance().setBadgeNum(GzhApplication.applicationContext, 0);
            }
        }).start();
    }


    @Override
    public boolean checkLoginInfo() {
        // Returns true when the stored uuid is empty or missing, meaning no user identity is
        // saved.
        return TextUtils.isEmpty(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
    }
}
