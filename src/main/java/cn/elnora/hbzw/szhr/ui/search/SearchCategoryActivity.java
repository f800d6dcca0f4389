/*
 * Shows app search results for one category, lets the user search again, and opens a chosen app,
 * stepping through real-name or face verification first when needed. initData reads the keyword,
 * category and area from the intent, creates the single adapter for that category, and calls
 * getResult. A keyboard search action re-runs getResult and records the term in a persisted
 * history. Item clicks hand the app and this activity to TrackingUtils, which can call back into
 * showNameDialog, showFaceDialog or goFaceWithResult. A face check then flows through
 * onActivityResult, updateFace and getNewUrl, using the app remembered in clickToWebApp.
 */
package cn.elnora.hbzw.szhr.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.PagePara;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.GzhListRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.ResultServiceAdapter;
import cn.elnora.hbzw.szhr.ui.adapter.ResultWorkAdapter;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.dialog.CertifateTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.TypePwdDialog;
import cn.elnora.hbzw.szhr.ui.dialog.UICallBack;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.TrackingUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索结果页
 */
public class SearchCategoryActivity extends BaseActivity implements OnItemClickListener, UICallBack, TypePwdDialog.TypePwdDialogListener {

    private TextView tvCancel;
    private EditText etSearch;
    private ImageView ivSearchClear;

    private RecyclerView recyclerView;

    /**
     * Only one of these two adapters is ever created, chosen by category in initData, and the
     * other stays null. Every later use repeats the same test, "01" for the service adapter and
     * anything else for the work adapter, so those tests must stay in step.
     */
    private ResultServiceAdapter serviceAdapter;
    private ResultWorkAdapter workAdapter;

    /**
     * Recent search terms, newest first, persisted as a JSON string array under "SEARCH_WORD" and
     * capped at 10 entries by the editor listener.
     */
    private List<String> historys;

    /**
     * Starts from the "data" intent extra and is replaced by the field text on each keyboard
     * search; initData turns a missing value into an empty string.
     */
    private String keyword;
    private String category;
    private String areaCode;

    /**
     * Holds whichever certification dialog was shown last, since each show call replaces it, so
     * onDestroy can dismiss it.
     */
    private CertifateTipDialog commenTipDialog;

