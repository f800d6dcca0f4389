/*
 * Shows a paged list of push-message records for the logged-in user in a RecyclerView inside a
 * SmartRefreshLayout. A refresh resets to page 1 and replaces the adapter's data. Load-more
 * increments the page and appends, and refreshType records which mode the pending response belongs
 * to. Every load is gated by checkLoginInfo, which calls reload on MessageContainerFragment and
 * opens GzhLoginActivity when no uuid is stored. Tapping a row parses its push body and opens
 * MineToWebActivity, either with the body's URL or with that URL wrapped in an OAuth2 code URL,
 * depending on the record's empower value.
 */
package cn.elnora.hbzw.szhr.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import cn.elnora.hbzw.szhr.ui.adapter.AppMessageAdapter;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Use the {@link AppMessageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AppMessageFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AppMessageAdapter adapter;
    /**
     * 1-based page number of the latest request; load-more raises it before sending, and onFailure
     * lowers it again so a failed page is requested again next time.
     */
    private int index=1;
    /**
     * 0 for refresh, 1 for load-more; the first load from initData keeps the default 0, so page 1
     * replaces the adapter data.
     */
    private int refreshType;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public AppMessageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AppMessageFragment.
     */
    public static AppMessageFragment newInstance(String param1, String param2) {
        AppMessageFragment fragment = new AppMessageFragment();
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
        return R.layout.fragment_app_message;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initData() {
        // checkLoginInfo returns true when logged out, so the negation loads only when a uuid is
        // stored.
        if(!checkLoginInfo())
            getData(index);
    }

    @Override
    protected void initView() {
        refreshLayout=rootView.findViewById(R.id.swipe_layout);
        recyclerView=rootView.findViewById(R.id.recycler_view);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // The lambda parameter hides the field, but both refer to the same layout.
            if(!checkLoginInfo()){
                refreshType=0;
                index=1;
                getData(index);
            }else
                refreshLayout.finishRefresh();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if(!checkLoginInfo()){
                refreshType=1;
                // Example: after pages 1 and 2, index is 2, so this requests page 3; if that
                // request fails, index returns to 2.
                index++;
                getData(index);
            }else
                refreshLayout.finishLoadMore();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext())) ;
        adapter=new AppMessageAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                PushRecordItem pushRecordItem= AppMessageFragment.this.adapter.getItem(position);
                // Only 0 and 1 are handled; any other value starts MineToWebActivity without title
                // or url extras.
                Integer empower=pushRecordItem.getEmpower();
                PushData pushData=GsonUtils.fromJson(pushRecordItem.getPushBody(),PushData.class);
                if (pushData == null) return;// an empty push body has no page to open
                Intent intent=new Intent(getContext(),MineToWebActivity.class);
                switch (empower){
                    case 0:
                        intent.putExtra("title",pushData.getDestTitle());
                        intent.putExtra("url",pushData.getUrl());
                        break;
                    case 1:
                        // Builds an authorization URL from the stored token, the record's client
                        // id and secret, and the push URL as redirect_uri. The push URL is
                        // URL-encoded because it is nested inside this query string.
                        String url="https://oauth2.app.example/oauth2/auth4page/code4H5?user_token="
                                +SharedPreferencesUtil.getString(GzhApplication.applicationContext,"token","")+
                                "&client_id="+pushRecordItem.getClientId()+
                                "&client_secret="+pushRecordItem.getClientSecret()+
                                "&redirect_uri="+ URLEncoder.encode(pushData.getUrl());
                        intent.putExtra("title",pushData.getDestTitle());
                        intent.putExtra("url",url);
                        break;
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("AppMessageFragment","onResume");
        // Runs on every resume so a logged-out user is sent to login again; the result is ignored
        // and no data is reloaded here.
        checkLoginInfo();
    }

    private void getData(int pageIndex) {
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setTitle("");
        bizPara.setCategory("02");
        bizPara.setUserUuid(SharedPreferencesUtil.getString(getContext(),"uuid",""));
        PagePara2 pagePara = new PagePara2();
        // Page size 10 matches the no-more-data threshold applied to load-more results below.
        pagePara.setPageSize(10);
        pagePara.setPageIndex(pageIndex);
        // Newest records first, by descending id.
        pagePara.setSortType("DESC");
        pagePara.setSortField("id");
        gzhReq.setPagePara(pagePara);
        gzhReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getNewMsgList(gzhReq).enqueue(new Callback<BaseRsp<GzhListRsp<PushRecordItem>>>() {
            @Override
            public void onResponse(Call<BaseRsp<GzhListRsp<PushRecordItem>>> call, Response<BaseRsp<GzhListRsp<PushRecordItem>>> response) {
                if(response.isSuccessful()){
                    BaseRsp<GzhListRsp<PushRecordItem>> rsp = response.body();
                    // Any code other than "2000" is routed to onFailure with a null throwable, so
                    // the same rollback of index and spinner applies.
                    if(rsp.code.equals("2000")){
                        GzhListRsp<PushRecordItem> data = rsp.data;
                        List<PushRecordItem> rows = data.getRows();
                        switch (refreshType) {
                            case 0:
                                adapter.setNewInstance(rows);
                                refreshLayout.finishRefresh(true);
                                break;
                            case 1:
                                adapter.addData(rows);
                                refreshLayout.finishLoadMore(true);
                                // Example: a full page of 10 rows keeps load-more enabled; a page
                                // of 7 rows marks the list as having no more data.
                                refreshLayout.setNoMoreData(rows.size() >= 10 ? false : true);
                                break;
                        }
                    }else
                        onFailure(call,null);
                }else
                    onFailure(call,null);
            }

            @Override
            public void onFailure(Call<BaseRsp<GzhListRsp<PushRecordItem>>> call, Throwable t) {
                // Only load-more advanced index, so only that case rolls it back.
                if (refreshType == 1) {
                    index--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    @Override
    protected void singleClick(View v) {

    }

    @Override
    public boolean checkLoginInfo(){
        String uuid= SharedPreferencesUtil.getString(GzhApplication.applicationContext,"uuid","");
        // The empty default means a missing uuid is treated as logged out.
        if(TextUtils.isEmpty(uuid)){
            MessageContainerFragment.getInstance().reload();
            startActivity(new Intent(getContext(), GzhLoginActivity.class));
        }
        // Returns true when not logged in, the inverse of a success flag; callers negate it before
        // loading.
        return TextUtils.isEmpty(uuid);
    }
}
