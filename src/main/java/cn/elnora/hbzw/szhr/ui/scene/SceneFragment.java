/*
 * Shows a two-pane catalogue of app groups: a vertical list of group names on the left and a
 * three-column grid on the right, holding the selected group's apps behind a header card with a
 * random banner. getData fetches every group through getSceneApps and dealData files each group's
 * items in appMap under its type name, so a left-side click only swaps which stored list the right
 * adapter shows. Tapping an app needs a stored uuid; the item then goes to TrackingUtils with this
 * fragment as the UICallBack, which can come back here to show a certification prompt or to start
 * face verification. A face result passes through faceMatch, and on success the app item
 * remembered in clickToWebApp is opened in a web page. isInit records whether a load has
 * succeeded, so onHiddenChanged can retry the load each time the fragment is shown.
 */
package cn.elnora.hbzw.szhr.ui.scene;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhAppGroup;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhAppRsp;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.SceneLeftAdapter;
import cn.elnora.hbzw.szhr.ui.adapter.SceneRightAdapter;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SceneFragment extends BaseFragment implements UICallBack, TypePwdDialog.TypePwdDialogListener {

    private ImageView ivRefresh;
    private RelativeLayout rlSearch;
    private RecyclerView rvLeft;
    private RecyclerView rvRight;

    /**
     * Each group's item list keyed by type name, with its header item at index 0; a later group
     * with the same type name replaces an earlier one.
     */
    private HashMap<String, List<GzhAppItem>> appMap;
    private List<GzhAppGroup> groups;
    private SceneLeftAdapter leftAdapter;
    private SceneRightAdapter rightAdapter;

    private String key;
    private RelativeLayout rlTitle;
    private View statusBar;
    /**
     * Read from the "isShow" argument in initView; it controls whether the title bar and bottom
     * view show, and whether initData loads at once.
     */
    private Boolean isShow;
    private View viewBottom;
    /**
     * The nine banner drawables that dealData picks from at random for each group header.
     */
    private List<Integer> imgRes;
    /**
     * Set true only after a successful, parsed load, and reset to false in initView, so
     * onHiddenChanged keeps retrying until one load succeeds.
     */
    private boolean isInit;

    @Override
    protected void initData() {

        // With isShow false the data loads at once; otherwise the first load waits for
        // onHiddenChanged to report the fragment as visible.
        if (!isShow) {
            getData();
        }


    }

    private void getData() {
        // New collections on every call, so a refresh from ivRefresh rebuilds the groups and does
        // not add them a second time.
        appMap = new HashMap<>();
        groups = new ArrayList<>();

        imgRes = new ArrayList<>();
        imgRes.add(R.mipmap.bg_blx_scene_img_one);
        imgRes.add(R.mipmap.bg_blx_scene_img_two);
        imgRes.add(R.mipmap.bg_blx_scene_img_three);
        imgRes.add(R.mipmap.bg_blx_scene_img_four);
        imgRes.add(R.mipmap.bg_blx_scene_img_five);
        imgRes.add(R.mipmap.bg_blx_scene_img_six);
        imgRes.add(R.mipmap.bg_blx_scene_img_seven);
        imgRes.add(R.mipmap.bg_blx_scene_img_eight);
        imgRes.add(R.mipmap.bg_blx_scene_img_nine);

        getListData();
    }

    /**
     * Sends the stored uuid (empty when there is none) with an empty page object; the wait dialog
     * stays up until a response arrives.
     */
    private void getListData() {
        WaitDialog.show(R.string.waiting);

        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        gzhReq.setBizPara(bizPara);
        gzhReq.setPagePara(new Object());

        Call<BaseRsp<GzhAppRsp>> listCall = RetrofitManager.getInstance().getService().getSceneApps(gzhReq);
        listCall.enqueue(new Callback<BaseRsp<GzhAppRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GzhAppRsp>> call, Response<BaseRsp<GzhAppRsp>> response) {
                WaitDialog.dismiss();
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    GzhAppRsp body = (GzhAppRsp) rsp.data;
                    // Parses the groups only when the body has data and the code equals "2000";
                    // otherwise the server message is shown, or a generic retry tip if that
                    // message is empty.
                    if (body != null && "2000".equals(rsp.code)) {
                        List<GzhAppGroup> typeAppMap = body.getData().getTypeAppMap();

                        dealData(typeAppMap);

                        isInit = true;
                    } else {
                        TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "请求失败，请重试" : rsp.msg,
                                WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GzhAppRsp>> call, Throwable t) {
                TipDialog.show("请求失败,请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Chooses the group to open first and gives each group a header item; an empty or null list
     * returns early and leaves both adapters unchanged.
     */
    private void dealData(List<GzhAppGroup> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        int selectIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            GzhAppGroup appGroup = list.get(i);
            // If several groups match the key, the last match wins; if none match, selectIndex
            // stays 0 and the first group opens.
            if (key.equals(appGroup.getTypeName())) {
                selectIndex = i;
            }
            groups.add(appGroup);
            List<GzhAppItem> items = appGroup.getList();
            // Header item for the group, shown with a random banner image
            GzhAppItem item = new GzhAppItem();
            item.setItemType(1);
            item.setTypeName(appGroup.getTypeName());
            // Math.random() is below 1, so multiplying by 9 and truncating gives an index from 0
            // to 8, one slot in the nine-entry imgRes list.
            int random = (int) (Math.random()*9);
            // The header's id field carries the drawable resource for the banner, not an app id.
            item.setId(imgRes.get(random));
            // Puts the header into the group's own item list at index 0, so it is drawn first and
            // spans the full row in the grid.
            items.add(0, item);
            appMap.put(appGroup.getTypeName(), items);
        }

        leftAdapter.setNewInstance(groups);
        leftAdapter.setSelectIndex(selectIndex);

        // Shows the apps of the group chosen above, matching the highlighted left entry.
        rightAdapter.setNewInstance(appMap.get(list.get(selectIndex).getTypeName()));
    }

    @Override
    protected void initView() {
        // key and isShow are set only when arguments exist; a missing "key" becomes an empty
        // string and a missing "isShow" becomes true.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("statusBarHeight")) {
                // Sizes the placeholder view to the status bar height in pixels passed by the
                // host, so the content starts below the status bar.
                int px = bundle.getInt("statusBarHeight", 0);
                statusBar = rootView.findViewById(R.id.statusBar);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, px);
                statusBar.setLayoutParams(layoutParams);
            }

            if (bundle.containsKey("key")) {
                key = bundle.getString("key", "");
            } else {
                key = "";
            }

            if (bundle.containsKey("isShow")) {
                isShow = bundle.getBoolean("isShow", true);
            } else {
                isShow = true;
            }
        }

        rvLeft = rootView.findViewById(R.id.rvLeft);
        rvRight = rootView.findViewById(R.id.rvRight);
        rlSearch = rootView.findViewById(R.id.rlSearch);
        rlTitle = rootView.findViewById(R.id.rlTitle);
        viewBottom = rootView.findViewById(R.id.viewBottom);
        rlTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        viewBottom.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rlSearch.setOnClickListener(this);
        ivRefresh = rootView.findViewById(R.id.ivRefresh);
        ivRefresh.setOnClickListener(this);

        rvLeft.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvRight.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));

        leftAdapter = new SceneLeftAdapter(R.layout.item_scene_left);
        leftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                leftAdapter.setSelectIndex(position);
                GzhAppGroup item = leftAdapter.getData().get(position);
                // Swaps the right list for the stored list of the tapped group, with no new
                // request.
                rightAdapter.setNewInstance(appMap.get(item.getTypeName()));
            }
        });
        rvLeft.setAdapter(leftAdapter);

        rightAdapter = new SceneRightAdapter(new ArrayList<GzhAppItem>());
        rightAdapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {

            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                // Header items span the whole row
                if (viewType == 1) {
                    // Header items (viewType 1) take all three columns; app items take one, giving
                    // three apps per row.
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        rightAdapter.addChildClickViewIds(R.id.llItem);
        rightAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.llItem) {
                    GzhAppItem item = (GzhAppItem) adapter.getData().get(position);

                    // Without a stored uuid the user is sent to login and nothing else happens;
                    // with one, header items are skipped and only real apps are tracked and
                    // dispatched.
                    if (TextUtils.isEmpty(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""))) {
                        Intent intent = new Intent(getContext(), GzhLoginActivity.class);
                        startActivity(intent);
                    } else {
                        if(item.getItemType() != 1){
                            TrackingUtils.clickApp(item);
                            // Passes this fragment as the callback, so TrackingUtils can call back
                            // into showNameDialog, showFaceDialog or goFaceWithResult.
                            TrackingUtils.dealWithAppItem(item,getContext(),SceneFragment.this);
                        }
                    }
                }
            }
        });
        rvRight.setAdapter(rightAdapter);

        // Marks the new views as not yet filled, so the next onHiddenChanged with hidden false
        // loads data into them.
        isInit = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.rlSearch:
                // Search also needs a stored uuid; once logged in, the search screen opens with an
                // empty areaCode extra.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""))) {
                    startActivity(new Intent(getContext(), GzhLoginActivity.class));
                } else {
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    intent.putExtra("areaCode","");
                    startActivity(intent);
                }
                break;
            case R.id.ivRefresh:
                // Refresh rebuilds the image list and collections and then reloads from the
                // server.
                getData();
                break;
        }
    }

    private CertifateTipDialog commenTipDialog;

    @Override
    public void showNameDialog() {
        // The prompt reports back through this fragment as its listener, which calls getString
        // with the entered password.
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
     * The app that started face verification, kept so getNewUrl can build its page URL after the
     * face screen returns.
     */
    private GzhAppItem clickToWebApp;

    @Override
    public void goFaceWithResult(GzhAppItem clickToWebApp) {
        this.clickToWebApp = clickToWebApp;
        // Request code 98 ties the face screen's result to onActivityResult below.
        startActivityForResult(new Intent(getContext(), FaceHomeActivity.class), 98);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending app, because the fragment can be recreated while
            // FaceHomeActivity is in front and the field would otherwise be lost.
            clickToWebApp = (GzhAppItem) savedInstanceState.getSerializable("clickToWebApp");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("clickToWebApp", clickToWebApp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 98 returning result 101; the captured face image is read from
        // shared preferences, not from the result intent.
        if (requestCode == 98 && resultCode == 101) {
            String faceImage = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "BAIDU_FACE", "");
            if (!TextUtils.isEmpty(faceImage)) {
                updateFace(faceImage);
            } else {
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }
        }
    }

    /**
     * Sends the face image with the uuid to faceMatch; only a reply whose data equals "SUCCESS"
     * goes on to open the app page.
     */
    private void updateFace(String faceImage) {
        WaitDialog.show(R.string.waiting);

        GzhReq gzhReq = new GzhReq();
        BizPara param = new BizPara();
        param.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        param.setFaceImage(faceImage);
        gzhReq.setBizPara(param);

        Call<BaseRsp> listCall = RetrofitManager.getInstance().getService().faceMatch(gzhReq);
        listCall.enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();

                    if ("2000".equals(rsp.code)) {
                        boolean success = "SUCCESS".equals(rsp.data);

                        String tip = "认证失败";
                        // A server message takes priority for the tip; without one, the default
                        // failure text is replaced by a success text only on success.
                        if (!TextUtils.isEmpty(rsp.msg)) {
                            tip = rsp.msg;
                        } else {
                            if (success) {
                                tip = "认证成功";
                            }
                        }
                        TipDialog.show(tip, success ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);

                        if (success) {
                            getNewUrl();
                        }
                    } else {
                        TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR);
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

    /**
     * Builds the page URL from the stored token and the saved app's client id, secret and address,
     * and opens it in MineToWebActivity under the app's name; only the redirect address is
     * URL-encoded.
     */
    private void getNewUrl() {
        String clickUrl = "https://oauth2.example" + "/oauth2/auth4page/code4H5?user_token=" +
                SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "") +
                "&client_id=" + clickToWebApp.getClientId()
                + "&client_secret=" + clickToWebApp.getClientSecret()
                + "&redirect_uri=" + URLEncoder.encode(clickToWebApp.getUrl());

        Intent intent = new Intent(getContext(), MineToWebActivity.class);
        intent.putExtra("title", clickToWebApp.getName());
        intent.putExtra("url", clickUrl);
        startActivity(intent);
    }

    @Override
    public void getString(String password) {
        // Certification starts only when the entered text equals "a"; any other input does
        // nothing.
        if ("a".equals(password))
            startActivity(new Intent(getContext(), CertificationActivity.class));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("gzh-gover", "onHiddenChanged() called with: hidden = [" + hidden + "]");
        // Loads when the fragment becomes visible and no load has succeeded yet; a failed request
        // leaves isInit false, so the next show tries again.
        if (!isInit && !hidden) {
            getData();
        }
    }
}
