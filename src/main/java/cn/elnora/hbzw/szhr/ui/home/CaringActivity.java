/*
 * Builds a care-mode home screen: a weather card based on the stored location, a two-column grid
 * of recommended apps, and a list of apps grouped by type. initData fills them with two
 * independent requests. App taps go through TrackingUtils with this activity as the UICallBack.
 * That callback can ask it to show a real-name or face prompt, or to run face capture before
 * opening an app. On the face path it stores the tapped app, launches capture, uploads the image
 * for matching and, on a match, opens that app's authorization page. A scroll listener with a 100
 * ms timer swaps two floating buttons while the page moves.
 */
package cn.elnora.hbzw.szhr.ui.home;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.CareIndexBean;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.WeatherInfoBean;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.MyOnItemClickListener;
import cn.elnora.hbzw.szhr.ui.adapter.TopAdapter;
import cn.elnora.hbzw.szhr.ui.adapter.TypeAppAdapter;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.dialog.CommenTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.TypePwdDialog;
import cn.elnora.hbzw.szhr.ui.dialog.UICallBack;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.scene.SceneActivity;
import cn.elnora.hbzw.szhr.ui.view.MyScrollView;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.ToastUtils;
import cn.elnora.hbzw.szhr.utils.TrackingUtils;

import com.blankj.utilcode.util.ResourceUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the UICallBack for app-item handling and as the listener for the tip dialogs it opens.
 */
public class CaringActivity extends BaseActivity implements UICallBack, TypePwdDialog.TypePwdDialogListener {
    private TypeAppAdapter appAdapter;
    private TopAdapter topAdapter;
    private RecyclerView topRecyclerView;
    private RecyclerView recyclerView;
    private ConstraintLayout ctTitle;
    private FrameLayout flBack;
    private MyScrollView scrollView;
    private ImageView ivChange, ivChange2, ivBack;
    private TextView tvLocation;
    private TextView tvTemp;
    private TextView tvWeather;
    private TextView tvTips;
    private TextView tvReal;
    private TextView tvWind;
    private TextView tvHumidity;
    private ImageView ivTemp;
    /**
     * Location values read from preferences in initData and sent with the weather request.
     */
    private String lon, lat, city, district;
    /**
     * App picked for face verification. goFaceWithResult sets it and getNewUrl reads it after a
     * match, so it must be set before any upload.
     */
    private GzhAppItem clickToWebApp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_caring;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {
        int id = v.getId();
        // The back arrow and both floating buttons all close the screen.
        if (id == R.id.iv_back || id == R.id.iv_change || id == R.id.iv_change2) {
            finish();
        }
    }

