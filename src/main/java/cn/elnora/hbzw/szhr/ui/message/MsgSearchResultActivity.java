/*
 * Searches the message list by a title keyword and shows the results page by page in one of two
 * adapters, chosen by the "value" extra: "01" uses SystemMessageAdapter and "02" uses
 * AppMessageAdapter. initData runs the first search with the keyword from the intent.
 * Pull-to-refresh, load-more and the keyboard search action all go through getData, and the shared
 * refreshType and index fields tell the response callback whether to replace or append rows and
 * which indicator to close. Typed keywords are kept in preferences as a history of up to ten
 * entries. Tapping a result opens its pushed page in MineToWebActivity, and closing the screen
 * posts true on the "msgSearch" LiveDataBus channel.
 */
package cn.elnora.hbzw.szhr.ui.message;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.PagePara2;
import cn.elnora.hbzw.szhr.data.PushData;
import cn.elnora.hbzw.szhr.data.PushRecordItem;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.GzhListRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.AppMessageAdapter;
import cn.elnora.hbzw.szhr.ui.adapter.SystemMessageAdapter;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgSearchResultActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AppMessageAdapter messageAdapter;
    private SmartRefreshLayout refreshLayout;
    private EditText editText;
    /**
     * 0 means the pending request replaces the list (first load, refresh or new search); 1 means
     * it appends a further page.
     */
    private int refreshType;
    private String value;
    private TextView tvCancel;
    /**
     * The 1-based page last requested. Load-more increments it before sending, and a failed
     * load-more decrements it back.
     */
    private int index = 1;
    private SystemMessageAdapter systemMessageAdapter;
    /**
     * Recent keywords, newest first and at most ten, stored as a JSON array under the
     * "SEARCH_WORD" preference.
     */
    private List<String> histories;
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_search_result;
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                finish();
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            value = intent.getStringExtra("value");
            keyword = intent.getStringExtra("keyword");
            // Only "01" and "02" attach an adapter and its empty view; getData reads the same
            // value to route the rows.
            switch (value) {
                case "01":
                    recyclerView.setAdapter(systemMessageAdapter);
                    systemMessageAdapter.setEmptyView(R.layout.layout_empty_message);
                    break;
                case "02":
                    recyclerView.setAdapter(messageAdapter);
                    messageAdapter.setEmptyView(R.layout.layout_empty_message);
                    break;
            }
            // refreshType is still 0 here, so the first page replaces the list and closes the
            // refresh indicator.
            getData(1, keyword);
        }
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new AppMessageAdapter();
        systemMessageAdapter = new SystemMessageAdapter();
        refreshLayout = findViewById(R.id.swipe_layout);

        editText = findViewById(R.id.etSearch);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // A refresh starts over at page 1 and replaces the rows.
        refreshLayout.setOnRefreshListener(l -> {
            refreshType = 0;
            index = 1;
            getData(1, keyword);
        });
        // Load-more asks for the next page. For example, after pages 1 and 2 are loaded, index
        // becomes 3.
        refreshLayout.setOnLoadMoreListener(l -> {
            refreshType = 1;
            getData(++index, keyword);
        });

        systemMessageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The push body is a JSON string parsed into PushData, and the page title and url are
            // taken from it.
            PushData pushData = GsonUtils.fromJson(systemMessageAdapter.getItem(position).getPushBody(), PushData.class);
            if (pushData == null) return; // an empty push body has no page to open
            Intent intent = new Intent(this, MineToWebActivity.class);
            intent.putExtra("title", pushData.getTitle());
            intent.putExtra("url", pushData.getUrl());
            startActivity(intent);
        });

        messageAdapter.setOnItemClickListener((adapter, view, position) -> {
            PushRecordItem item = messageAdapter.getItem(position);
            Integer empower = item.getEmpower();
            PushData pushData = GsonUtils.fromJson(item.getPushBody(), PushData.class);
            if (pushData == null) return; // an empty push body has no page to open
            Intent intent = new Intent(this, MineToWebActivity.class);
            switch (empower) {
                case 0:
                    intent.putExtra("title", pushData.getDestTitle());
                    intent.putExtra("url", pushData.getUrl());
                    break;
                case 1:
                    String authUrl = "https://oauth2.auth.example/oauth2/auth4page/code4H5?user_token=" +
                            SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "") +
                            "&client_id=" + item.getClientId() +
                            "&client_secret=" + item.getClientSecret() +
                            "&redirect_uri=" + URLEncoder.encode(pushData.getUrl());
                    intent.putExtra("title", pushData.getDestTitle());
                    intent.putExtra("url", authUrl);
                    break;
            }
            startActivity(intent);
        });

        // The history is read once here, and an empty or missing preference starts an empty list.
        String history = SharedPreferencesUtil.getString(mContext, "SEARCH_WORD", "");
        if (TextUtils.isEmpty(history)) {
            histories = new ArrayList<>();
        } else {
            histories = new Gson().fromJson(history, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Done, Search, Go and Next all count as a search. Returning false leaves the action
            // unconsumed, so the keyboard's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT) {
                String keyword = editText.getText().toString();
                // Blank input, including input of only spaces, shows a tip and sends nothing.
                if (TextUtils.isEmpty(keyword.trim())) {
                    TipDialog.show("搜索内容不能为空");
                    return false;
                }
                this.keyword = keyword;
                // A new keyword goes to the front, while a repeated one keeps its old position.
                // When eleven entries result, the list is cut to the first ten, dropping the
                // oldest.
                if (!histories.contains(keyword)) histories.add(0, this.keyword);
                if (histories.size() > 10) histories = histories.subList(0, 10);
                SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", new Gson().toJson(histories));

                // A new search resets to page 1 in replace mode, and the field is then cleared.
                refreshType = 0;
                index = 1;
                getData(1, keyword);
                editText.setText("");
            }
            return false;
        });
    }

    /**
     * Builds a request for a page of 10 rows sorted by id descending, filtered by the title
     * keyword and the value category. The callback sends the rows to the adapter that value
     * selects.
     */
    private void getData(int pageIndex, String keyword) {
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setTitle(keyword);
        para.setCategory(value);
        // The switch below replaces this user uuid: "01" sends an empty one and "02" the stored
        // uuid. Only other values keep this one.
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        switch (value) {
            case "01":
                para.setUserUuid("");
                break;
            case "02":
                para.setUserUuid(SharedPreferencesUtil.getString(this, "uuid", ""));
                break;
        }
        PagePara2 pagePara = new PagePara2();
        pagePara.setPageSize(10);
        pagePara.setPageIndex(pageIndex);
        pagePara.setSortType("DESC");
        pagePara.setSortField("id");
        req.setPagePara(pagePara);
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().getNewMsgList(req).enqueue(new Callback<BaseRsp<GzhListRsp<PushRecordItem>>>() {
            @Override
            public void onResponse(Call<BaseRsp<GzhListRsp<PushRecordItem>>> call, Response<BaseRsp<GzhListRsp<PushRecordItem>>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<GzhListRsp<PushRecordItem>> body = response.body();
                    // Only code "2000" updates the list. Other codes and HTTP errors end as a
                    // failure.
                    if (body.code.equals("2000")) {
                        GzhListRsp<PushRecordItem> data = body.data;
                        List<PushRecordItem> rows = data.getRows();
                        // In replace mode the rows take the place of the whole list; in append
                        // mode they are added after the current ones.
                        switch (refreshType) {
                            case 0:
                                if (value.equals("01")) {
                                    systemMessageAdapter.setNewInstance(rows);
                                } else if (value.equals("02")) {
                                    messageAdapter.setNewInstance(rows);
                                }
                                refreshLayout.finishRefresh(true);
                                break;
                            case 1:
                                if (value.equals("01")) {
                                    systemMessageAdapter.addData(rows);
                                } else if (value.equals("02")) {
                                    messageAdapter.addData(rows);
                                }
                                refreshLayout.finishLoadMore(true);
                                // 不足一页时说明已无更多数据
                                if (rows.size() < 10) {
                                    refreshLayout.setNoMoreData(true);
                                } else {
                                    // A full page of 10 keeps load-more enabled. A refresh (case
                                    // 0) leaves this flag as it was.
                                    refreshLayout.setNoMoreData(false);
                                }
                                break;
                        }
                    } else {
                        // onFailure is reused with a null throwable, which it never reads, so the
                        // same indicator cleanup runs.
                        onFailure(call, null);
                    }
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GzhListRsp<PushRecordItem>>> call, Throwable t) {
                // A failure closes whichever indicator the current refreshType started, and marks
                // it as failed. A failed load-more gives its page back to the next one.
                if (refreshType == 1) {
                    // For example, a failed request for page 3 sets index back to 2, so the next
                    // load-more asks for page 3 again.
                    index--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Posts true on the "msgSearch" channel for its observers before the activity is torn
        // down.
        LiveDataBus.get().with("msgSearch").postValue(true);
        super.onDestroy();
    }
}
