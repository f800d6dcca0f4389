/*
 * Shows a paged list of system messages in a pull-to-refresh list, and opens the web page a
 * message points to when it is tapped. initView wires the refresh and load-more gestures, and each
 * gesture sets refreshType and index before it calls getData. initData loads the first page.
 * getData sends one page request, and its callback reads refreshType to decide whether the rows
 * replace the list or are appended, and which spinner to stop. index and refreshType are shared
 * between the gestures and the callback, so the callback acts on whichever gesture came last.
 */
package cn.elnora.hbzw.szhr.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.PagePara2;
import cn.elnora.hbzw.szhr.data.PushData;
import cn.elnora.hbzw.szhr.data.PushRecordItem;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.GzhListRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.SystemMessageAdapter;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemMessageFragment extends BaseFragment {
    private String mParam1;
    private String mParam2;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SystemMessageAdapter adapter;
    /**
     * One-based page number of the last page asked for. Refresh resets it to 1, and each load-more
     * adds one before the request and takes it back on failure.
     */
    private int index = 1;
    /**
     * Tells the callback what started the request: 0 for a pull-to-refresh, 1 for a load-more. It
     * starts at 0, so the first load from initData is handled as a refresh and replaces the list.
     */
    private int refreshType;

    public SystemMessageFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the argument bundle so that onCreate can read them back, including
     * after the system recreates the fragment.
     */
    public static SystemMessageFragment newInstance(String param1, String param2) {
        SystemMessageFragment fragment = new SystemMessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_sub;
    }

    @Override
    protected void initData() {
        getData(index);
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Pull-to-refresh starts over at page 1 and marks the reply as a replacement of the whole
        // list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshType = 0;
            index = 1;
            getData(1);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = 1;
            // The index is raised before the request and lowered again on failure, so the next
            // load-more asks for the failed page again.
            index = index + 1;
            getData(index);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SystemMessageAdapter();
        recyclerView.setAdapter(adapter);
        // Each row's push body is JSON, and its title and url are passed to the web page activity.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            PushRecordItem item = adapter.getItem(i);
            PushData pushData = GsonUtils.fromJson(item.getPushBody(), PushData.class);
            if (pushData == null) return; // an empty push body has no page to open
            Intent intent = new Intent(getContext(), MineToWebActivity.class);
            intent.putExtra("title", pushData.getTitle());
            intent.putExtra("url", pushData.getUrl());
            startActivity(intent);
        });
    }

    @Override
    protected void singleClick(View v) {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Builds a request for one page of ten category-01 messages for the stored user, newest first
     * by id, and sends it asynchronously. The parameter shadows the field, so the page sent is the
     * one passed in. The user uuid comes from shared preferences and is empty when none is stored.
     */
    private void getData(int index) {
        GzhReq gzhReq = new GzhReq();

        BizPara bizPara = new BizPara();
        bizPara.setTitle("");
        bizPara.setCategory("01"); // 01 系统消息

        bizPara.setUserUuid("");
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));

        PagePara2 pagePara = new PagePara2();
        pagePara.setPageSize(10);
        pagePara.setPageIndex(index);
        pagePara.setSortType("DESC");
        pagePara.setSortField("id");

        gzhReq.setPagePara(pagePara);
        gzhReq.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().getNewMsgList(gzhReq).enqueue(new Callback<BaseRsp<GzhListRsp<PushRecordItem>>>() {
            @Override
            public void onResponse(Call<BaseRsp<GzhListRsp<PushRecordItem>>> call, Response<BaseRsp<GzhListRsp<PushRecordItem>>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<GzhListRsp<PushRecordItem>> body = response.body();
                    // Only a body code of "2000" counts as success. Any other code, and any
                    // non-2xx HTTP reply, goes through onFailure with a null throwable, so the
                    // spinner is stopped the same way as on a network error.
                    if (body.code.equals("2000")) {
                        List<PushRecordItem> messageItems = body.data.getRows();
                        switch (refreshType) {
                            case 0:
                                adapter.setNewInstance(messageItems);
                                refreshLayout.finishRefresh(true);
                                break;
                            case 1:
                                adapter.addData(messageItems);
                                refreshLayout.finishLoadMore(true);
                                // A page with fewer than ten rows is taken as the last one. For
                                // example, 7 rows turns further loading off, while exactly 10
                                // leaves it on, even if the next page then comes back empty.
                                refreshLayout.setNoMoreData(messageItems.size() >= 10 ? false : true);
                                break;
                        }
                    } else {
                        onFailure(call, null);
                    }
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GzhListRsp<PushRecordItem>>> call, Throwable t) {
                // For example, a failed request for page 3 leaves index at 2. A failed refresh
                // does not touch index, because the refresh listener has already reset it to 1.
                if (refreshType == 1) {
                    SystemMessageFragment.this.index--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }
}
