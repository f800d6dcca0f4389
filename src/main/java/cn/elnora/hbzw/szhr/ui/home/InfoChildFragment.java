/*
 * Shows one news column as a paged list, ten rows per request, with pull-to-refresh and load-more.
 * newInstance stores the column title and uuid as arguments, and initView reads them back and
 * builds the list. The refresh and load-more listeners set the shared fields refreshType and index
 * before calling getData. The response callback reads refreshType to decide whether to replace or
 * append rows, and which indicator to finish. getData needs columnUuid, adapter and refreshLayout,
 * which initView sets up. Tapping a row opens the item's h5url in a web page.
 */
package cn.elnora.hbzw.szhr.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.PagePara;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.GzhListRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.HomeInfoAdapter;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能描述 新闻子Fragment
 */
public class InfoChildFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in initView.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_COLUMN_UUID = "cmsColumnUuid";

    private String title;
    private String columnUuid;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private HomeInfoAdapter adapter;

    /**
     * Shared between the listeners and the response callback, so it must be set before getData is
     * called. Its default of 0 makes the first load in initData behave as a refresh: rows are
     * replaced and the refresh indicator is finished.
     */
    private int refreshType; // 0 初始化加载 1上拉加载更多
    /**
     * Page number, counted from 1; refresh resets it to 1 and load-more moves it forward.
     */
    private int index = 1;

    public InfoChildFragment() {

    }

    /**
     * Values go into the arguments Bundle rather than fields, so Android can restore them when it
     * recreates the fragment.
     */
    public static InfoChildFragment newInstance(String title, String columnUuid) {
        InfoChildFragment fragment = new InfoChildFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_COLUMN_UUID, columnUuid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initData() {
        // Requests page 1 while refreshType is still 0, so the callback fills the list with
        // setNewInstance.
        getData(index);
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            columnUuid = getArguments().getString(ARG_COLUMN_UUID);
        }
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // A refresh starts over from page 1 and replaces everything already shown.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshType = 0;
            index = 1;
            getData(index);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = 1;
            // Load-more moves the page number forward before the request; a failed request steps
            // it back, so the next pull asks for the same page again.
            index++;
            getData(index);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeInfoAdapter();
        // The empty view appears while the adapter holds no rows, including before the first
        // response arrives.
        adapter.setEmptyView(R.layout.layout_empty_info);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Reads the row from the typed field, because the listener's parameter is a
                // wildcard adapter.
                GzhAppItem item = InfoChildFragment.this.adapter.getItem(position);
                Intent intent = new Intent(getContext(), MineToWebActivity.class);
                intent.putExtra("title","新闻详情");
                intent.putExtra("url", item.getH5url());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void singleClick(View view) {

    }

    @Override
    protected void handleMsg(Message message) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_child;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the request from an empty title, this fragment's column uuid and a page of 10 rows at
     * the given index.
     */
    private void getData(int index) {
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setTitle("");
        para.setCmsColumnUuid(columnUuid);
        PagePara pagePara = new PagePara();
        // Must stay equal to the 10 in the no-more-data check below, or paging would stop early or
        // never stop.
        pagePara.setPageSize(10);
        pagePara.setPageIndex(index);
        req.setPagePara(pagePara);
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().getHomeInfoList(req).enqueue(new Callback<BaseRsp<GzhListRsp<GzhAppItem>>>() {
            @Override
            public void onResponse(@NonNull Call<BaseRsp<GzhListRsp<GzhAppItem>>> call, @NonNull Response<BaseRsp<GzhListRsp<GzhAppItem>>> response) {
                // A non-2xx HTTP reply goes through onFailure, so the indicator still finishes and
                // a load-more page number is handed back.
                if (!response.isSuccessful()) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                BaseRsp<GzhListRsp<GzhAppItem>> rsp = response.body();
                // Only code "2000" counts as success; any other code goes to onFailure.
                if (rsp.code.equals("2000")) {
                    List<GzhAppItem> list = rsp.data.getRows();
                    switch (refreshType) {
                        case 0:
                            // An empty or null first page sets the empty view again, so the list
                            // shows the placeholder after setNewInstance.
                            if (null == list || list.isEmpty()){
                                adapter.setEmptyView(R.layout.layout_empty_info);
                            }
                            adapter.setNewInstance(list);
                            refreshLayout.finishRefresh(true);
                            break;
                        case 1:
                            if (list != null) {
                                adapter.addData(list);
                            }
                            refreshLayout.finishLoadMore(true);
                            // A page shorter than 10 rows (or none) ends paging. For example, 7 rows
                            // disables further load-more, while exactly 10 rows leaves it on even
                            // if the server has nothing more.
                            refreshLayout.setNoMoreData(list != null && list.size() >= 10 ? false : true);
                            break;
                    }
                } else {
                    // The server message goes into the exception, but onFailure only finishes the
                    // indicator and does not display it.
                    onFailure(call, new IllegalStateException(rsp.msg));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseRsp<GzhListRsp<GzhAppItem>>> call, @NonNull Throwable t) {
                // Only the indicator that matches the pending request type is finished, with a
                // failure state; a failed load-more gives its page number back.
                if (refreshType == 1) {
                    InfoChildFragment.this.index--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }
}
