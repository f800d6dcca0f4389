/*
 * Builds and drives the app's home screen: a title bar, and a RecyclerView whose header holds a
 * banner, four top app slots and a "my apps" grid, with scene-app groups as list rows.
 * initHomeData is the public entry; it starts location, the home-content request and the update
 * check. getHomeData feeds refreshUI, which must run after initView has bound every view it writes
 * to. Every app tap funnels into doClickItem, which opens the login screen when no uuid is stored
 * and otherwise hands the item to TrackingUtils. The UICallBack overrides then drive the real-name
 * and face dialogs, and the face flow runs goFaceWithResult, then onActivityResult (request 98),
 * then updateFace, then getNewUrl, sharing the clickToWebApp field.
 */
package cn.elnora.hbzw.szhr.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.Constants;
import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GetPositionRsp;
import cn.elnora.hbzw.szhr.data.GzhAppGroup;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhIndexRsp;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.UpdateEntity;
import cn.elnora.hbzw.szhr.data.WeatherBean;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.adapter.GzhHomeItemClickListener;
import cn.elnora.hbzw.szhr.ui.adapter.GzhTopBannerAdapter;
import cn.elnora.hbzw.szhr.ui.adapter.HomeHotAppAdapter;
import cn.elnora.hbzw.szhr.ui.adapter.HomeRvAdapter;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.dialog.CertifateTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.TypePwdDialog;
import cn.elnora.hbzw.szhr.ui.dialog.UICallBack;
import cn.elnora.hbzw.szhr.ui.download.UpdateFragment;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.message.GzhMessageActivity;
import cn.elnora.hbzw.szhr.ui.notice.NoticeListActivity;
import cn.elnora.hbzw.szhr.ui.scene.SceneActivity;
import cn.elnora.hbzw.szhr.ui.search.SearchActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.ToastUtils;
import cn.elnora.hbzw.szhr.utils.TrackingUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.permissionx.guolindev.PermissionMediator;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ycbjie.ycupdatelib.AppUpdateUtils;
import com.youth.banner.Banner;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the UICallBack target for app-item handling and as the listener for the tip dialogs it
 * creates, so dialog results come back through getString.
 */
public class GzhHomeFragment extends BaseFragment implements UICallBack, TypePwdDialog.TypePwdDialogListener {

    private RecyclerView homeRv;
    private HomeRvAdapter adapter;

    /**
     * Bundle keys under which newInstance stores its two string arguments; initView reads a
     * separate "statusBarHeight" int from the same arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View homeHeader;
    private View homeFooter;
    private ImageView ivNotice, ivNoticeArrow;

    private Banner topBanner;
    private LinearLayout topAppOne, topAppTwo, topAppThree, topAppFour;
    private TextView tvTopAppOne, tvTopAppTwo, tvTopAppThree, tvTopAppFour;
    private ImageView ivTopAppOne, ivTopAppTwo, ivTopAppThree, ivTopAppFour;
    private ImageView ivScan, ivScan2;
    private TextView cityText, temperatureText;
    private RelativeLayout infoSearch;
    /**
     * The last hotApps list from refreshUI; the four top-slot click cases in singleClick index
     * into it, and a size check guards each index.
     */
    private List<GzhAppItem> hotApps;
    private RecyclerView hotAppRecycle;
    private HomeHotAppAdapter homeHotAppAdapter;
    /**
     * Measured title-bar height, captured once together with oriHeight on the first scroll
     * callback and used as the offset in the header fade calculation.
     */
    private int titleHeight;
    private ImageView ivChange, ivChange2, ivAiAsk;
    private RelativeLayout rlTitle, rlBackground;
    private View viewBgLine;
    /**
     * Set on the first onScrolled call so that oriHeight and titleHeight keep their first measured
     * values for the life of the view.
     */
    private boolean hasInit;
    /**
     * Region code picked in PickLocationActivity; it stays empty until a pick returns through
     * onActivityResult, and it is passed to SearchActivity as "areaCode".
     */
    private String areaCode = "";
    /**
     * Link for the info arrow on scene rows, taken from each home response; it is null until the
     * first refreshUI call.
     */
    private String zixunUrl;
    private MainActivity mainActivity;
    private CertifateTipDialog commenTipDialog;
    /**
     * Created in initData; requestLocation uses it, so initData must have run before any location
     * request.
     */
    private PermissionMediator permissionX;
    private SmartRefreshLayout refreshLayout;

    private boolean hasShow;

