/*
 * Shows a pull-to-refresh list of live-scene apps: a header with a search entry, an auto-looping
 * banner and a four-column grid of hot apps, then one row per app group. getListData fetches the
 * screen's data asynchronously and refreshUI fills the banner, the grid and the group list. Taps
 * from the banner, the grid and the group rows all go through doClickItem, which sends logged-out
 * users to login and otherwise hands the item to TrackingUtils together with this fragment as
 * UICallBack. The face-check path runs goFaceWithResult, then onActivityResult, updateFace and
 * getNewUrl, sharing the chosen app through clickToWebApp.
 */
package cn.elnora.hbzw.szhr.ui.scene;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhAppGroup;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhIndexRsp;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.GzhHomeItemClickListener;
import cn.elnora.hbzw.szhr.ui.adapter.GzhTopBannerAdapter;
import cn.elnora.hbzw.szhr.ui.adapter.HomeHotAppAdapter;
import cn.elnora.hbzw.szhr.ui.adapter.HomeRvAdapter;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.dialog.CertifateTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.TypePwdDialog;
import cn.elnora.hbzw.szhr.ui.dialog.UICallBack;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.search.SearchActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.TrackingUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description 直播
 */
public class LiveFragment extends BaseFragment implements UICallBack, TypePwdDialog.TypePwdDialogListener {

    private RecyclerView homeRv;
    private RecyclerView hotAppRecycle;
    private View homeHeader;
    private View homeFooter;
    private SmartRefreshLayout refreshLayout;
    private HomeRvAdapter adapter;
    private Banner topBanner;
    private View statusBar;
    private Boolean isShow;
    private RelativeLayout infoSearch;
    private boolean isInit;
    private HomeHotAppAdapter homeHotAppAdapter;
    /**
     * Holds the most recent certification prompt; both showNameDialog and showFaceDialog replace
     * it with a fresh dialog.
     */
    private CertifateTipDialog commenTipDialog;
    /**
     * App chosen before the face check; getNewUrl reads it once the check succeeds, so it must be
     * set by goFaceWithResult first.
     */
    private GzhAppItem clickToWebApp;

    public LiveFragment() {
    }

    private void getData() {
        getListData();
    }

