/*
 * Lists areas fetched from the server and returns the user's choice to the caller through the
 * activity result. initView sets up the list with an empty adapter, and initData fills it once the
 * area request succeeds. Tapping a row finishes with result code 101 and the picked GetPositionRsp
 * under "data". The back arrow and the system back button both finish with code 100 and no data.
 */
package cn.elnora.hbzw.szhr.ui.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.GetPositionRsp;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.PickPositionAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PickLocationActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ImageView ivBack;

    private PickPositionAdapter adapter;

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Code 100 means no area was picked, and no Intent is attached.
                setResult(100);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button gives the same result as the back arrow, instead of the default
        // cancel result.
        setResult(100);
        finish();
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_location;
    }

    @Override
    protected void initData() {
        GzhReq req = new GzhReq();
        // The area request is sent without any fields set.
        RetrofitManager.getInstance().getService().getXingTaiArea(req).enqueue(new Callback<BaseRsp<List<GetPositionRsp>>>() {
            @Override
            public void onResponse(@NonNull Call<BaseRsp<List<GetPositionRsp>>> call, @NonNull Response<BaseRsp<List<GetPositionRsp>>> response) {
                // An HTTP error, an empty body, a non-"2000" code or an empty list all leave the
                // list empty and show nothing. Only a network failure shows the error tip.
                if (!response.isSuccessful()) return;
                BaseRsp<List<GetPositionRsp>> rsp = response.body();
                if (null == rsp) return;
                if ("2000".equals(rsp.code)) {
                    List<GetPositionRsp> list = rsp.data;
                    if (null == list || list.size() <= 0) {
                        return;
                    }
                    adapter.setNewInstance(list);

                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseRsp<List<GetPositionRsp>>> call, @NonNull Throwable t) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void initView() {
        View statusbar = findViewById(R.id.statusbar);
        // Uses the statusbar view as the status bar area, colored white with dark icons.
        ImmersionBar.with(this)
                .statusBarView(statusbar)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Starts with an empty list, so the screen shows before the areas arrive.
        adapter = new PickPositionAdapter(R.layout.item_gzh_picklocation, new ArrayList<>());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The listener's adapter is a wildcard type, so the row is cast to GetPositionRsp.
                GetPositionRsp item = (GetPositionRsp) adapter.getData().get(position);
                Intent intent = new Intent();
                // putExtra accepts this item only if GetPositionRsp is Serializable or Parcelable,
                // and the caller reads it back under "data" when the result code is 101.
                intent.putExtra("data", item);
                setResult(101, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
