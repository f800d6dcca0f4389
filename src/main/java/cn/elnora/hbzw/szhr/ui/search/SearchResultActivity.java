/*
 * Shows search results for one keyword in two sections, service apps and government-affairs items,
 * fetched together in one request and shown up to five rows each. initView builds the views,
 * adapters and the saved search history, and initData then reads the intent extras and runs the
 * first search. Submitting from the keyboard updates the shared keyword field, stores it in
 * history and searches again, with refreshUI deciding which sections, "more" links and empty view
 * to show. Item clicks go through TrackingUtils with this activity as the UICallBack. The face
 * path runs goFaceWithResult, then onActivityResult, updateFace and finally getNewUrl, and it
 * depends on clickToWebApp staying set between those calls.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.PagePara;
import cn.elnora.hbzw.szhr.data.SearchResultRsp;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.GzhListRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.ResultServiceAdapter;
import cn.elnora.hbzw.szhr.ui.adapter.ResultWorkAdapter;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.dialog.CommenTipDialog;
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
 * Implements UICallBack so that TrackingUtils can ask this screen to show the real-name or face
 * prompts or start face capture. Also implements TypePwdDialog.TypePwdDialogListener, whose
 * getString opens certification; both prompt dialogs register this activity as their listener.
 */
public class SearchResultActivity extends BaseActivity implements UICallBack, TypePwdDialog.TypePwdDialogListener {

    private LinearLayout llContent, llService, llWork;
    private View viewLine;
    private EditText etSearch;
    private TextView tvCancel, tvServiceMore, tvWorkMore;
    private ImageView ivSearchClear;
    private NestedScrollView scrollResult;
    private LinearLayout llEmpty;
    private RecyclerView rvService, rvWork;

    private ResultServiceAdapter serviceAdapter;
    private ResultWorkAdapter workAdapter;

    /**
     * Last submitted search text, which is never null after initData. It is sent by getResult,
     * pushed to both adapters and forwarded by the "more" links, so text typed but not yet
     * submitted is not used.
     */
    private String keyword;
    /**
     * Area filter taken from the launching intent, or an empty string when absent; sent with every
     * search and forwarded to the category page.
     */
    private String areaCode;

    /**
     * Most-recent-first list of at most ten keywords, persisted as JSON under "SEARCH_WORD".
     */
    private List<String> historys; // 历史搜索
    private CommenTipDialog commenTipDialog; // 实名认证提示弹框

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            // Clears the box, then posts the focus request so it runs after the current click has
            // been dispatched rather than during it.
            case R.id.ivSearchClear:
                if (etSearch != null) {
                    etSearch.getText().clear();
                }
                if (etSearch != null) {
                    etSearch.post(new Runnable() {
                        @Override
                        public void run() {
                            etSearch.requestFocus();
                        }
                    });
                }
                break;
            case R.id.tvServiceMore:
            case R.id.tvWorkMore:
                // Both "more" links open the same category page; only the category extra differs,
                // "01" for services and "02" for work items.
                Intent intent = new Intent(mContext, SearchCategoryActivity.class);
                intent.putExtra("data", keyword);
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("category", v.getId() == R.id.tvServiceMore ? "01" : "02");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initData() {
        // Missing extras are normalised to empty strings, so getResult never sends a null name or
        // area code.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("data")) {
                keyword = intent.getStringExtra("data");
            }