    private void getListData() {
        // The wait dialog is dismissed only on the success branch; the error branches show a
        // TipDialog instead.
        WaitDialog.show(R.string.waiting);
        // 请求参数
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        // A logged-out user sends an empty uuid, because the preference default is "".
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        gzhReq.setBizPara(bizPara);
        gzhReq.setPagePara(new Object());

        RetrofitManager.getInstance().getService().easybanLiveApps(gzhReq).enqueue(new Callback<BaseRsp<GzhIndexRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GzhIndexRsp>> call, Response<BaseRsp<GzhIndexRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<GzhIndexRsp> res = response.body();
                    // Only body code "2000" counts as success; a null body or any other code falls
                    // to the error tip, which uses the server's message when one is present.
                    if (res != null && "2000".equals(res.code)) {
                        WaitDialog.dismiss();
                        refreshUI(res.data);
                    } else {
                        TipDialog.show(res == null || TextUtils.isEmpty(res.msg) ? "请求失败，请重试" : res.msg, WaitDialog.TYPE.ERROR);
                        // Passing false ends the pull-down animation as failed, so the header does
                        // not spin forever after an error.
                        refreshLayout.finishRefresh(false);
                    }
                } else {
                    TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                    refreshLayout.finishRefresh(false);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GzhIndexRsp>> call, Throwable t) {
                TipDialog.show("请求失败,请重试", WaitDialog.TYPE.ERROR);
                refreshLayout.finishRefresh(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void handleMsg(Message msg) {
    }

    @Override
    protected void initView() {
        homeRv = rootView.findViewById(R.id.homeLiveRv);
        homeRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new HomeRvAdapter(new ArrayList<>());
        // Inflated without a parent because the adapter attaches it as its header view below.
        homeHeader = LayoutInflater.from(getContext()).inflate(R.layout.item_easyban_live_recycle_header, null);
        homeFooter = LayoutInflater.from(getContext()).inflate(R.layout.item_gzh_home_recycle_footer, null);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        //设置Header
        ClassicsHeader header = new ClassicsHeader(getContext());
        header.setBackgroundColor(getResources().getColor(R.color.gray));
        refreshLayout.setRefreshHeader(header);
        //设置Footer
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        //设置 Footer 是否启用上拉加载功能
        refreshLayout.setEnableLoadMore(false);
        //启用刷新
        refreshLayout.setEnableRefresh(true);
        //监听刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always reloads, even after the first load has set isInit.
                getData();
            }
        });
        infoSearch = homeHeader.findViewById(R.id.infoSearch);
        infoSearch.setOnClickListener(this);
        topBanner = homeHeader.findViewById(R.id.topBanner);
        hotAppRecycle = homeHeader.findViewById(R.id.hotAppRecycle);
        // Four columns match refreshUI trimming the hot apps to four, so they fill exactly one
        // row.
        hotAppRecycle.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false));
        homeHotAppAdapter = new HomeHotAppAdapter(R.layout.item_live_hot__app);
        homeHotAppAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> a, View view, int position) {
                List<GzhAppItem> list = (List<GzhAppItem>) a.getData();
                GzhAppItem item = list.get(position);
                doClickItem(item);
            }
        });
        hotAppRecycle.setAdapter(homeHotAppAdapter);
        adapter.setHeaderView(homeHeader);
        adapter.setFooterView(homeFooter);
        adapter.addChildClickViewIds(R.id.rlItemOne, R.id.rlItemTwo, R.id.rlItemThree);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, @NonNull View view, int position) {
                // Each row's position indexes a group, and the three tappable slots map to the
                // first three apps of that group.
                List<GzhAppGroup> list = (List<GzhAppGroup>) a.getData();
                GzhAppGroup group = list.get(position);
                GzhAppItem item = null;
                if (view.getId() == R.id.rlItemOne) {
                    // Each slot checks the group's size first; for example, tapping rlItemThree on
                    // a group of two apps leaves item null and does nothing.
                    if (group.getList().size() > 0) {
                        item = group.getList().get(0);
                    }
                } else if (view.getId() == R.id.rlItemTwo) {
                    if (group.getList().size() > 1) {
                        item = group.getList().get(1);
                    }
                } else if (view.getId() == R.id.rlItemThree) {
                    if (group.getList().size() > 2) {
                        item = group.getList().get(2);
                    }
                }
                if (item != null) {
                    doClickItem(item);
                }
            }
        });
        adapter.setMyOnItemClickListener(new GzhHomeItemClickListener<GzhAppItem>() {
            @Override
            public void onItemClick(GzhAppItem item) {
                doClickItem(item);
            }

            @Override
            public void onItemClick2(GzhAppItem item) {
                // This second click path opens the item's H5 page directly, without the login
                // check that doClickItem makes.
                Intent intent = new Intent(LiveFragment.this.getContext(), MineToWebActivity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("url", item.getH5url());
                getContext().startActivity(intent);
            }
        });
        homeRv.setAdapter(adapter);
        // Cleared here so that the first time the fragment is shown, onHiddenChanged triggers a
        // load.
        isInit = false;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.infoSearch: {
                // 进入搜索，未登录去进行登录
                String uuid = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", "");
                if (TextUtils.isEmpty(uuid)) {
                    startActivity(new Intent(getContext(), GzhLoginActivity.class));
                } else {
                    Intent searchIntent = new Intent(getContext(), SearchActivity.class);
                    // Search is opened with an empty area code.
                    searchIntent.putExtra("areaCode", "");
                    startActivity(searchIntent);
                }
                break;
            }
            case R.id.ivRefresh:
                getData();
                break;
        }
    }

    @Override
    public void showNameDialog() {
        // Both prompts register this fragment as listener, so the dialog's answer arrives in
        // getString.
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

    @Override
    public void goFaceWithResult(GzhAppItem item) {
        // Remembered because the activity result comes back later and carries no reference to the
        // item.
        clickToWebApp = item;
        Intent intent = new Intent(getContext(), FaceHomeActivity.class);
        //需要使用人脸识别后回调
        startActivityForResult(intent, 98);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair of request code 98, which matches goFaceWithResult, and result code 101 is
        // handled; any other result is ignored.
        if(requestCode==98 && resultCode==101){
            // The face image is read from preferences under "BAIDU_FACE" rather than from the
            // returned Intent.
            String face = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "BAIDU_FACE", "");
            if(!TextUtils.isEmpty(face)){
                updateFace(face);
            }else{
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }
        }
    }

    private void updateFace(String face) {
        WaitDialog.show(R.string.waiting);
        // 请求参数
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        bizPara.setFaceImage(face);
        gzhReq.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().faceMatch(gzhReq).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp res = response.body();
                    // Success needs two checks: code "2000" and a data value of exactly "SUCCESS";
                    // the tip shows the server message if one is present, otherwise a fixed
                    // success or failure text.
                    if ("2000".equals(res.code)) {
                        boolean isSuccess = "SUCCESS".equals(res.data);
                        TipDialog.show(TextUtils.isEmpty(res.msg) ? (isSuccess ? "认证成功" : "认证失败") : res.msg, isSuccess ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                        if(isSuccess){
                            // 跳转获取code
                            getNewUrl();
                        }
                    } else {
                        TipDialog.show(res.msg, WaitDialog.TYPE.ERROR);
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
        // Relies on clickToWebApp having been set by goFaceWithResult before this runs.
        String token = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "");
        String baseUrl = "https://oauth2.service.example";
        String codeStr = "/oauth2/auth4page/code4H5?user_token=" + token
                + "&client_id=" + clickToWebApp.getClientId() + "&client_secret="
                + clickToWebApp.getClientSecret() + "&redirect_uri=" + URLEncoder.encode(clickToWebApp.getUrl());
        Intent intent = new Intent(getContext(), MineToWebActivity.class);
        intent.putExtra("title", clickToWebApp.getName());
        intent.putExtra("url", baseUrl + codeStr);
        startActivity(intent);
    }

    /**
     * Called back by the certification tip dialog; confirm ("a") sends the user to certification.
     */
    @Override
    public void getString(String str) {
        if ("a".equals(str))
            startActivity(new Intent(getContext(), CertificationActivity.class));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("gzh-gover", "onHiddenChanged() called with: hidden = [" + hidden + "]");
        // Loads when the fragment becomes visible, but only until the first successful refreshUI
        // sets isInit; after that, reloads come only from pull-to-refresh or the refresh button.
        if (!isInit && !hidden) {
            getData();
        }
    }

    private void doClickItem(GzhAppItem item) {
        // The item's name must be non-null; a local "全部" item opens SceneActivity without a "key"
        // extra instead of the app itself.
        if (item.getName().equals("全部") && item.getIsLocal() == 1) {
            // 跳转到场景页面
            Intent intent = new Intent(getActivity(), SceneActivity.class);
            startActivity(intent);
        } else {
            // 点击item跳转
            String uuid = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                // 未登录去直接跳转登录
                // 跳转登陆界面
                startActivity(new Intent(getContext(), GzhLoginActivity.class));
            } else {
                // 跳转
                TrackingUtils.clickApp(item);
                // Records the click before dispatching, and passes this fragment so the
                // certification and face callbacks above can be triggered.
                TrackingUtils.dealWithAppItem(item, getContext(), this);
            }
        }
    }

    /**
     * 主页展示数据
     *
     * @param indexRsp
     */
    private void refreshUI(GzhIndexRsp indexRsp) {
        // The type and default lists are used below without null checks; only the banner list is
        // guarded.
        List<GzhAppGroup> typeApps = indexRsp.getTypeApps();
        List<GzhAppItem> defaultApps = indexRsp.getDefaultApps();
        List<GzhAppItem> topBgApps = indexRsp.getTopBgApps();
        // banner
        if (topBgApps != null && topBgApps.size() > 0) {
            topBanner.setVisibility(View.VISIBLE);
            //不可滑动获取焦点。
            topBanner.setFocusableInTouchMode(false);
            topBanner.setFocusable(false);
            topBanner.isAutoLoop(true);
            topBanner.setLoopTime(5000);
            topBanner.setOrientation(Banner.HORIZONTAL);
            GzhTopBannerAdapter bannerAdapter = new GzhTopBannerAdapter<GzhAppItem>(topBgApps) {
                @Override
                public void onBindView(BannerImageHolder holder, GzhAppItem data, int position, int size) {
                    // The fragment may be detached by the time a page is bound, so Glide is used
                    // only while a context is available.
                    if (LiveFragment.this.getContext() != null) {
                        Glide.with(LiveFragment.this.getContext())
                                .load(data.getBgImage())
                                .error(LiveFragment.this.getContext().getDrawable(R.drawable.bg_cornr_e4e2e2))
                                .placeholder(R.drawable.bg_cornr_e4e2e2).into(holder.imageView);
                    }
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Banner taps go through the same login and dispatch logic as grid and
                            // list taps.
                            doClickItem(data);
                        }
                    });
                }
            };
            topBanner.setAdapter(bannerAdapter);
        }
        // isShown is true only if the banner and all its ancestors are visible, so the indicator
        // is added and looping starts only when it is actually on screen.
        if (null != topBanner && topBanner.isShown()) {
            topBanner.setIndicator(new CircleIndicator(getContext()));
            topBanner.start();
        }
        // 热门应用
        if (defaultApps.size() > 4) {
            // Keeps the first four apps; for example, six defaults become indices 0 to 3.
            defaultApps = defaultApps.subList(0, 4);
        }
        homeHotAppAdapter.setNewInstance(defaultApps);
        // 菜单
        List<GzhAppGroup> list = new ArrayList<>();
        for (int i = 0; i < typeApps.size(); i++) {
            GzhAppGroup item = typeApps.get(i);
            // Every group is given item type 7 before it is handed to the adapter.
            item.setItemType(7);
            list.add(item);
        }
        adapter.setNewInstance(list);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
        }
        // Ends the pull-down animation as successful after a 100 ms delay.
        refreshLayout.finishRefresh(100);
        isInit = true;
    }
}