    @Override
    protected void initData() {
        // Missing keys give empty strings, which getWeather then treats as having no location.
        lat = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "latitude", "");
        lon = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "longitude", "");
        city = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "city", "");
        district = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "area", "");
        getWeather();
        getData();
    }

    /**
     * True while a finger is on the scroll view. While it is set, scroll events do not restart the
     * timer.
     */
    boolean isDragState = false;
    int currentState = 1;
    private static final int SCROLL_STATE_IDLE = 1;
    private static final int SCROLL_STATE_SCROLL = 2;
    /**
     * Fires once, 100 ms after its last start; ticks are ignored. Each scroll event cancels and
     * restarts it, so idle returns only after 100 ms without scrolling, e.g. events at 0, 40 and
     * 80 ms make it fire at 180 ms.
     */
    private CountDownTimer scrollCountTimer = new CountDownTimer(100, 1) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            setScrollState(SCROLL_STATE_IDLE);
        }
    };

    /**
     * IDLE shows the first button and hides the second. SCROLL does the reverse. Any other value
     * changes nothing.
     */
    private void setScrollState(int state) {
        switch (state) {
            case SCROLL_STATE_IDLE:
                ivChange.setVisibility(View.VISIBLE);
                ivChange2.setVisibility(View.GONE);
                break;
            case SCROLL_STATE_SCROLL:
                ivChange.setVisibility(View.GONE);
                ivChange2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initView() {
        ctTitle = findViewById(R.id.ll_header);
        flBack = findViewById(R.id.fl_back);
        ImmersionBar.with(this)
                .fullScreen(true)
                .statusBarDarkFont(false)
                .titleBar(ctTitle)
                .init();
        // Applies the same title-bar offset to the back frame, so both the header and the back
        // button sit clear of the status bar.
        ImmersionBar.with(this).titleBar(flBack).init();
        topRecyclerView = findViewById(R.id.top_recycler_view);
        recyclerView = findViewById(R.id.recycler_view);
        topRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvLocation = findViewById(R.id.tv_location);
        tvTemp = findViewById(R.id.tv_temp);
        tvWeather = findViewById(R.id.tv_weather);
        tvTips = findViewById(R.id.tv_weather_tips);
        tvReal = findViewById(R.id.tv_real);
        tvWind = findViewById(R.id.tv_wind);
        tvHumidity = findViewById(R.id.tv_humidity);
        ivTemp = findViewById(R.id.iv_temp);
        scrollView = findViewById(R.id.nest_view);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivChange = findViewById(R.id.iv_change);
        ivChange.setOnClickListener(this);
        ivChange2 = findViewById(R.id.iv_change2);
        ivChange2.setOnClickListener(this);
        topAdapter = new TopAdapter();
        topRecyclerView.setAdapter(topAdapter);
        appAdapter = new TypeAppAdapter();
        recyclerView.setAdapter(appAdapter);
        appAdapter.setMyOnItemClickListener(new MyOnItemClickListener<GzhAppItem>() {
            @Override
            public void onItemClick(GzhAppItem appItem) {
                TrackingUtils.dealWithAppItem(appItem, mContext, CaringActivity.this);
            }
        });
        // Items in the top grid go through the same handling as list items.
        topAdapter.setOnItemClickListener((adapter, view, position) -> {
            TrackingUtils.dealWithAppItem(topAdapter.getItem(position), mContext, CaringActivity.this);
        });
        // A child click inside a type group opens the scene screen, keyed by that group's type
        // name.
        appAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Intent intent = new Intent(CaringActivity.this, SceneActivity.class);
            intent.putExtra("key", appAdapter.getItem(position).getTypeName());
            startActivity(intent);
        });

        scrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                // While dragging, onTouch already holds the scrolling state, so scroll events are
                // ignored.
                if (isDragState) return;
                scrollCountTimer.cancel();
                if (currentState != SCROLL_STATE_SCROLL) {
                    setScrollState(SCROLL_STATE_SCROLL);
                }
                scrollCountTimer.start();
            }

            @Override
            public void onTouch(boolean isDrag) {
                isDragState = isDrag;
                //拖动状态就取消 timer
                if (isDrag) {
                    scrollCountTimer.cancel();
                    setScrollState(SCROLL_STATE_SCROLL);
                } else {
                    // On release the timer restarts, and idle returns 100 ms later unless more
                    // scroll events come in.
                    scrollCountTimer.start();
                }
            }

        });

        if (ImmersionBar.hasNavigationBar(this)) {//判断手机是否有导航栏
            // The cast requires the scroll view's layout params to be FrameLayout params. The
            // bottom margin equals the navigation bar height, so the last items stay above that
            // bar.
            FrameLayout.LayoutParams linearParams1 = (FrameLayout.LayoutParams) scrollView.getLayoutParams(); //取控件当前的布局参数
            linearParams1.setMargins(0, 0, 0, ImmersionBar.getNavigationBarHeight(this));
            scrollView.setLayoutParams(linearParams1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from changing views after destruction. Any open tip
        // dialog is dismissed and released.
        scrollCountTimer.cancel();
        if (commenTipDialog != null) {
            commenTipDialog.dismiss();
            commenTipDialog = null;
        }
    }

    private void getWeather() {
        GzhReq baseReq = new GzhReq();
        BizPara bizPara = new BizPara();
        // The warning shows only when both coordinates are empty. The request is sent anyway, with
        // city and district as the other inputs, and the reassignment turns a null into an empty
        // string.
        if (TextUtils.isEmpty(lon) && TextUtils.isEmpty(lat)) {
            ToastUtils.show("未开启定位权限，定位失败");
            lon = "";
            lat = "";
        }
        bizPara.setLon(lon);
        bizPara.setLat(lat);
        bizPara.setCity(city);
        bizPara.setDistrict(district);
        baseReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getWeather(baseReq).enqueue(new Callback<BaseRsp<WeatherInfoBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<WeatherInfoBean>> call, Response<BaseRsp<WeatherInfoBean>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<WeatherInfoBean> body = response.body();
                    // Only code "2000" fills the card. Any other code, an HTTP error or a failure
                    // leaves the card as laid out.
                    if (body.code.equals("2000")) {
                        WeatherInfoBean data = body.data;
                        WeatherInfoBean.ConditionBean condition = data.getCondition();
                        tvLocation.setText(data.getCity().getSecondaryname() + " " + data.getCity().getName());
                        tvTemp.setText(condition.getTemp() + "℃");
                        tvWeather.setText(condition.getCondition());
                        tvTips.setText(condition.getTips());
                        tvReal.setText("体感:" + condition.getRealFeel() + "℃");
                        tvWind.setText(condition.getWindDir() + ":" + condition.getWindLevel() + "级");
                        tvHumidity.setText("湿度:" + condition.getHumidity() + "%");
                        String icon = condition.getIcon();
                        // Looks up a mipmap named weather_ plus the icon value, e.g. icon 7 looks
                        // up weather_7. A result of 0 keeps the default image.
                        int id = ResourceUtils.getMipmapIdByName("weather_" + icon);
                        if (id > 0)
                            ivTemp.setImageResource(id);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<WeatherInfoBean>> call, Throwable t) {

            }
        });
    }

    private void getData() {
        GzhReq data = new GzhReq();
        BizPara bizPara = new BizPara();
        data.setBizPara(bizPara);
        // Sends an empty BizPara. On code "2000", the recommended apps replace the grid contents
        // and the typed groups replace the list.
        RetrofitManager.getInstance().getService().indexCare(data).enqueue(new Callback<BaseRsp<CareIndexBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<CareIndexBean>> call, Response<BaseRsp<CareIndexBean>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<CareIndexBean> body = response.body();
                    if (body.code.equals("2000")) {
                        CareIndexBean data = body.data;
                        topAdapter.setNewInstance(data.getRecommendApps());
                        appAdapter.setNewInstance(data.getTypeApps());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<CareIndexBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Holds the most recent tip dialog. Each show method replaces it with a new dialog, and
     * onDestroy dismisses it.
     */
    private CommenTipDialog commenTipDialog;

    @Override
    public void showNameDialog() {
        // Reached through UICallBack when the user must verify their real name first. The dialog
        // reports back to this activity as its listener.
        commenTipDialog = new CommenTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        commenTipDialog = new CommenTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void goFaceWithResult(GzhAppItem appItem) {
        // Stored before capture starts, so the result path knows which app to open. Request code
        // 98 matches the check in onActivityResult.
        clickToWebApp = appItem;
        Intent intent = new Intent(mContext, FaceHomeActivity.class);
        startActivityForResult(intent, 98);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 98 with result 101 counts. The image is read from preferences, and an empty
        // value means capture failed.
        if (requestCode == 98 && resultCode == 101) {
            //人脸
            String faceBase64 = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "BAIDU_FACE", "");
            if (!TextUtils.isEmpty(faceBase64)) {
                updateFace(faceBase64);
            } else {
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }
        }
    }

    /**
     * 上传人脸
     */
    private void updateFace(String faceBase64) {
        // Same match flow as the auth screen: the uuid and image go to faceMatch. A server code of
        // "2000" with data "SUCCESS" opens the stored app's page.
        WaitDialog.show(R.string.waiting);
        GzhReq baseReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        bizPara.setFaceImage(faceBase64);
        baseReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().faceMatch(baseReq).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp baseRsp = response.body();
                    if ("2000".equals(baseRsp.code)) {
                        boolean isSuccess = false;
                        String mess, mess2;

                        if ("SUCCESS".equals(baseRsp.data)) {
                            isSuccess = true;
                            mess2 = "认证成功";
                        } else {
                            mess2 = "认证失败";
                        }

                        // A non-empty server msg replaces the default success or failure text.
                        mess = TextUtils.isEmpty(baseRsp.msg) ? mess2 : baseRsp.msg;
                        TipDialog.show(mess, isSuccess ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                        if (isSuccess) {//对比成功
                            getNewUrl();
                        }
                    } else {
                        TipDialog.show(baseRsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    private void getNewUrl() {
        // Built from clickToWebApp, so goFaceWithResult must have run first. The redirect URL is
        // form-encoded, e.g. a space becomes +. Unlike the auth screen, this activity stays open
        // under the web page.
        String finalresult = "https://oauth2.portal.example/oauth2/auth4page/code4H5?user_token="
                + SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "")
                + "&client_id=" + clickToWebApp.getClientId()
                + "&client_secret=" + clickToWebApp.getClientSecret()
                + "&redirect_uri=" + URLEncoder.encode(clickToWebApp.getUrl());

        Intent intent = new Intent(mContext, MineToWebActivity.class);
        intent.putExtra("title", clickToWebApp.getName());
        intent.putExtra("url", finalresult);
        startActivity(intent);
    }

    @Override
    public void getString(String str) {
        // Only "a" opens certification. Any other value is ignored.
        if ("a".equals(str)) {
            Intent intent = new Intent(mContext, CertificationActivity.class);
            startActivity(intent);
        }
    }
}