            areaCode = intent.getStringExtra("areaCode");
        }

        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }

        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "";
        }

        // etSearch and the adapters are used here, so initView must already have run.
        etSearch.setText(keyword);

        if (serviceAdapter != null) {
            serviceAdapter.setKeyword(keyword);
        }

        if (workAdapter != null) {
            workAdapter.setKeyword(keyword);
        }

        getResult();
    }

    /**
     * 搜索结果
     */
    private void getResult() {
        // Always asks for page 1 with five rows per section; refreshUI's "more than 5" test for
        // the "more" links depends on this page size.
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setName(keyword);
        bizPara.setAreaCode(areaCode);
        PagePara pagePara = new PagePara();
        pagePara.setPageIndex(1);
        pagePara.setPageSize(5);
        gzhReq.setPagePara(pagePara);
        gzhReq.setBizPara(bizPara);

        Call<SearchResultRsp> call = RetrofitManager.getInstance().getService().getUnionList(gzhReq);
        call.enqueue(new Callback<SearchResultRsp>() {
            @Override
            public void onResponse(Call<SearchResultRsp> call, Response<SearchResultRsp> response) {
                // Code "2000" refreshes the lists; "9000" shows a tip and opens the login screen
                // when that tip is dismissed; any other code shows the server message or a
                // default. A null body shows nothing. On every failure path the previously shown
                // results stay on screen.
                if (response.isSuccessful()) {
                    SearchResultRsp resultRsp = response.body();
                    if (resultRsp != null) {
                        if ("2000".equals(resultRsp.code)) {
                            refreshUI(resultRsp);
                        } else if ("9000".equals(resultRsp.code)) {
                            TipDialog.show(TextUtils.isEmpty(resultRsp.msg) ? "身份过期，请重新登陆" : resultRsp.msg, WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                @Override
                                public void onDismiss(WaitDialog dialog) {
                                    super.onDismiss(dialog);
                                    Intent intent = new Intent(mContext, GzhLoginActivity.class);
                                    startActivity(intent);
                                }
                            });

                        } else {
                            TipDialog.show(!TextUtils.isEmpty(resultRsp.msg) ? resultRsp.msg : "操作失败", WaitDialog.TYPE.ERROR);
                        }
                    }
                } else {
                    TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                }

            }

            @Override
            public void onFailure(Call<SearchResultRsp> call, Throwable t) {
                TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
            }
        });

    }

    /**
     * records is the total match count, while rows holds only the returned page. For example,
     * services with records 12 and five rows show those five rows and the link text "查看更多(12)".
     * Work with records 0 is hidden in that case.
     */
    private void refreshUI(SearchResultRsp rsp) {
        GzhListRsp work = rsp.getGovAffairs();
        GzhListRsp service = rsp.getServiceApps();

        // Only when both sections are null or have zero records does the empty view replace the
        // whole scroll area.
        if ((work == null || work.getRecords() == 0) && ((service == null || service.getRecords() == 0))) {
            if (scrollResult != null && llEmpty != null) {
                llEmpty.setVisibility(View.VISIBLE);
                scrollResult.setVisibility(View.GONE);
            }
        } else {
            if (scrollResult != null && llEmpty != null) {
                scrollResult.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
            }

            // A hidden section keeps its previous rows in the adapter; only visibility changes.
            if (service == null || service.getRecords() == 0) {
                if (rvService != null) {
                    rvService.setVisibility(View.GONE);
                }

                if (tvServiceMore != null) {
                    tvServiceMore.setVisibility(View.GONE);
                }
            } else {
                if (rvService != null) {
                    rvService.setVisibility(View.VISIBLE);
                }

                if (serviceAdapter != null) {
                    serviceAdapter.setNewInstance(service.getRows());
                }

                // Compared with the page size of 5, so exactly five records shows all of them and
                // hides the "more" link.
                if (service.getRecords() > 5) {
                    if (tvServiceMore != null) {
                        tvServiceMore.setVisibility(View.VISIBLE);
                    }

                    if (tvServiceMore != null) {
                        tvServiceMore.setText("查看更多(" + service.getRecords() + ")");
                    }
                } else {
                    if (tvServiceMore != null) {
                        tvServiceMore.setVisibility(View.GONE);
                    }
                }
            }

            if (work == null || work.getRecords() == 0) {
                if (rvWork != null) {
                    rvWork.setVisibility(View.GONE);
                }

                if (tvWorkMore != null) {
                    tvWorkMore.setVisibility(View.GONE);
                }
            } else {
                if (rvWork != null) {
                    rvWork.setVisibility(View.VISIBLE);
                }

                if (workAdapter != null) {
                    workAdapter.setNewInstance(work.getRows());
                }

                if (work.getRecords() > 5) {
                    if (tvWorkMore != null) {
                        tvWorkMore.setVisibility(View.VISIBLE);
                    }

                    if (tvWorkMore != null) {
                        tvWorkMore.setText("查看更多(" + work.getRecords() + ")");
                    }
                } else {
                    if (tvWorkMore != null) {
                        tvWorkMore.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void initView() {
        // Colours the status-bar placeholder view white and switches to dark status icons so they
        // stay readable.
        View top = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(top)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        llContent = findViewById(R.id.llContent);

        llService = findViewById(R.id.llService);
        llWork = findViewById(R.id.llWork);
        viewLine = findViewById(R.id.viewLine);

        // 处理布局顺序
        llContent.removeAllViews();
        Intent intent = getIntent();

        int flag = -1;
        if (intent != null && intent.hasExtra("flag")) {
            flag = intent.getIntExtra("flag", -1);
        }

        if (flag == 1) {
            llContent.addView(llWork);
            llContent.addView(viewLine);
            llContent.addView(llService);
        } else {
            llContent.addView(llService);
            llContent.addView(viewLine);
            llContent.addView(llWork);
        }

        llContent.requestLayout();

        rvService = findViewById(R.id.rvService);
        rvWork = findViewById(R.id.rvWork);

        etSearch = findViewById(R.id.etSearch);
        tvCancel = findViewById(R.id.tvCancel);
        ivSearchClear = findViewById(R.id.ivSearchClear);

        tvServiceMore = findViewById(R.id.tvServiceMore);
        tvWorkMore = findViewById(R.id.tvWorkMore);

        scrollResult = findViewById(R.id.scrollResult);
        llEmpty = findViewById(R.id.llEmpty);

        tvCancel.setOnClickListener(this);
        ivSearchClear.setOnClickListener(this);

        tvServiceMore.setOnClickListener(this);
        tvWorkMore.setOnClickListener(this);

        // History is read once, here. Later submits update this in-memory list and write it back.
        String historyJson = SharedPreferencesUtil.getString(mContext, "SEARCH_WORD", "");

        if (TextUtils.isEmpty(historyJson)) {
            historys = new ArrayList<>();
        } else {
            historys = new Gson().fromJson(historyJson, new TypeToken<ArrayList<String>>() {}.getType());
        }

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done, search, go and next all trigger a search. Returning false in every case
                // leaves the key event to the default editor handling as well.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                    //搜索操作
                    // A keyword that is only whitespace is rejected, but a non-blank keyword is
                    // stored and sent untrimmed. For example, " tax" and "tax" become separate
                    // history entries.
                    if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                        TipDialog.show("搜索内容不能为空");
                        return false;
                    }
                    keyword = etSearch.getText().toString();

                    // A keyword already in history keeps its old position; a new one goes to the
                    // front. For example, ["a","b"] plus "b" stays ["a","b"], while plus "c"
                    // becomes ["c","a","b"].
                    if (!historys.contains(keyword)) {
                        historys.add(0, keyword);
                    }

                    // At most one entry is added per submit, so the list reaches eleven at most
                    // before this keeps the first ten and drops the oldest.
                    if (historys.size() > 10) {
                        historys = historys.subList(0, 10);
                    }

                    SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", new Gson().toJson(historys));

                    // Adapters receive the new keyword before the request is sent, so rows from
                    // the previous response are bound with it until refreshUI replaces them.
                    if (serviceAdapter != null) {
                        serviceAdapter.setKeyword(keyword);
                    }

                    if (workAdapter != null) {
                        workAdapter.setKeyword(keyword);
                    }

                    // Each submit starts over from page 1; there is no paging on this screen.
                    getResult();
                }
                return false;
            }
        });

        rvService.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvWork.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // Each section gets its own header view with a title; the list items use item layouts
        // specific to the section.
        serviceAdapter = new ResultServiceAdapter(R.layout.item_search_result_service);
        View header = View.inflate(mContext, R.layout.item_search_result_header, null);
        ((TextView) header.findViewById(R.id.tvTitle)).setText("服务");
        serviceAdapter.addHeaderView(header);

        serviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Rows are cast to GzhAppItem. The click is recorded, then handled by
                // TrackingUtils, which receives this activity as context and as callback.
                GzhAppItem item = (GzhAppItem) adapter.getData().get(position);
                TrackingUtils.clickApp(item);
                TrackingUtils.dealWithAppItem(item, mContext, SearchResultActivity.this);
            }
        });

        rvService.setAdapter(serviceAdapter);

        workAdapter = new ResultWorkAdapter(R.layout.item_search_result_work);

        // A second header is inflated because the first is already attached to the service adapter
        // and a view can have only one parent.
        header = View.inflate(mContext, R.layout.item_search_result_header, null);
        ((TextView) header.findViewById(R.id.tvTitle)).setText("办事");
        workAdapter.addHeaderView(header);

        workAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                GzhAppItem item = (GzhAppItem) adapter.getData().get(position);
                TrackingUtils.clickApp(item);
                TrackingUtils.dealWithAppItem(item, mContext, SearchResultActivity.this);
            }
        });

        rvWork.setAdapter(workAdapter);
    }

    @Override
    public void showNameDialog() {
        // Replaces any earlier prompt held in the field; onDestroy dismisses only the current one.
        commenTipDialog = new CommenTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(SearchResultActivity.this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        // Same prompt as showNameDialog with face-authentication text and the same listener.
        commenTipDialog = new CommenTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(SearchResultActivity.this);
        commenTipDialog.show();
    }

    /**
     * App chosen for a launch that needs face authentication. It is saved in instance state so
     * getNewUrl can still use it if the activity is recreated while the face screen is open.
     */
    private GzhAppItem clickToWebApp;

    @Override
    public void goFaceWithResult(GzhAppItem item) {
        this.clickToWebApp = item;
        Intent intent = new Intent(mContext, FaceHomeActivity.class);
        // Request code 98 is the one onActivityResult checks for.
        startActivityForResult(intent, 98);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as Serializable, so GzhAppItem must implement Serializable for the cast on
        // restore.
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

        // Acts only on request 98 returning result 101. The captured image is read from shared
        // preferences under "BAIDU_FACE" rather than from the result intent, and an empty value
        // counts as a failed capture.
        if (requestCode == 98 && resultCode == 101) {
            String image = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "BAIDU_FACE", "");

            if (!TextUtils.isEmpty(image)) {
                updateFace(image);
            } else {
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }
        }
    }

    /**
     * 认证人脸
     *
     * @param image 人脸base64位
     */
    private void updateFace(String image) {
        // No explicit dismiss follows. Every outcome calls TipDialog.show, which in DialogX takes
        // over this waiting dialog.
        WaitDialog.show(R.string.waiting);

        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        // The user uuid comes from preferences and is an empty string if it was never stored.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        bizPara.setFaceImage(image);
        gzhReq.setBizPara(bizPara);
        Call<BaseRsp> call = RetrofitManager.getInstance().getService().faceMatch(gzhReq);
        call.enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();

                    // 关闭
                    if ("2000".equals(rsp.code)) {
                        // Success requires both code "2000" and data equal to "SUCCESS". The
                        // message falls back to a success or failure text when the server sends
                        // none.
                        boolean faceSuccess = "SUCCESS".equals(rsp.data);
                        String msg = TextUtils.isEmpty(rsp.msg) ? (faceSuccess ? "认证成功" : "认证失败") : rsp.msg;
                        TipDialog.show(msg, faceSuccess ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);

                        if (faceSuccess) {
                            // Only a successful match goes on to open the web app for
                            // clickToWebApp.
                            getNewUrl();
                        }
                    } else {
                        TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR);
                    }

                } else { // 关闭
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) { // 关闭
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 获取授权登录URL
     */
    private void getNewUrl() {
        // Builds the authorization URL from the stored user token and the item's client id, secret
        // and redirect URL. Only redirect_uri is URL-encoded, using the single-argument
        // URLEncoder.encode, which relies on the platform default charset; the other values are
        // appended as-is.
        String url = "https://oauth2.portal.example/oauth2/auth4page/code4H5" + "?user_token=" + SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "") + "&client_id=" + clickToWebApp.getClientId() + "&client_secret=" + clickToWebApp.getClientSecret() + "&redirect_uri=" + URLEncoder.encode(clickToWebApp.getUrl());

        Intent intent = new Intent(mContext, MineToWebActivity.class);
        // The web page title is the app's name.
        intent.putExtra("title", clickToWebApp.getName());
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void getString(String string) {
        // The string argument is ignored; any callback opens real-name certification.
        Intent intent = new Intent(mContext, CertificationActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a prompt still showing so its window does not outlive the activity.
        super.onDestroy();
        if (commenTipDialog != null) {
            commenTipDialog.dismiss();
            commenTipDialog = null;
        }
    }
}
