/*
 * Shows notices in a paged list, 20 per page, with pull-to-refresh and load-more. Both gestures
 * and the first load in initData go through getData. The shared refreshType field records which
 * gesture started the request, so the callback knows whether to replace or append rows and which
 * indicator to close. The index field holds the page being requested. Tapping a row opens
 * MineToWebActivity with the notice's title and H5 url.
 */
package cn.elnora.hbzw.szhr.ui.notice;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.NoticeBean;
import cn.elnora.hbzw.szhr.data.NoticeListBean;
import cn.elnora.hbzw.szhr.data.PagePara;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeListActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;

    private NoticeListAdapter adapter;
    /**
     * 0 replaces the list and closes the refresh header, 1 appends and closes the footer; it
     * starts at 0, so the initial load from initData takes the replace path.
     */
    private int refreshType;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page number: refresh resets it to 1 and load-more advances it before requesting.
     */
    private int index = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initData() {
        getData(index);
    }


    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        ivBack = findViewById(R.id.backView);
        tvTitle = findViewById(R.id.title);
        tvTitle.setText("公告");
        ivBack.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.swipe_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeListAdapter();
        recyclerView.setAdapter(adapter);
        // The header is inflated without a parent and sits above the rows, taking layout position
        // 0.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_notice_header,null);
        adapter.addHeaderView(headerView);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshType = 0;
            index = 1;
            getData(index);
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = 1;
            index++;
            getData(index);
        });

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The clicked row's title and H5 url are handed to the web screen as the "title" and
            // "url" extras.
            NoticeListBean item = adapter.getItem(position);
            Intent intent = new Intent(mContext, MineToWebActivity.class);
            intent.putExtra("title", item.getTitle());
            intent.putExtra("url", item.getH5url());
            startActivity(intent);
        });

    }

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.backView) {
            finish();
        }
    }

    /**
     * Builds a request for one page with fixed filter values on the business parameters; the
     * callback below reads refreshType to know how to apply the returned rows.
     */
    private void getData(int index){
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setType("noticeIndex");
        bizPara.setCheckStat("01");
        bizPara.setStts("01");
        bizPara.setStatus("01");

        PagePara pagePara = new PagePara();
        pagePara.setPageIndex(index);
        // This size must match the 20 in the setNoMoreData check, which treats a short page as the
        // last one.
        pagePara.setPageSize(20);
        req.setPagePara(pagePara);
        req.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().newsList(req).enqueue(new Callback<BaseRsp<NoticeBean>>(){
            @Override
            public void onResponse(Call<BaseRsp<NoticeBean>> call, Response<BaseRsp<NoticeBean>> response) {
                if(response.isSuccessful()){
                    BaseRsp<NoticeBean> body = response.body();
                    // A non-"2000" code, or an unsuccessful HTTP status, ends as a failure.
                    if(body.code.equals("2000")){
                        List<NoticeListBean> rows = body.data.getRows();
                        switch (refreshType){
                            case 0:
                                // A refresh swaps in the fresh first page, dropping any previously
                                // appended pages.
                                adapter.setNewInstance(rows);
                                refreshLayout.finishRefresh(true);
                                break;
                            case 1:
                                adapter.addData(rows);
                                refreshLayout.finishLoadMore(true);
                                // Example: a full page of 20 rows leaves load-more on, while 7
                                // rows gives 7 < 20, so the footer reports no more data.
                                refreshLayout.setNoMoreData(rows.size() < 20);
                                break;
                            default:
                                break;
                        }

                    } else {
                        // Calling onFailure with a null Throwable reuses its indicator handling;
                        // that method never reads the Throwable.
                        onFailure(call, null);
                    }
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<NoticeBean>> call, Throwable t) {
                // The mode decides which indicator to close as failed. The index already advanced
                // by load-more is rolled back, so the next load-more asks for that page again.
                if (refreshType == 1) {
                    NoticeListActivity.this.index--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }
}