    /**
     * App to open once face verification succeeds. It is saved in instance state so it survives if
     * this activity is recreated while FaceHomeActivity is in front.
     */
    private GzhAppItem clickToWebApp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_category;
    }

    @Override
    protected void initView() {
        View statusbar = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusbar)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();


        etSearch = findViewById(R.id.etSearch);
        ivSearchClear = findViewById(R.id.ivSearchClear);
        tvCancel = findViewById(R.id.tvCancel);
        recyclerView = findViewById(R.id.recyclerView);

        ivSearchClear.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // An empty or missing stored value starts a fresh list. Otherwise the JSON is parsed back
        // into a mutable ArrayList so new terms can be inserted.
        String historyJson = SharedPreferencesUtil.getString(mContext, "SEARCH_WORD", "");
        if (TextUtils.isEmpty(historyJson)) {
            historys = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            historys = gson.fromJson(historyJson, new TypeToken<ArrayList<String>>() {
            }.getType());
        }

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Go, Done, Next and Search all start a search. The listener returns false on
                // every path, so the event is never reported as consumed.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEARCH) {

                    keyword = etSearch.getText().toString();
                    // Whitespace-only input is rejected, but the untrimmed text is what gets
                    // stored in history and sent to the server.
                    if (TextUtils.isEmpty(keyword.trim())) {
                        TipDialog.show("搜索内容不能为空");
                        return false;
                    }
                    // A repeated term keeps its old position rather than moving to the front. For
                    // example, [a, b] stays [a, b] when b is searched again, while searching c
                    // gives [c, a, b].
                    if (!historys.contains(keyword)) {
                        historys.add(0, keyword);
                    }
                    // At most one term is added per search, so the list can reach 11 at most. For
                    // example, 11 entries become indices 0 to 9, dropping the oldest at the end.
                    if (historys.size() > 10) {
                        historys = historys.subList(0, 10);
                    }
                    SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", new Gson().toJson(historys));


                    // The adapter for the current category gets the new keyword before the list is
                    // reloaded, so that adapter must already exist from initData.
                    if ("01".equals(category)) {
                        //服务
                        serviceAdapter.setKeyword(keyword);
                    } else {
                        //办事
                        workAdapter.setKeyword(keyword);
                    }
                    getResult();
                }
                return false;
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra("data")) {
                keyword = intent.getStringExtra("data");
            }
            if (intent.hasExtra("category")) {
                category = intent.getStringExtra("category");
            }

            if (intent.hasExtra("areaCode")) {
                areaCode = intent.getStringExtra("areaCode");
            }
        }
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        // Without a category the page behaves as the service search ("01"), which decides the
        // header title, the adapter and the request's category.
        if (TextUtils.isEmpty(category)) {
            category = "01";
        }

        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "";
        }

        etSearch.setText(keyword);
        // The same header view is added to whichever adapter is built, with its title text chosen
        // by category.
        View headView = View.inflate(mContext, R.layout.item_search_result_header, null);
        ((TextView) headView.findViewById(R.id.tvTitle)).setText("01".equals(category) ? "服务" : "办事");
        if ("01".equals(category)) {
            //服务
            serviceAdapter = new ResultServiceAdapter(R.layout.item_search_result_service);
            serviceAdapter.addHeaderView(headView);
            serviceAdapter.setOnItemClickListener(this);
            serviceAdapter.setKeyword(keyword);
            recyclerView.setAdapter(serviceAdapter);
        } else {
            //办事
            workAdapter = new ResultWorkAdapter(R.layout.item_search_result_work);
            workAdapter.addHeaderView(headView);
            workAdapter.setOnItemClickListener(this);
            workAdapter.setKeyword(keyword);
            recyclerView.setAdapter(workAdapter);
        }

        getResult();
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.ivSearchClear:
                if (null != etSearch) {
                    etSearch.getText().clear();
                }
                if (null != etSearch) {
                    // Focus is requested through post, so it happens on a later pass of the main
                    // thread's queue rather than inside the click handling.
                    etSearch.post(new Runnable() {
                        @Override
                        public void run() {
                            etSearch.requestFocus();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds a one-page request with page index 1 and size 2000, so all results up to 2000 arrive
     * at once with no further paging. setNewInstance then replaces the adapter's whole list rather
     * than appending.
     */
    private void getResult() {
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();

        PagePara pagePara = new PagePara();
        pagePara.setPageIndex(1);
        pagePara.setPageSize(2000);

        para.setAreaCode(areaCode);
        para.setName(keyword);
        para.setCategory(category);
        req.setBizPara(para);
        req.setPagePara(pagePara);
        RetrofitManager.getInstance().getService().getBySearchApps(req).enqueue(new Callback<BaseRsp<GzhListRsp<GzhAppItem>>>() {
            @Override
            public void onResponse(Call<BaseRsp<GzhListRsp<GzhAppItem>>> call, Response<BaseRsp<GzhListRsp<GzhAppItem>>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<GzhListRsp<GzhAppItem>> rsp = response.body();
                    if (rsp != null) {
                        // Code "2000" with rows replaces the list, and "2000" without rows shows
                        // the server message or a fallback. Code "9000" shows an error dialog and
                        // opens GzhLoginActivity when it is dismissed. Any other code shows the
                        // message or a fallback. A successful HTTP reply with a null body shows
                        // nothing.
                        if ("2000".equals(rsp.code)) {
                            GzhListRsp<GzhAppItem> data = rsp.data;
                            if (null != data && null != data.getRows()) {
                                if ("01".equals(category)) {
                                    //服务
                                    serviceAdapter.setNewInstance(data.getRows());
                                } else {
                                    //办事
                                    workAdapter.setNewInstance(data.getRows());
                                }
                            } else {
                                TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "操作失败" : rsp.msg, WaitDialog.TYPE.ERROR);
                            }
                        } else if ("9000".equals(rsp.code)) {
                            TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "身份过期，请重新登陆" : rsp.msg, WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                @Override
                                public void onDismiss(WaitDialog dialog) {
                                    super.onDismiss(dialog);
                                    Intent intent = new Intent(mContext, GzhLoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "操作失败" : rsp.msg, WaitDialog.TYPE.ERROR);
                        }
                    }
                } else {
                    TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GzhListRsp<GzhAppItem>>> call, Throwable t) {
                TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Both adapters only receive GzhAppItem rows from getResult, which is what makes this cast
        // hold.
        GzhAppItem gzhAppItem = (GzhAppItem) adapter.getData().get(position);
        // The click is recorded first, then this activity is passed as the callback target for the
        // dialogs and face flow implemented below.
        TrackingUtils.clickApp(gzhAppItem);
        TrackingUtils.dealWithAppItem(gzhAppItem, mContext, this);
    }

    @Override
    public void showNameDialog() {
        // showFaceDialog builds the same dialog with different tip text. Both register this
        // activity as listener, so the user's choice arrives in getString.
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void getString(String result) {
        // Only the result "a" opens CertificationActivity, and any other dialog result is ignored.
        if (!"a".equals(result)) return;
        Intent intent = new Intent(mContext, CertificationActivity.class);
        startActivity(intent);
    }

    @Override
    public void goFaceWithResult(GzhAppItem gzhAppItem) {
        // Stored before launching, because only the result callback follows. Request code 98 is
        // the one onActivityResult checks for.
        clickToWebApp = gzhAppItem;
        Intent intent = new Intent(mContext, FaceHomeActivity.class);
        startActivityForResult(intent, 98);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("clickToWebApp", clickToWebApp);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        clickToWebApp = (GzhAppItem) savedInstanceState.getSerializable("clickToWebApp");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 98 returning result code 101 is handled, and every other combination is
        // silently ignored. The face image is read from shared preferences under "BAIDU_FACE", not
        // from the result intent.
        if (98 == requestCode && 101 == resultCode) {
            String face = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "BAIDU_FACE", "");
            if (!TextUtils.isEmpty(face)) {
                updateFace(face);
            } else {
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }
        }
    }


    /**
     * Shows a wait dialog, then sends the stored "uuid" and the face image to faceMatch. On code
     * "2000", data equal to "SUCCESS" counts as passed. A non-empty server message takes
     * precedence over the built-in success or failure text, and only a pass goes on to getNewUrl.
     */
    private void updateFace(String face) {
        WaitDialog.show(R.string.waiting);
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();

        String uuid = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", "");

        para.setUserUuid(uuid);
        para.setFaceImage(face);
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().faceMatch(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp body = response.body();
                    if ("2000".equals(body.code)) {
                        boolean isSuccess = "SUCCESS".equals(body.data);
                        TipDialog.show(TextUtils.isEmpty(body.msg) ? (isSuccess ? "认证成功" : "认证失败") : body.msg, isSuccess ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                        if (isSuccess) {
                            getNewUrl();
                        }
                    } else {
                        TipDialog.show(body.msg, WaitDialog.TYPE.ERROR);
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
        String token = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "");
        // Combines the saved login token with the client id, client secret and URL of
        // clickToWebApp. Only the app URL passes through URLEncoder.encode, and the other values
        // are concatenated as stored. clickToWebApp must have been set by goFaceWithResult or
        // restored from instance state before this runs.
        String url = "https://auth.example/oauth2/auth4page/code4H5?user_token=" + token + "&client_id=" + clickToWebApp.getClientId() + "&client_secret=" + clickToWebApp.getClientSecret() + "&redirect_uri=" + URLEncoder.encode(clickToWebApp.getUrl());

        Intent intent = new Intent(mContext, MineToWebActivity.class);
        // MineToWebActivity receives the app name as its title and the composed address as "url".
        intent.putExtra("title", clickToWebApp.getName());
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog's window is not left showing after the activity finishes.
        // The reference is then cleared.
        if (null != commenTipDialog) {
            commenTipDialog.dismiss();
            commenTipDialog = null;
        }
    }
}
