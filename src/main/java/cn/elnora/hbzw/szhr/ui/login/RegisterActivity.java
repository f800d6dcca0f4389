/*
 * Hosts one LegalRegisterFragment and supplies it with a legal-entity type picked from a list
 * dialog. showLegalList fills datas either from the list passed in or, when that list is null or
 * empty, from an asynchronous getLegalType request for "FRLX". In both cases it posts message 0 to
 * mHandler. handleMsg then shows ListDialog, or shows an error tip if datas is still empty. The
 * selected item comes back through onItemClick and goes straight to the fragment. datas is created
 * in initData and must exist before showLegalList is first called.
 */
package cn.elnora.hbzw.szhr.ui.login;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragmentActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.LegalTypeItem;
import cn.elnora.hbzw.szhr.data.LegalTypeRsp;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.MyOnItemClickListener;
import cn.elnora.hbzw.szhr.ui.dialog.ListDialog;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseFragmentActivity implements MyOnItemClickListener<LegalTypeItem> {

    private ListDialog listDialog;
    private ImageView ivBack;
    private FrameLayout frameLayout;
    private LegalRegisterFragment legalRegisterFragment;
    private RelativeLayout rootView;
    /**
     * Shared between showLegalList, the network callback and handleMsg; it is cleared and refilled
     * on every showLegalList call.
     */
    private List<LegalTypeItem> datas;

    @Override
    protected void singleClick(View view) {
        if(view.getId()==R.id.ivBack){
            finish();
        }
    }

    @Override
    protected void initData() {
        datas=new ArrayList<>();
    }

    @Override
    protected void initView() {
        View statusbar=findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .titleBarMarginTop(statusbar)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
        rootView=findViewById(R.id.rootView);
        if (ImmersionBar.hasNavigationBar(this))
            Log.e("blx","initView: a");
        frameLayout=findViewById(R.id.frameLayout);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        List<String> titles=new ArrayList();
        titles.add("法人注册");

        // Kept in a field so onItemClick can pass the chosen type to this same instance.
        legalRegisterFragment = new LegalRegisterFragment();

        int flag = getIntent().getIntExtra("flag", 0);
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout,legalRegisterFragment).commit();

    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case 0:
                // Shows the tip instead of an empty dialog, for example when a "2000" response
                // carries an empty dicts list.
                if (datas == null || datas.size() == 0) {
                    TipDialog.show("获取法人类型失败", WaitDialog.TYPE.ERROR);
                    return;
                }
                // Created lazily once and reused, so the item listener is registered only one
                // time.
                if(listDialog==null){
                    listDialog = new ListDialog(mContext);
                    listDialog.setMyOnItemClickListener(this);
                }
                // Skips show while the dialog is already open, for example when a second message 0
                // arrives.
                if(!listDialog.isShowing())
                    listDialog.show(datas);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    public void showLegalList(List<LegalTypeItem> legalTypes) {
        // Clearing first makes each call replace the list rather than append to it.
        datas.clear();
        if(legalTypes!=null&&legalTypes.size()>0){
            datas.addAll(legalTypes);
            // The dialog is not shown directly; both paths go through message 0 so handleMsg is
            // the single place that checks and displays the list.
            mHandler.sendEmptyMessage(0);
        }else{
            GzhReq gzhReq = new GzhReq();
            BizPara bizPara = new BizPara();
            bizPara.setSym("FRLX");
            gzhReq.setBizPara(bizPara);
            RetrofitManager.getInstance().getService().getLegalType(gzhReq).enqueue(new Callback<BaseRsp<LegalTypeRsp>>() {
                @Override
                public void onResponse(Call<BaseRsp<LegalTypeRsp>> call, Response<BaseRsp<LegalTypeRsp>> response) {
                    if (response.isSuccessful()) {
                        BaseRsp<LegalTypeRsp> body = response.body();
                        // Only code "2000" fills the list. Other codes, unsuccessful responses and
                        // failures post nothing, so neither the dialog nor the error tip appears.
                        if (body != null && "2000".equals(body.code)) {
                            LegalTypeRsp data = body.data;
                            datas.addAll(data.getDicts());
                            mHandler.sendEmptyMessage(0);
                        }

                    }
                }

                @Override
                public void onFailure(Call<BaseRsp<LegalTypeRsp>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void onItemClick(LegalTypeItem item) {
        // The item chosen in ListDialog is forwarded unchanged.
        legalRegisterFragment.setLegayType(item);
    }
}
