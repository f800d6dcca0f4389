/*
 * Searches the news list by title, 10 rows per page, with pull-to-refresh and load-more. Entering
 * a keyword, refreshing and loading more all set refreshType and index before calling getData. The
 * callback reads refreshType to choose between replacing and appending the rows. Tapping a row
 * opens its h5 URL in MineToWebActivity.
 */
package cn.elnora.hbzw.szhr.ui.message;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.PagePara;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.GzhListRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.HomeInfoAdapter;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新闻搜索：按标题关键字搜索全部资讯，点击打开新闻详情
 */
public class HomeInfoSearchActivity extends BaseActivity {

    private EditText etSearch;
    private TextView tvCancel;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeInfoAdapter adapter;
    /**
     * Empty until the first search, so a pull-to-refresh before any search sends an empty title.
     */
    private String keyword = "";
    /**
     * Read inside the async callback, so it must be set before getData is called.
     */
    private int refreshType; // 0 刷新 1 加载更多
    /**
     * Page numbers start at 1. Load-more increments this before its request is sent.
     */
    private int index = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_info_search;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        etSearch = findViewById(R.id.etSearch);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        refreshLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(l -> {
            refreshType = 0;
            index = 1;
            getData(index);
        });
        refreshLayout.setOnLoadMoreListener(l -> {
            refreshType = 1;
            index++;
            getData(index);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeInfoAdapter();
        recyclerView.setAdapter(adapter);
        // The row's h5 URL is opened in the web screen under the fixed title.
        adapter.setOnItemClickListener((a, view, position) -> {
            GzhAppItem item = adapter.getItem(position);
            Intent intent = new Intent(mContext, MineToWebActivity.class);
            intent.putExtra("title", "新闻详情");
            intent.putExtra("url", item.getH5url());
            startActivity(intent);
        });

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Any of these four IME actions starts a search, since keyboards differ in which
            // action key they show.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                String word = etSearch.getText().toString();
                if (TextUtils.isEmpty(word.trim())) {
                    TipDialog.show("搜索内容不能为空");
                    // false lets the editor go on with its default handling of the action.
                    return false;
                }
                // The trimmed text becomes the keyword, and the search restarts from page 1 as a
                // refresh.
                keyword = word.trim();
                hideSoftInput();
                refreshType = 0;
                index = 1;
                getData(index);
            }
            return false;
        });
    }

    @Override
    protected void initData() {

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

    private void getData(int pageIndex) {
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setTitle(keyword);
        PagePara pagePara = new PagePara();
        // The page size of 10 must match the less-than-10 check that marks the end of the list.
        pagePara.setPageSize(10);
        pagePara.setPageIndex(pageIndex);
        req.setPagePara(pagePara);
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().getHomeInfoList(req).enqueue(new Callback<BaseRsp<GzhListRsp<GzhAppItem>>>() {
            @Override
            public void onResponse(@NonNull Call<BaseRsp<GzhListRsp<GzhAppItem>>> call, @NonNull Response<BaseRsp<GzhListRsp<GzhAppItem>>> response) {
                BaseRsp<GzhListRsp<GzhAppItem>> rsp = response.body();
                // HTTP errors, an empty body and any code other than "2000" all go through
                // onFailure, so the refresh or load indicator is always finished.
                if (!response.isSuccessful() || rsp == null || !"2000".equals(rsp.code)) {
                    onFailure(call, new IllegalStateException("search failed"));
                    return;
                }
                List<GzhAppItem> list = rsp.data.getRows();
                if (refreshType == 0) {
                    // The empty-layout view is attached on the first refresh, so it can only show
                    // after a search or refresh has answered.
                    adapter.setEmptyView(R.layout.layout_empty_info);
                    adapter.setNewInstance(list);
                    refreshLayout.finishRefresh(true);
                    // A refresh always re-enables load-more, even when it returned fewer than 10
                    // rows.
                    refreshLayout.setNoMoreData(false);
                } else {
                    adapter.addData(list);
                    refreshLayout.finishLoadMore(true);
                    // Fewer than 10 rows means the last page. Example: 7 rows turn load-more off,
                    // while 10 rows leave it on.
                    refreshLayout.setNoMoreData(list.size() < 10);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseRsp<GzhListRsp<GzhAppItem>>> call, @NonNull Throwable t) {
                // refreshType tells which indicator is still spinning.
                if (refreshType == 1) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }
}
