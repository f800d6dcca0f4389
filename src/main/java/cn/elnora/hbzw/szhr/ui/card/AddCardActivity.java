/*
 * Shows two server-loaded lists of card items and routes item child clicks by the list they came
 * from. initView creates two SystemCardAdapter instances, built with 0 and 1, and puts one in each
 * RecyclerView. initData then calls getData, whose callback fills the adapter built with 0 from
 * getAutoList and the one built with 1 from getHandList. Item child clicks on either list call
 * turn with that adapter's number and the tapped item. The callback writes to both adapter fields,
 * so they must exist before a response arrives.
 */
package cn.elnora.hbzw.szhr.ui.card;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.CardItemData;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.SysCardBeanWrapper;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.SystemCardAdapter;

import com.gyf.immersionbar.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCardActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private RecyclerView addRecyclerView;
    /**
     * Built with 1, filled from getHandList and shown in add_recycler_view; clicks reach turn with
     * type 1.
     */
    private SystemCardAdapter adapter;
    /**
     * Built with 0, filled from getAutoList and shown in recycler_view; clicks reach turn with
     * type 0.
     */
    private SystemCardAdapter autoAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_card;

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View view) {
        // Only the back view has this activity as its click listener, so it is the only id
        // handled.
        switch (view.getId()) {
            case R.id.backView:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        tvTitle = findViewById(R.id.title);
        ivBack = findViewById(R.id.backView);
        tvTitle.setText("添加证件");
        ivBack.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        addRecyclerView = findViewById(R.id.add_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        addRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SystemCardAdapter(1);
        autoAdapter = new SystemCardAdapter(0);
        // The pairing is crosswise by name: the field recyclerView shows autoAdapter, and
        // addRecyclerView shows adapter.
        recyclerView.setAdapter(autoAdapter);
        addRecyclerView.setAdapter(adapter);
        autoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CardItemData cardItemData = autoAdapter.getItem(position);
            turn(0, cardItemData);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // this.adapter is needed because the lambda parameter named adapter hides the field.
            CardItemData cardItemData = this.adapter.getItem(position);
            turn(1, cardItemData);
        });
    }

    private void turn(int type, CardItemData cardItemData) {

    }

    private void getData() {
        GzhReq req = new GzhReq();
        // The request carries only a new, unfilled BizPara as its page parameter.
        req.setPagePara(new BizPara());
        RetrofitManager.getInstance().getService().getSystemCard(req).
                enqueue(new Callback<BaseRsp<SysCardBeanWrapper>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<SysCardBeanWrapper>> call, Response<BaseRsp<SysCardBeanWrapper>> response) {
                        // Non-2xx responses are dropped, so both lists keep their current items.
                        if (!response.isSuccessful())
                            return;
                        BaseRsp<SysCardBeanWrapper> body = response.body();
                        // Only code "2000" replaces the list contents; any other code leaves both
                        // lists as they were.
                        if (body.code.equals("2000")) {
                            SysCardBeanWrapper data = body.data;
                            adapter.setNewInstance(data.getHandList());
                            autoAdapter.setNewInstance(data.getAutoList());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<SysCardBeanWrapper>> call, Throwable t) {
                    }
                });
    }
}