    /**
     * Stores both strings in the argument bundle before the fragment is attached, so they survive
     * fragment re-creation.
     */
    public static GzhHomeFragment newInstance(String param1, String param2) {
        GzhHomeFragment fragment = new GzhHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param1);
        bundle.putString(ARG_PARAM2, param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No message is handled here; anything posted to the fragment's handler, including mHandler
     * passed to the location init, is dropped.
     */
    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Only prepares the PermissionX mediator; view setup happens in initView and the data loads
     * wait for initHomeData.
     */
    @Override
    protected void initData() {
        permissionX = PermissionX.init(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gzh_home;
    }

    /**
     * Public trigger for the home page loads. The home and update calls are enqueued with
     * Retrofit, so their callbacks can arrive in either order. It must only be called after
     * initView, because refreshUI and the failure branches touch views and the refresh layout.
     */
    public void initHomeData() {
        PushManager.getInstance().areNotificationsEnabled(GzhApplication.applicationContext);
        initLocation();
        getHomeData();
        checkUpdate();
    }

    /**
     * Asks the server whether a newer build exists and, if so, shows the update fragment with a
     * forced flag of false. Any HTTP error, null body, non-"2000" code, false update flag or null
     * entity ends silently with no dialog.
     */
    private void checkUpdate() {

        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setPlatform("Android");
        // The version name sent to the server is a fixed string, not read from the package.
        bizPara.setVersionName("3.0.5");
        req.setBizPara(bizPara);

        RetrofitManager.getInstance().getService()
                .updateVersion(req).enqueue(new Callback<BaseRsp<UpdateEntity>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<UpdateEntity>> call,
                                           Response<BaseRsp<UpdateEntity>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<UpdateEntity> body = response.body();
                            if (body != null) {
                                // "2000" is the success code that every request in this fragment
                                // checks before using a body.
                                if ("2000".equals(body.code)) {
                                    // 有新版本更新
                                    if (body.update) {
                                        UpdateEntity data = body.entity;
                                        if (data != null) {
                                            // The version code string is parsed and compared
                                            // against a fixed build number; only a strictly
                                            // greater code shows the dialog.
                                            if (Integer.valueOf(data.getVersionCode()) > 233421361) {
                                                // Each "%" in the description becomes a line break,
                                                // so "Fixes%Speed" is shown as two lines.
                                                String des = data.getDescr().replaceAll("%", "\n");
                                                String version = data.getVersionName();
                                                // Dots are stripped from the version name, so
                                                // "3.1.0" becomes "310", and the tag passed on below
                                                // becomes "gzh310".
                                                if (version.contains(".")) {
                                                    String[] split = data.getVersionName().split("\\.");
                                                    StringBuilder curVersionName = new StringBuilder();
                                                    for (int j = 0; j < split.length; j++) {
                                                        curVersionName.append(split[j]);
                                                    }
                                                    version = curVersionName.toString();
                                                    Log.e("gzh", version);
                                                }
                                                // The static download path of AppUpdateUtils is set
                                                // before the fragment is shown, so the download it
                                                // starts uses this folder.
                                                AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";
                                                UpdateFragment.showFragment(getActivity(),
                                                        false, data.getFileUrl(),
                                                        "gzh" + version,
                                                        des,
                                                        "cn.elnora.hbzw.szhr",
                                                        null);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Network failures of the update check are ignored, so the home screen shows
                    // no error for them.
                    @Override
                    public void onFailure(Call<BaseRsp<UpdateEntity>> call, Throwable t) {
                    }
                });
    }

    /**
     * Loads the home page content for the stored user uuid and redraws every section. A wait
     * dialog is shown first. On any failure it is replaced by an error tip, refreshUI is not
     * called, and a pull-to-refresh is finished as failed.
     */
    private void getHomeData() {

        WaitDialog.show(R.string.waiting);

        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        // An empty uuid is sent when no user is stored, and the server answers for an anonymous
        // user.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(bizPara);
        req.setPagePara(new Object());

        RetrofitManager.getInstance().getService()
                .indexNative2_0(req).enqueue(new Callback<BaseRsp<GzhIndexRsp>>() {

                    @Override
                    public void onResponse(Call<BaseRsp<GzhIndexRsp>> call,
                                           Response<BaseRsp<GzhIndexRsp>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<GzhIndexRsp> body = response.body();
                            // The wait dialog is dismissed only on this branch; on the error
                            // branches the tip dialog takes its place.
                            if (body != null && "2000".equals(body.code)) {
                                WaitDialog.dismiss();
                                refreshUI(body.data);
                            } else {
                                // The server message is shown when present; a null body or an
                                // empty message falls back to the generic retry text.
                                TipDialog.show(body == null || TextUtils.isEmpty(body.msg) ? "请求失败，请重试" : body.msg
                                        , WaitDialog.TYPE.ERROR);
                                refreshLayout.finishRefresh(false);
                            }
                        } else {
                            TipDialog.show("请求失败，请重试"
                                    , WaitDialog.TYPE.ERROR);
                            refreshLayout.finishRefresh(false);
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseRsp<GzhIndexRsp>> call, Throwable t) {
                        TipDialog.show("请求失败，请重试"
                                , WaitDialog.TYPE.ERROR);
                        refreshLayout.finishRefresh(false);
                    }
                });
    }

    /**
     * Rewrites every home section from one response: weather, banner, the four top slots, the
     * my-apps grid and the scene rows, then ends the refresh animation. getMyApp and getTypeApps
     * are used without null checks, so both lists must be present in the response.
     */
    private void refreshUI(GzhIndexRsp rsp) {

        // Kept in a field because the info-arrow child click reads it long after this call
        // returns.
        zixunUrl = rsp.getZixunUrl();
        // 设置天气
        WeatherBean weather = rsp.getWeather();
        if (weather != null) {
            // Shows the weather type and temperature side by side, for example type "Sunny" and
            // temperature "25" become "Sunny 25℃". When weather is null the previous text stays.
            temperatureText.setText(String.format("%s %s℃",
                    weather.getType(), weather.getTemperature()));
        }

        // 顶部Banner区
        List<GzhAppItem> topBgApps = rsp.getTopBgApps();
        // The banner is set up only when there are background apps; with a null or empty list it
        // keeps whatever state and adapter it already had.
        if (topBgApps != null && topBgApps.size() > 0) {
            topBanner.setVisibility(View.VISIBLE);
            topBanner.setFocusableInTouchMode(false);
            topBanner.setFocusable(false);
            // The banner auto-loops and advances every 5000 ms.
            topBanner.isAutoLoop(true);
            topBanner.setLoopTime(5000);
            topBanner.setOrientation(Banner.HORIZONTAL);
            topBanner.setAdapter(new GzhTopBannerAdapter<GzhAppItem>(topBgApps) {
                @Override
                public void onBindView(BannerImageHolder holder, GzhAppItem data, int position, int size) {
                    // Glide needs a context, so the image load is skipped when the fragment is
                    // detached; the click listener below is still attached.
                    if (getContext() != null) {
                        Glide.with(getContext())
                                .load(data.getBgImage())
                                .error(getContext().getDrawable(R.drawable.bg_cornr_e4e2e2))
                                .placeholder(R.drawable.bg_cornr_e4e2e2)
                                .into(holder.imageView);
                    }
                    // A banner tap goes through doClickItem, the same path as the grid and the top
                    // slots, so the login check applies here too.
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doClickItem(data);
                        }
                    });
                }
            });
        }

        // The indicator is attached and the loop started only when the banner is actually on
        // screen, which includes a banner made visible by an earlier load.
        if (topBanner != null && topBanner.isShown()) {
            // 设置默认的指示器位置
            topBanner.setIndicator(new CircleIndicator(getContext()));
            topBanner.start();
        }

        // 重置顶部四个应用
        tvTopAppOne.setText("");
        tvTopAppTwo.setText("");
        tvTopAppThree.setText("");
        tvTopAppFour.setText("");
        ivTopAppOne.setImageDrawable(null);
        ivTopAppTwo.setImageDrawable(null);
        ivTopAppThree.setImageDrawable(null);
        ivTopAppFour.setImageDrawable(null);
        // Listeners are cleared along with text and images, so a slot left empty by a shorter list
        // cannot fire a click for a stale index.
        ivTopAppOne.setOnClickListener(null);
        tvTopAppOne.setOnClickListener(null);
        ivTopAppTwo.setOnClickListener(null);
        tvTopAppTwo.setOnClickListener(null);
        ivTopAppThree.setOnClickListener(null);
        tvTopAppThree.setOnClickListener(null);
        ivTopAppFour.setOnClickListener(null);
        tvTopAppFour.setOnClickListener(null);

        // 顶部四个应用
        hotApps = rsp.getHotApps();
        // Each of the first n slots gets weight 1 and the rest get weight 0 with zero width, so
        // with 3 apps each visible slot takes a third of the row and the fourth collapses. A size
        // of 0 or more than 4 leaves the previous layout params in place.
        if (hotApps != null) {
            if (hotApps.size() == 1) {
                topAppOne.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                topAppTwo.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 0));
                topAppThree.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 0));
                topAppFour.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 0));
            } else if (hotApps.size() == 2) {
                topAppOne.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                topAppTwo.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                topAppThree.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 0));
                topAppFour.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 0));
            } else if (hotApps.size() == 3) {
                topAppOne.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                topAppTwo.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                topAppThree.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                topAppFour.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 0));
            } else if (hotApps.size() == 4) {
                topAppOne.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                topAppTwo.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                topAppThree.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                topAppFour.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        // Only indexes 0 to 3 are drawn, so a list longer than four shows its first four entries
        // and the rest are never reachable from the top row.
        if (hotApps != null && hotApps.size() > 0) {
            for (int i = 0; i < hotApps.size(); i++) {
                GzhAppItem gzhAppItem = hotApps.get(i);
                if (i == 0) {
                    if (getContext() != null) {
                        Glide.with(getContext())
                                .load(gzhAppItem.getBgImage())
                                .fitCenter()
                                .into(ivTopAppOne);
                    }
                    tvTopAppOne.setText(gzhAppItem.getName());
                    ivTopAppOne.setOnClickListener(this);
                    tvTopAppOne.setOnClickListener(this);
                } else if (i == 1) {
                    if (getContext() != null) {
                        Glide.with(getContext())
                                .load(gzhAppItem.getBgImage())
                                .fitCenter()
                                .into(ivTopAppTwo);
                    }
                    tvTopAppTwo.setText(gzhAppItem.getName());
                    ivTopAppTwo.setOnClickListener(this);
                    tvTopAppTwo.setOnClickListener(this);
                } else if (i == 2) {
                    if (getContext() != null) {
                        Glide.with(getContext())
                                .load(gzhAppItem.getBgImage())
                                .fitCenter()
                                .into(ivTopAppThree);
                    }
                    tvTopAppThree.setText(gzhAppItem.getName());
                    ivTopAppThree.setOnClickListener(this);
                    tvTopAppThree.setOnClickListener(this);
                } else if (i == 3) {
                    if (getContext() != null) {
                        Glide.with(getContext())
                                .load(gzhAppItem.getBgImage())
                                .fitCenter()
                                .into(ivTopAppFour);
                    }
                    tvTopAppFour.setText(gzhAppItem.getName());
                    ivTopAppFour.setOnClickListener(this);
                    tvTopAppFour.setOnClickListener(this);
                }
            }
        }

        // 我的应用，最多显示10个，末尾追加“全部”入口
        List<GzhAppItem> myApps = rsp.getMyApp();
        // At most 10 apps from the response are shown; with 14 apps only the first 10 are kept.
        if (myApps.size() > 10) {
            myApps = myApps.subList(0, 10);
        }
        // A local "全部" entry with isLocal 1 is appended after the real apps; doClickItem
        // recognises it by that name and flag and opens SceneActivity instead of an app. With 10
        // apps the grid holds 11 cells across 3 rows of 5.
        GzhAppItem gzhAppItem = new GzhAppItem();
        gzhAppItem.setName("全部");
        gzhAppItem.setIsLocal(1);
        myApps.add(gzhAppItem);
        // setNewInstance replaces the grid data in one step, so earlier entries, including an
        // earlier "全部" entry, are not carried over.
        homeHotAppAdapter.setNewInstance(myApps);

        // 场景应用
        List<GzhAppGroup> list = new ArrayList<>();
        // Each group's setlayout code picks the row view type for HomeRvAdapter; groups with any
        // other code are left out of the list.
        List<GzhAppGroup> sceneApps = rsp.getTypeApps();
        for (int i = 0; i < sceneApps.size(); i++) {
            GzhAppGroup commonItem = sceneApps.get(i);
            String typeName = commonItem.getSetlayout();
            // Mapping: "16" becomes type 1, "11" type 2, "04" type 4, "06" type 5 and "07" type 6.
            // Codes ["16", "99", "06"] give two rows of types 1 and 5.
            if ("16".equals(typeName)) {
                commonItem.setItemType(1);
                list.add(commonItem);
            } else if ("11".equals(typeName)) {
                commonItem.setItemType(2);
                list.add(commonItem);
            } else if ("04".equals(typeName)) {
                commonItem.setItemType(4);
                list.add(commonItem);
            } else if ("07".equals(typeName)) {
                commonItem.setItemType(6);
                list.add(commonItem);
            } else if ("06".equals(typeName)) {
                commonItem.setItemType(5);
                list.add(commonItem);
            }
        }
        // The adapter keeps the header and footer set in initView, so only the group rows are
        // replaced.
        adapter.setNewInstance(list);

        // 隐藏刷新组件
        if (refreshLayout != null) {
            refreshLayout.isRefreshing();
        }
        // Ends the pull-to-refresh as successful after a 100 ms delay; when no refresh is running
        // this has no visible effect.
        refreshLayout.finishRefresh(100);
    }

    /**
     * Binds all views, builds the header, footer and both adapters, and wires clicks and
     * scrolling. It must run before refreshUI, which writes to these fields.
     */
    @Override
    protected void initView() {
        mainActivity = (MainActivity) getActivity();

        //状态栏高度，给title顶部预留出状态栏的位置
        int height = getArguments().getInt("statusBarHeight", 0);
        // The status-bar height, 0 when the argument is absent, is added as top padding to both
        // the title and its background, so the title content sits below the status bar.
        rlTitle = rootView.findViewById(R.id.rlTitle);
        rlTitle.setPadding(0, height, 0, 0);
        rlBackground = rootView.findViewById(R.id.rlBackground);
        rlBackground.setPadding(0, height, 0, 0);

        ivScan = rootView.findViewById(R.id.ivScan);
        ivScan2 = rootView.findViewById(R.id.ivScan2);
        viewBgLine = rootView.findViewById(R.id.viewBgLine);
        cityText = rootView.findViewById(R.id.cityText);
        infoSearch = rootView.findViewById(R.id.infoSearch);
        temperatureText = rootView.findViewById(R.id.temperatureText);
        homeRv = rootView.findViewById(R.id.homeRv);
        ivChange = rootView.findViewById(R.id.iv_change);
        ivChange2 = rootView.findViewById(R.id.iv_change2);
        ivAiAsk = rootView.findViewById(R.id.ivAiAsk);
        ivAiAsk.setOnClickListener(this);
        // The custom font is loaded from assets and applied only to the greeting/city text.
        Typeface currentTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/zkqkhyt.ttf");
        cityText.setTypeface(currentTf);
        cityText.setText("Hi你好");
        // In caring mode both change icons are clickable and later swapped by the scroll listener;
        // otherwise both are hidden for the life of the view.
        if (SharedPreferencesUtil.getBoolean(GzhApplication.applicationContext, "CARING_MODE_FLAG", false)) {
            ivChange.setOnClickListener(this);
            ivChange2.setOnClickListener(this);
        } else {
            ivChange.setVisibility(View.GONE);
            ivChange2.setVisibility(View.GONE);
        }

        infoSearch.setOnClickListener(this);
        cityText.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        ivScan2.setOnClickListener(this);

        // Header and footer are inflated without a parent because the adapter attaches them to the
        // list itself.
        homeHeader = LayoutInflater.from(getContext()).inflate(R.layout.item_gzh_home_recycle_header,
                null);
        homeFooter = LayoutInflater.from(getContext()).inflate(R.layout.item_gzh_home_recycle_footer,
                null);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        ClassicsHeader header = new ClassicsHeader(getContext());
        header.setBackgroundColor(getResources().getColor(R.color.gray));
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Only pull-to-refresh is used; load-more stays off because the home request has no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull simply reruns getHomeData, which ends the refresh through refreshUI or
                // through its failure branches.
                getHomeData();
            }
        });

        topBanner = homeHeader.findViewById(R.id.topBanner);
        topAppOne = homeHeader.findViewById(R.id.llTopAppOne);
        topAppTwo = homeHeader.findViewById(R.id.llTopAppTwo);
        topAppThree = homeHeader.findViewById(R.id.llTopAppThree);
        topAppFour = homeHeader.findViewById(R.id.llTopAppFour);
        tvTopAppOne = homeHeader.findViewById(R.id.tvTopAppOne);
        tvTopAppTwo = homeHeader.findViewById(R.id.tvTopAppTwo);
        tvTopAppThree = homeHeader.findViewById(R.id.tvTopAppThree);
        tvTopAppFour = homeHeader.findViewById(R.id.tvTopAppFour);
        ivTopAppOne = homeHeader.findViewById(R.id.ivTopAppOne);
        ivTopAppTwo = homeHeader.findViewById(R.id.ivTopAppTwo);
        ivTopAppThree = homeHeader.findViewById(R.id.ivTopAppThree);
        ivTopAppFour = homeHeader.findViewById(R.id.ivTopAppFour);

        ivNotice = homeHeader.findViewById(R.id.ivNotice);
        ivNoticeArrow = homeHeader.findViewById(R.id.ivNoticeArrow);
        ivNotice.setOnClickListener(this);
        ivNoticeArrow.setOnClickListener(this);

        hotAppRecycle = homeHeader.findViewById(R.id.hotAppRecycle);
        // The my-apps grid has 5 columns, so the 11-cell maximum fills three rows.
        hotAppRecycle.setLayoutManager(new GridLayoutManager(getContext(),
                5, GridLayoutManager.VERTICAL, false));
        homeHotAppAdapter = new HomeHotAppAdapter();
        homeHotAppAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The tapped cell's item is read from the adapter's current data, so it always
                // matches the list set by the latest refreshUI.
                GzhAppItem gzhAppItem = (GzhAppItem) adapter.getData().get(position);
                doClickItem(gzhAppItem);
            }
        });
        hotAppRecycle.setAdapter(homeHotAppAdapter);

        homeRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Starts empty; refreshUI fills it with the mapped scene groups.
        adapter = new HomeRvAdapter(new ArrayList<>());
        adapter.setHeaderView(homeHeader);
        adapter.setFooterView(homeFooter);

        // Only these child ids report clicks; any other view inside a row is ignored by the child
        // listener.
        adapter.addChildClickViewIds(R.id.rlItemOne, R.id.rlItemTwo, R.id.rlItemThree, R.id.rlItemFour,
                R.id.rlItemFive, R.id.ivArrow, R.id.ivInfoArrow, R.id.ivHomeButtonOne, R.id.ivHomeButtonTwo,
                R.id.ivHomeButtonThree);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter,
                                         @NonNull View view,
                                         int position) {
                GzhAppItem gzhAppItem = null;
                // position indexes the adapter's data list, whose items are the GzhAppGroup rows
                // built in refreshUI.
                GzhAppGroup commonItem = (GzhAppGroup) adapter.getData().get(position);
                // The arrow opens the scene page for this group, passing the group's type name
                // under "key".
                if (view.getId() == R.id.ivArrow) {
                    Intent intent = new Intent(getContext(), SceneActivity.class);
                    intent.putExtra("key", commonItem.getTypeName());
                    startActivity(intent);
                } else if (view.getId() == R.id.ivInfoArrow) {
                    // 跳转资讯链接
                    Intent intent = new Intent(getContext(), MineToWebActivity.class);
                    // Uses the link saved from the last home response; before any load it is null.
                    intent.putExtra("url", zixunUrl);
                    startActivity(intent);
                } else {
                    // The five row cells map to list indexes 0 to 4 and the three home buttons to
                    // 0 to 2. A tap on a cell whose index is past the end of the group's list
                    // leaves the item null and does nothing.
                    if (view.getId() == R.id.rlItemOne) {
                        if (commonItem.getList().size() > 0) {
                            gzhAppItem = commonItem.getList().get(0);
                        }
                    } else if (view.getId() == R.id.rlItemTwo) {
                        if (commonItem.getList().size() > 1) {
                            gzhAppItem = commonItem.getList().get(1);
                        }
                    } else if (view.getId() == R.id.rlItemThree) {
                        if (commonItem.getList().size() > 2) {
                            gzhAppItem = commonItem.getList().get(2);
                        }
                    } else if (view.getId() == R.id.rlItemFour) {
                        if (commonItem.getList().size() > 3) {
                            gzhAppItem = commonItem.getList().get(3);
                        }
                    } else if (view.getId() == R.id.rlItemFive) {
                        if (commonItem.getList().size() > 4) {
                            gzhAppItem = commonItem.getList().get(4);
                        }
                    } else if (view.getId() == R.id.ivHomeButtonOne) {
                        if (commonItem.getList().size() > 0) {
                            gzhAppItem = commonItem.getList().get(0);
                        }
                    } else if (view.getId() == R.id.ivHomeButtonTwo) {
                        if (commonItem.getList().size() > 1) {
                            gzhAppItem = commonItem.getList().get(1);
                        }
                    } else if (view.getId() == R.id.ivHomeButtonThree) {
                        if (commonItem.getList().size() > 2) {
                            gzhAppItem = commonItem.getList().get(2);
                        }
                    }
                    if (gzhAppItem != null) {
                        doClickItem(gzhAppItem);
                    }
                }
            }
        });
        // Custom item callbacks of HomeRvAdapter: the first goes through the normal app path, the
        // second opens the item's H5 link directly with its title.
        adapter.setMyOnItemClickListener(new GzhHomeItemClickListener<GzhAppItem>() {
            @Override
            public void onItemClick(GzhAppItem item) {
                doClickItem(item);
            }

            @Override
            public void onItemClick2(GzhAppItem item) {
                // This path skips doClickItem, so no login check or tracking happens before the
                // web page opens.
                Intent intent = new Intent(getContext(), MineToWebActivity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("url", item.getH5url());
                getContext().startActivity(intent);
            }
        });
        homeRv.setAdapter(adapter);

        // 根据关怀模式状态变化
        if (SharedPreferencesUtil.getBoolean(GzhApplication.applicationContext, "CARING_MODE_FLAG", false)) {
            // Caring-mode scroll listener. It swaps the two change icons by scroll state and fades
            // the title like the default listener below.
            homeRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // ivChange shows only while the list is idle and ivChange2 only while it
                    // moves, so exactly one of them is visible at a time.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ivChange.setVisibility(View.VISIBLE);
                        ivChange2.setVisibility(View.GONE);
                    } else {
                        ivChange.setVisibility(View.GONE);
                        ivChange2.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (hotAppRecycle != null) {
                        // 获取热门应用列表在窗口中的位置
                        int[] location = new int[2];
                        hotAppRecycle.getLocationInWindow(location);

                        // The first callback records the grid's starting window y and the title
                        // height. Every later fade is measured against these values, even after a
                        // data reload moves the grid.
                        if (!hasInit) {
                            oriHeight = location[1];
                            titleHeight = rlTitle.getMeasuredHeight();
                            hasInit = true;
                        }

                        // Example: oriHeight 600 and titleHeight 200 give titlePosition 400. At y
                        // 600, curPosition is 400 and alpha is 0. At y 500, alpha is 0.25. At y
                        // 400 or less, alpha reaches 0.5 or more.
                        int titlePosition = oriHeight - titleHeight;
                        int curPosition = location[1] - titleHeight;
                        if (curPosition > 0) {
                            float alpha = (float) (1 - (double) curPosition / titlePosition);
                            // From alpha 0.5 on, the title is fully opaque with dark text and
                            // icons and a dark status-bar font.
                            if (alpha >= 0.5) {
                                rlBackground.clearAnimation();
                                rlBackground.setAlpha(1.0f);
                                viewBgLine.setAlpha(1.0f);
                                ImmersionBar.with(mainActivity).statusBarDarkFont(true).init();
                                cityText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                                temperatureText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                                ivScan.setImageResource(R.mipmap.icon_home_top_text_black);
                                ivScan2.setImageResource(R.mipmap.icon_blx_scan_black);
                                infoSearch.setBackgroundResource(R.drawable.bg_gzh_title_search_gray);
                            } else {
                                rlBackground.clearAnimation();
                                // Below 0.5, the background alpha is alpha × 1.5, so 0.25 gives
                                // 0.375, and the top stays under 0.75 before it jumps to 1. The
                                // text and icons switch to the white set.
                                rlBackground.setAlpha((float) (alpha * 1.5));
                                viewBgLine.setAlpha((float) (alpha * 1.5));
                                ImmersionBar.with(mainActivity).statusBarDarkFont(false).init();
                                cityText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
                                temperatureText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
                                ivScan.setImageResource(R.mipmap.icon_home_top_text);
                                ivScan2.setImageResource(R.mipmap.icon_blx_scan_white);
                                infoSearch.setBackgroundResource(R.drawable.bg_gzh_title_search);
                            }
                        } else {
                            // Once the grid's top is at or above the title bottom (curPosition ≤
                            // 0), the title stays fully opaque in the dark-text state.
                            rlBackground.clearAnimation();
                            rlBackground.setAlpha(1f);
                            viewBgLine.setAlpha(1f);
                            ImmersionBar.with(mainActivity).statusBarDarkFont(true).init();
                            cityText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                            temperatureText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                            ivScan.setImageResource(R.mipmap.icon_home_top_text_black);
                            ivScan2.setImageResource(R.mipmap.icon_blx_scan_black);
                            infoSearch.setBackgroundResource(R.drawable.bg_gzh_title_search_gray);
                        }
                    }
                }
            });
        } else {
            // Default scroll listener. It has the same fade logic as the caring one but no icon
            // swapping, since the change icons are hidden in this mode.
            homeRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (hotAppRecycle != null) {
                        // 获取热门应用列表在窗口中的位置
                        int[] location = new int[2];
                        hotAppRecycle.getLocationInWindow(location);

                        if (!hasInit) {
                            oriHeight = location[1];
                            titleHeight = rlTitle.getMeasuredHeight();
                            hasInit = true;
                        }

                        int titlePosition = oriHeight - titleHeight;
                        int curPosition = location[1] - titleHeight;
                        if (curPosition > 0) {
                            float alpha = (float) (1 - (double) curPosition / titlePosition);
                            if (alpha >= 0.5) {
                                rlBackground.clearAnimation();
                                rlBackground.setAlpha(1.0f);
                                viewBgLine.setAlpha(1.0f);
                                ImmersionBar.with(mainActivity).statusBarDarkFont(true).init();
                                cityText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                                temperatureText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                                ivScan.setImageResource(R.mipmap.icon_home_top_text_black);
                                ivScan2.setImageResource(R.mipmap.icon_blx_scan_black);
                                infoSearch.setBackgroundResource(R.drawable.bg_gzh_title_search_gray);
                            } else {
                                rlBackground.clearAnimation();
                                rlBackground.setAlpha((float) (alpha * 1.5));
                                viewBgLine.setAlpha((float) (alpha * 1.5));
                                ImmersionBar.with(mainActivity).statusBarDarkFont(false).init();
                                cityText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
                                temperatureText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
                                ivScan.setImageResource(R.mipmap.icon_home_top_text);
                                ivScan2.setImageResource(R.mipmap.icon_blx_scan_white);
                                infoSearch.setBackgroundResource(R.drawable.bg_gzh_title_search);
                            }
                        } else {
                            rlBackground.clearAnimation();
                            rlBackground.setAlpha(1f);
                            viewBgLine.setAlpha(1f);
                            ImmersionBar.with(mainActivity).statusBarDarkFont(true).init();
                            cityText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                            temperatureText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                            ivScan.setImageResource(R.mipmap.icon_home_top_text_black);
                            ivScan2.setImageResource(R.mipmap.icon_blx_scan_black);
                            infoSearch.setBackgroundResource(R.drawable.bg_gzh_title_search_gray);
                        }
                    }
                }
            });
        }

    }

    /**
     * Single route for app taps from the banner, the top slots, the grid and the rows. The local
     * "全部" entry opens the scene list without a login check; any other item needs a stored uuid,
     * is tracked, and is then handed to TrackingUtils with this fragment as the callback.
     */
    private void doClickItem(GzhAppItem item) {

        // 如果是本地的一些功能
        if (item.getName().equals("全部") && item.getIsLocal() == 1) {
            // 进入场景应用
            startActivity(new Intent(getActivity(), SceneActivity.class));
        } else {
            // 处理点击事件
            if (TextUtils.isEmpty(SharedPreferencesUtil.getString(
                    GzhApplication.applicationContext, "uuid", ""))) {
                // An empty uuid means no logged-in user, so the login screen opens instead of the
                // app.
                startActivity(new Intent(getContext(), GzhLoginActivity.class));
            } else {
                // The click is recorded before the item is dispatched, so tracking happens even if
                // the later handling shows a dialog.
                TrackingUtils.clickApp(item);
                TrackingUtils.dealWithAppItem(item, getContext(), this);
            }
        }
    }

    /**
     * Handles the views that registered this fragment as their click listener, switching on the
     * view id.
     */
    @Override
    protected void singleClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.cityText:
                // Request code 99 pairs with result code 101 in onActivityResult, which stores the
                // picked area.
                startActivityForResult(new Intent(getContext(),
                        PickLocationActivity.class), 99);
                break;
            case R.id.iv_change:
            case R.id.iv_change2:
                // 进入关怀模式
                if (!checkLoginInfo()) {
                    // 首先判断定位是否打开，如果未打开，则去开启
                    String lat = GzhApplication.getInstance().lat;
                    // Caring mode needs a position; when latitude or longitude is missing the
                    // location permission is requested and the screen is not opened on this tap.
                    String lng = GzhApplication.getInstance().lng;
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                        requestLocation();
                        return;
                    }
                    startActivity(new Intent(getContext(), CaringActivity.class));
                }
                break;
            case R.id.ivTopAppOne:
            case R.id.tvTopAppOne:
                // Each top slot guards its index, so taps on a slot beyond the current list size
                // do nothing.
                if (hotApps != null && hotApps.size() > 0) {
                    GzhAppItem gzhAppItem = hotApps.get(0);
                    doClickItem(gzhAppItem);
                }
                break;
            case R.id.ivTopAppTwo:
            case R.id.tvTopAppTwo:
                if (hotApps != null && hotApps.size() > 1) {
                    GzhAppItem gzhAppItem = hotApps.get(1);
                    doClickItem(gzhAppItem);
                }
                break;
            case R.id.ivTopAppThree:
            case R.id.tvTopAppThree:
                if (hotApps != null && hotApps.size() > 2) {
                    GzhAppItem gzhAppItem = hotApps.get(2);
                    doClickItem(gzhAppItem);
                }
                break;
            case R.id.ivTopAppFour:
            case R.id.tvTopAppFour:
                if (hotApps != null && hotApps.size() > 3) {
                    GzhAppItem gzhAppItem = hotApps.get(3);
                    doClickItem(gzhAppItem);
                }
                break;
            case R.id.ivNotice:// 首页通知公告
            case R.id.ivNoticeArrow:
                startActivity(new Intent(getContext(), NoticeListActivity.class));
                break;
            case R.id.infoSearch:
                // 进入搜索界面
                if (!checkLoginInfo()) {
                    // Search gets the area code picked by the user, or an empty string if none was
                    // picked.
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    intent.putExtra("areaCode", areaCode);
                    startActivity(intent);
                }
                break;
            case R.id.ivScan:
                // 首先检测用户是否登录过
                if (!checkLoginInfo()) {
                    // ivScan opens GzhMessageActivity; the camera scan lives on ivScan2.
                    startActivity(new Intent(getContext(), GzhMessageActivity.class));
                }
                break;
            case R.id.ivScan2:
                if (!checkLoginInfo()) {
                    // The scanner starts only if the camera permission is already granted; this
                    // branch does not request it.
                    if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA)) {
                        Intent intent = new Intent(getContext(), CaptureActivity.class);
                        // Request code 123 is used for the scanner result: onActivityResult opens
                        // a link in the web container and shows any other text in a tip.
                        startActivityForResult(intent, Constants.REQUEST_CODE_SCAN);
                    } else {
                        // Without the permission, the activity shows its permission tip, skipped
                        // when the activity is gone or destroyed.
                        if (mainActivity != null && !mainActivity.isDestroyed()) {
                            mainActivity.showPermissionTip(new String[]{Manifest.permission.CAMERA});
                        }
                    }
                }
                break;
            case R.id.ivAiAsk:// 启动AI 问答
                // Opens a fixed AI Q&A web page in the web container, only for a logged-in user.
                if (!checkLoginInfo()) {
                    Intent intent = new Intent(getContext(), MineToWebActivity.class);
                    intent.putExtra("url", "https://aiqa.example:9096/h5/");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks a user without real-name verification to verify; flag 0 makes a confirm in getString
     * open CertificationActivity.
     */
    @Override
    public void showNameDialog() {
        // Reset so the confirm branch in getString goes to certification rather than to the
        // location request.
        flag = 0;
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.setCancelable(true);
        commenTipDialog.show();
    }

    /**
     * Same dialog and flow as showNameDialog, with the face-verification message; a confirm also
     * opens CertificationActivity.
     */
    @Override
    public void showFaceDialog() {
        flag = 0;
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.setCancelable(true);
        commenTipDialog.show();
    }

    /**
     * Result of the tip dialog: "a" is the confirm action and any other value is treated as
     * cancel. flag chooses between opening certification and requesting location.
     */
    @Override
    public void getString(String s) {
        if ("a".equals(s)) {
            // 提交
            if (flag == 0) {
                // With flag 0, as both dialog methods set it, the confirm opens the certification
                // screen.
                startActivity(new Intent(getContext(),
                        CertificationActivity.class));
            } else {
                // 重置为0
                flag = 0;
                requestLocation();
            }
        } else {
            // A cancel with flag 1 clears the flag and records that the user declined, in the
            // "user_denied" preference.
            if (flag == 1) {
                // 重置为0
                flag = 0;
                SharedPreferencesUtil.putBoolean(GzhApplication.applicationContext, "user_denied", true);
            }
        }
    }

    /**
     * Dialog mode shared by the show methods and getString. 0 means a confirm opens certification;
     * any other value makes a confirm request location, and a value of 1 makes a cancel record a
     * denial.
     */
    private int flag;

    /**
     * Requests fine location through PermissionX. Any granted entry is enough to start location; a
     * full denial stores "user_denied" and shows a toast asking the user to enable it in settings.
     */
    private void requestLocation() {
        permissionX.permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // grantedList is checked too, so a partial grant still starts location.
                        if (allGranted || grantedList.size() > 0) {
                            initLocation();
                        } else {
                            SharedPreferencesUtil.putBoolean(GzhApplication.applicationContext, "user_denied", true);
                            ToastUtils.show("未开启定位权限，请手动到设置去开去权限");
                        }
                    }
                });
    }

    /**
     * Starts the app-wide location only when fine location is already granted; otherwise it does
     * nothing and asks for nothing.
     */
    private void initLocation() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                ==
                PackageManager.PERMISSION_GRANTED) {
            // The fragment's handler is passed to the application's location start. requireContext
            // above throws if the fragment is not attached, so this needs an attached fragment.
            GzhApplication.getInstance().initLocation(mHandler);
        }
    }

    /**
     * Window y of the my-apps grid at the first scroll callback; together with titleHeight it sets
     * the scroll distance over which the title fades in.
     */
    private int oriHeight;

    /**
     * When the fragment is shown again, the dark status-bar font is restored if the title is in
     * its fully opaque state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("gzh-home", "onHiddenChanged() called with: hidden = [" + hidden + "]");
        if (!hidden) {
            // 显示
            if (viewBgLine != null && viewBgLine.getAlpha() == 1) {
                // viewBgLine alpha 1 is set only by the dark-text branches of the scroll
                // listeners, so it stands for the opaque title state.
                ImmersionBar.with(mainActivity).statusBarDarkFont(true).init();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Routes three results: 99/101 for the area picker, 98/101 for face capture, and the scan
     * request code for the scanner. Any other pair is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the result code the picker and face screens use for success here; other result
        // codes on 99 or 98 do nothing.
        if (requestCode == 99 && resultCode == 101) {
            if (data != null) {
                if (data.hasExtra("data")) {
                    // The picked area arrives as a serialized GetPositionRsp under "data"; a
                    // missing or null value leaves the area unchanged.
                    GetPositionRsp rsp = (GetPositionRsp) data.getSerializableExtra("data");
                    if (rsp != null) {
                        areaCode = rsp.getCode();
                        // The picked name replaces the greeting, with ">" appended, for example
                        // "Wuhan" shows as "Wuhan>".
                        cityText.setText(rsp.getName() + ">");
                        Log.e("gzh", areaCode);
                        // Only the area name is saved to preferences; the code is kept in memory
                        // in areaCode.
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "AREA_NAME", rsp.getName());
                    }
                }
            }
        } else if (requestCode == 98 && resultCode == 101) {
            // 上传人脸识别结果
            String image = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "BAIDU_FACE", "");
            // The captured face image is read back from preferences rather than from the result
            // intent; an empty value ends with a failure tip.
            if (!TextUtils.isEmpty(image)) {
                updateFace(image);
            } else {
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }
        } else if (requestCode == Constants.REQUEST_CODE_SCAN && data != null && data.hasExtra("codedContent")) {
            // Only results that carry "codedContent" reach this branch, so a cancelled scan with
            // no data falls through and nothing happens.
            String content = data.getStringExtra("codedContent");
            if (content.startsWith("http://") || content.startsWith("https://")) {
                Intent intent = new Intent(getContext(), MineToWebActivity.class);
                intent.putExtra("url", content);
                startActivity(intent);
            } else {
                TipDialog.show(content);
            }
        }
    }

    /**
     * The app item that started the face flow; goFaceWithResult sets it and getNewUrl reads it
     * after a successful match.
     */
    private GzhAppItem clickToWebApp;

    /**
     * Starts face capture for an item that needs it, keeping the item so the H5 page can be opened
     * after verification.
     */
    @Override
    public void goFaceWithResult(GzhAppItem item) {
        this.clickToWebApp = item;
        Intent intent = new Intent(getContext(), FaceHomeActivity.class);
        // Request code 98 brings the capture back through onActivityResult, which calls
        // updateFace.
        startActivityForResult(intent, 98);
    }

    /**
     * Sends the stored user uuid and the captured face to the match service and shows the outcome.
     * Only a "2000" code with data "SUCCESS" counts as a match and goes on to getNewUrl.
     */
    private void updateFace(String faceUrl) {

        WaitDialog.show(R.string.waiting);

        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        // The same uuid preference that doClickItem checks for login is sent as the user id.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        bizPara.setFaceImage(faceUrl);
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService()
                .faceMatch(req).enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                        if (response.isSuccessful()) {
                            BaseRsp body = response.body();
                            // response.body() is used without a null check, so this path expects a
                            // body whenever the HTTP call succeeds.
                            if ("2000".equals(body.code)) {
                                // Success is decided by the data field alone; code "2000" with any
                                // other data value is shown as a failed match.
                                boolean success = "SUCCESS".equals(body.data);
                                String msg;
                                // The server message takes precedence; the local success or
                                // failure text is used only when msg is empty.
                                if (TextUtils.isEmpty(body.msg)) {
                                    msg = success ? "认证成功" : "认证失败";
                                } else {
                                    msg = body.msg;
                                }
                                TipDialog.show(msg, success ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                                // Only a successful match opens the item's web page; a failure
                                // leaves the user on the home screen with the error tip.
                                if (success) {
                                    // 人脸识别成功之后， 需要跳转到H5
                                    getNewUrl();
                                }
                            } else {
                                TipDialog.show(body.msg, WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            TipDialog.show("认证失败"
                                    , WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp> call, Throwable t) {
                        TipDialog.show("认证失败"
                                , WaitDialog.TYPE.ERROR);
                    }
                });
    }

    /**
     * Builds an authorization URL for the item saved in clickToWebApp and opens it in the web
     * container under the item's name. clickToWebApp must have been set by goFaceWithResult first.
     */
    private void getNewUrl() {
        String url = "https://oauth2.example/oauth2/auth4page/code4H5?"
                + "user_token=" + SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "")
                + "&client_id=" + clickToWebApp.getClientId()
                + "&client_secret=" + clickToWebApp.getClientSecret()
                + "&redirect_uri=" + URLEncoder.encode(clickToWebApp.getUrl());
        // The web container gets the item name as its title and the built authorization link as
        // its URL.
        Intent intent = new Intent(getContext(), MineToWebActivity.class);
        intent.putExtra("title", clickToWebApp.getName());
        intent.putExtra("url", url);
        startActivity(intent);
    }

}
