/*
 * Runs a search screen. On start it loads up to eight hot apps into a list. It keeps up to ten
 * past search words as tags, saved as a JSON list in shared preferences, and opens a result screen
 * for a typed or tapped word. Tapping a hot app hands the item and this activity, as callback, to
 * TrackingUtils, which can ask for a real-name or face tip or start face capture. After capture,
 * the stored face image is sent for matching; on success the pending app is opened in a web screen
 * through an authorization URL.
 */
package cn.elnora.hbzw.szhr.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.SearchAdapter;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.dialog.CertifateTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.TypePwdDialog;
import cn.elnora.hbzw.szhr.ui.dialog.UICallBack;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.view.FlowLayout;
import cn.elnora.hbzw.szhr.ui.view.TagAdapter;
import cn.elnora.hbzw.szhr.ui.view.TagFlowLayout;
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

public class SearchActivity extends BaseActivity implements TagFlowLayout.OnTagClickListener, UICallBack, TypePwdDialog.TypePwdDialogListener {
    private EditText etSearch;
    private ImageView ivSearchClear;
    private TextView tvCancel;
    private TagFlowLayout flowLayout;
    private RecyclerView recycleView;
    private SearchAdapter searchAdapter;
    private ImageView ivHistoryDel;

    private Gson gson;
    /**
     * In-memory copy of the saved search words, newest first; the tag adapter is built over this
     * same list, so clearing it and notifying the adapter empties the tags shown.
     */
    private List<String> history;
    private TagAdapter<String> desAdapter;
    private String areaCode;
    /**
     * Stays -1 when the intent carries no flag; it is passed unchanged to the result screen.
     */
    private int flag;
    /**
     * App waiting on a face check; set in goFaceWithResult and read by getNewUrl once matching
     * succeeds, so it must survive the activity being recreated while the face screen is open.
     */
    private GzhAppItem clickToWebApp;
    /**
     * Holds whichever tip dialog was shown last, so onDestroy can dismiss it.
     */
    private CertifateTipDialog commenTipDialog;

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.ivSearchClear:
                if (etSearch != null) {
                    etSearch.getText().clear();
                }
                if (etSearch != null) {
                    // Focus is requested in a posted runnable, so it runs on a later pass of the
                    // UI thread after the clear has been handled.
                    etSearch.post(new Runnable() {
                        @Override
                        public void run() {
                            etSearch.requestFocus();
                        }
                    });
                }
                break;
            case R.id.ivHistoryDel:
                if (flowLayout != null && desAdapter != null) {
                    // Storing an empty string makes refreshHistory return early on its next call,
                    // so the cleared in-memory list is left as it is.
                    SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", "");
                    history.clear();
                    desAdapter.notifyDataChanged();
                }
                break;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Defaulting to -1 first matches the fallback given to getIntExtra, so a missing extra and
        // a missing intent end the same way.
        flag = -1;
        if (intent != null) {
            if (intent.hasExtra("areaCode")) {
                areaCode = intent.getStringExtra("areaCode");
            }
            if (intent.hasExtra("flag")) {
                flag = intent.getIntExtra("flag", -1);
            }
        }
        // A null or empty area code becomes an empty string, so the result screen never receives
        // null for it.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "";
        }
        //默认列表
        getHotApps();
    }

    private void getHotApps() {
        PagePara para = new PagePara();
        para.setPageSize(8);
        RetrofitManager.getInstance().getService().getHotApps(para).enqueue(new Callback<BaseRsp<List<GzhAppItem>>>() {
            @Override
            public void onResponse(Call<BaseRsp<List<GzhAppItem>>> call, Response<BaseRsp<List<GzhAppItem>>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<List<GzhAppItem>> responseData = response.body();
                    if (responseData != null) {
                        // Code "2000" fills the list; "9000" shows an error tip and opens login
                        // only when that tip is dismissed; any other code shows the server message
                        // or a generic failure text.
                        if ("2000".equals(responseData.code)) {
                            List<GzhAppItem> data = responseData.data;
                            if (searchAdapter != null) {
                                searchAdapter.setNewInstance(data);
                            }
                        } else if ("9000".equals(responseData.code)) {
                            TipDialog.show(TextUtils.isEmpty(responseData.msg) ? "身份过期，请重新登陆" : responseData.msg, WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                @Override
                                public void onDismiss(WaitDialog waitDialog) {
                                    super.onDismiss(waitDialog);
                                    Intent intent = new Intent(mContext, GzhLoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            TipDialog.show(TextUtils.isEmpty(responseData.msg) ? "操作失败" : responseData.msg, WaitDialog.TYPE.ERROR);
                        }
                        // Returning here keeps the trailing failure tip below from also showing
                        // after a body was handled.
                        return;
                    } else {
                        TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                    }
                }
                TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
            }

            @Override
            public void onFailure(Call<BaseRsp<List<GzhAppItem>>> call, Throwable t) {
                TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        etSearch = findViewById(R.id.etSearch);
        ivSearchClear = findViewById(R.id.ivSearchClear);
        tvCancel = findViewById(R.id.tvCancel);
        flowLayout = findViewById(R.id.flowLayout);
        recycleView = findViewById(R.id.recycleView);
        ivHistoryDel = findViewById(R.id.ivHistoryDel);

        tvCancel.setOnClickListener(this);
        ivHistoryDel.setOnClickListener(this);
        ivSearchClear.setOnClickListener(this);

        gson = new Gson();
        history = new ArrayList<>();
        // Must run after gson and history are created; with history null it returns without
        // loading anything.
        refreshHistory();

        flowLayout.setOnTagClickListener(this);

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Any of the done, search, go or next keys starts a search; returning false in every
            // case leaves the editor's own handling of the key in place.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                String data = etSearch.getText().toString();
                if (TextUtils.isEmpty(data.trim())) {
                    TipDialog.show("搜索内容不能为空");
                    return false;
                }

                // A word already in history keeps its old place; only a new word goes to the
                // front. Example: with [b, a], searching a leaves [b, a], and searching c gives
                // [c, b, a].
                if (!history.contains(data)) {
                    history.add(0, data);
                }
                // At most one word is added per search, so cutting to ten drops only the oldest
                // entry, the one at index 10.
                if (history.size() > 10) {
                    history = history.subList(0, 10);
                }
                // Saved first, because refreshHistory reloads the list from storage rather than
                // from memory.
                SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", gson.toJson(history));
                refreshHistory();
                goSeachResult(data);
            }

            return false;
        });

        //列表
        recycleView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        searchAdapter = new SearchAdapter(R.layout.item_blx_search);
        View headerView = View.inflate(mContext, R.layout.item_blx_search_header, null);
        TextView tvTitle = headerView.findViewById(R.id.tvTitle);
        tvTitle.setText("热门应用");
        searchAdapter.addHeaderView(headerView);
        searchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
                // The cast relies on the adapter holding only GzhAppItem entries, as set by
                // setNewInstance.
                GzhAppItem item = (GzhAppItem) adapter.getData().get(i);
                TrackingUtils.clickApp(item);
                TrackingUtils.dealWithAppItem(item, mContext, SearchActivity.this);
            }
        });
        recycleView.setAdapter(searchAdapter);
    }

    private void refreshHistory() {
        String hisStr = SharedPreferencesUtil.getString(mContext, "SEARCH_WORD", "");
        // An empty store returns before clearing, so on a first visit no tag adapter is ever
        // attached.
        if (TextUtils.isEmpty(hisStr)) return;
        if (history == null) return;
        history.clear();
        ArrayList<String> his = gson.fromJson(hisStr, new TypeToken<ArrayList<String>>() {
        }.getType());
        history.addAll(his);
        // A new adapter is made on each refresh, but it wraps the same history list object.
        desAdapter = new TagAdapter<String>(history) {

            @Override
            public View getView(FlowLayout parent, int position, String word) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flow_search_text, parent, false);
                tv.setText(word);
                return tv;
            }
        };
        flowLayout.setAdapter(desAdapter);
    }

    private void goSeachResult(String data) {
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("data", data);
        // Request code 99 marks this launch; on return, whatever the result code, the history is
        // reloaded from storage.
        startActivityForResult(intent, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            refreshHistory();
        } else if (requestCode == 98 && resultCode == 101) {
            String mFacePic64 = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "BAIDU_FACE", "");
            if (!TextUtils.isEmpty(mFacePic64)) {
                updateFace(mFacePic64);
            } else {
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gzh_search;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    //---------历史tag点击跳转
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The tag position indexes history directly because the adapter was built over that list;
        // tapping a tag does not reorder or save history.
        String data = history.get(position);
        goSeachResult(data);
        return false;
    }
    //-----------UI CallBack---------

    @Override
    public void showNameDialog() {
        // Both tip dialogs take this activity as listener, so their reply arrives in getString.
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
    public void goFaceWithResult(GzhAppItem gzhAppItem) {
        // Kept so that getNewUrl can open this app after a successful face match.
        this.clickToWebApp = gzhAppItem;
        Intent intent = new Intent(mContext, FaceHomeActivity.class);
        startActivityForResult(intent,98);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pending app is saved as a Serializable; null is stored when nothing is pending.
        outState.putSerializable("clickToWebApp", clickToWebApp);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        clickToWebApp = (GzhAppItem) savedInstanceState.getSerializable("clickToWebApp");
    }

    private void updateFace(String face) {
        WaitDialog.show(R.string.waiting);
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        // The user uuid is read from shared preferences and is empty when none was saved.
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        para.setFaceImage(face);
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().faceMatch(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp responseData = response.body();
                    if ("2000".equals(responseData.code)) {
                        // Success needs both code "2000" and a data value equal to "SUCCESS"; when
                        // the server sends no message, a default success or failure text is picked
                        // from that result.
                        boolean faceSuccess = "SUCCESS".equals(responseData.data);
                        String msg = TextUtils.isEmpty(responseData.msg) ? (faceSuccess ? "认证成功" : "认证失败") : responseData.msg;
                        TipDialog.show(msg, faceSuccess ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                        if (faceSuccess) {
                            getNewUrl();
                        }
                    } else {
                        TipDialog.show(responseData.msg, WaitDialog.TYPE.ERROR);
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

    private void getNewUrl(){
        // The URL joins the saved user token, the pending app's client id and secret, and the
        // app's own URL encoded as redirect target; the one-argument URLEncoder.encode uses the
        // platform default charset.
        String url="https://oauth2.auth-service.example/oauth2/auth4page/code4H5?user_token="+SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "")+"&client_id="+clickToWebApp.getClientId()+"&client_secret="+clickToWebApp.getClientSecret()+"&redirect_uri="+ URLEncoder.encode(clickToWebApp.getUrl());
        Intent intent=new Intent(mContext,MineToWebActivity.class);
        intent.putExtra("title",clickToWebApp.getName());
        intent.putExtra("url",url);
        startActivity(intent);
    }

    @Override
    public void getString(String msg) {
        // Only the reply "a" opens the certification screen; any other reply is ignored.
        if (!"a".equals(msg)) return;
        Intent intent = new Intent(mContext, CertificationActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and cleared so it does not outlive the activity's window.
        if (commenTipDialog != null) {
            commenTipDialog.dismiss();
            commenTipDialog = null;
        }
    }
}
