/*
 * Shows a paged list of help questions with pull-to-refresh and load-more, and opens the feedback
 * screen or a question's detail screen. Both gestures call getProblemList, which uses refreshType
 * to pick the page to request and how to apply the rows: refresh requests page 1 and replaces the
 * list, while load-more requests pageIndex and appends. The response advances pageIndex, sets the
 * no-more-data state when a page comes back short, and ends the running gesture animation as a
 * success or a failure.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.PagePara;
import cn.elnora.hbzw.szhr.data.ProblemListItem;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.GzhListRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.HelpAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpActivity extends BaseActivity {

    private RecyclerView recycle;
    private SmartRefreshLayout refreshLayout;
    private HelpAdapter helpAdapter;
    private List<ProblemListItem> datas;
    private TextView tvFeedback,tvTitle;
    private ImageView ivBack;

    private int refreshType;// 0下拉刷新  1上拉加载
    /**
     * pageIndex is the next page for load-more. It starts at 1 and moves forward only after a page
     * with rows arrives; a refresh asks for page 1 and sets it to 2 only when that page arrives.
     */
    private int pageIndex,pageSize;
    /**
     * Last tapped question, passed to the detail screen.
     */
    private ProblemListItem clickItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvFeedback:
                openActivity(mContext,FeedBackActivity.class);
                break;
        }
    }

    @Override
    protected void initData() {
        // The first load is treated as a refresh of page 1, with ten rows per page.
        refreshType = 0;
        pageIndex = 1;
        pageSize = 10;
        getProblemList();
    }

    private void getProblemList() {
        GzhReq request = new GzhReq();
        BizPara bizPara = new BizPara();
        PagePara page = new PagePara();
        page.setPageSize(pageSize);
        // A refresh always asks for page 1, whatever pageIndex holds.
        page.setPageIndex(refreshType == 0 ? 1 : pageIndex);
        request.setPagePara(page);
        request.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getProblemList(request).enqueue(new Callback<BaseRsp<GzhListRsp<ProblemListItem>>>() {
            @Override
            public void onResponse(Call<BaseRsp<GzhListRsp<ProblemListItem>>> call, Response<BaseRsp<GzhListRsp<ProblemListItem>>> response) {
                // The body is null on an HTTP error, so that case falls through with enableLoage
                // still false.
                BaseRsp<GzhListRsp<ProblemListItem>> baseRsp = response.body();
                boolean enableLoage = false;
                if(baseRsp!=null && "2000".equals(baseRsp.code)){
                    GzhListRsp<ProblemListItem> listRsp = baseRsp.data;
                    List<ProblemListItem> rows = listRsp.getRows();
                    if(rows!=null){
                        // E.g. after a refresh pageIndex is 2, and a load-more then requests page
                        // 2 and leaves it at 3.
                        pageIndex = (refreshType == 0 ? 1 : pageIndex) + 1;
                        if(refreshType == 1){
                            //上拉加载
                            helpAdapter.addData(rows);
                        }else{
                            helpAdapter.setNewInstance(rows);
                        }
                        // A page shorter than pageSize marks the end, e.g. 7 rows with pageSize 10
                        // turns off further load-more.
                        refreshLayout.setNoMoreData(rows.size() < pageSize ? true : false);
                        enableLoage = true;
                    }
                }

                // The isLoading and isRefreshing guards mean that a request not started by a
                // gesture, such as the first load from initData, ends no animation.
                if(refreshType == 1){
                    if(refreshLayout != null && refreshLayout.isLoading()){
                        refreshLayout.finishLoadMore(enableLoage?true:false);
                    }
                }else{
                    if(refreshLayout != null && refreshLayout.isRefreshing()){
                        refreshLayout.finishRefresh(enableLoage?true:false);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GzhListRsp<ProblemListItem>>> call, Throwable t) {
                // pageIndex is left unchanged, so retrying load-more asks for the same page again.
                if(refreshType == 1){
                    if(refreshLayout != null && refreshLayout.isLoading()){
                        refreshLayout.finishLoadMore(false);
                    }
                }else{
                    if(refreshLayout != null && refreshLayout.isRefreshing()){
                        refreshLayout.finishRefresh(false);
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        View status = findViewById(R.id.statusbar);
        ImmersionBar.with(this).statusBarView(status).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        tvFeedback = findViewById(R.id.tvFeedback);
        tvFeedback.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshType = 0;
                getProblemList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshType = 1;
                getProblemList();
            }
        });

        recycle = findViewById(R.id.recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        recycle.setLayoutManager(layoutManager);
        datas =new ArrayList<>();
        // The cast holds because datas is created as an ArrayList just above.
        helpAdapter = new HelpAdapter(R.layout.item_help, (ArrayList<ProblemListItem>) datas);
        helpAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reads the row from the adapter's current data, which includes appended pages,
                // and sends it as the "data" extra.
                clickItem = (ProblemListItem) adapter.getData().get(position);
                Intent intent = new Intent(mContext,QuestionDetailActivity.class);
                intent.putExtra("data",clickItem);
                startActivity(intent);
            }
        });
        recycle.setAdapter(helpAdapter);

        // Shows the title passed in by the caller, if there is one.
        Intent intent = getIntent();
        if (intent!=null){
            if (intent.hasExtra("title")){
                tvTitle.setText(intent.getStringExtra("title"));
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
