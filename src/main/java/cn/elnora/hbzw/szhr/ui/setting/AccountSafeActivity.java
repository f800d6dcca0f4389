/*
 * Account security menu screen. It fetches the user's config to learn the security email, opens
 * the change-phone, password and security-setting screens, and passes a result back up. Clicks
 * arrive through singleClick from the listeners wired in initView. getByUser runs from initData
 * and stores the email in mail, which is later handed to the security-setting screen. Each child
 * is started with request code 99; a child answering 101 makes this screen return 101 too and
 * close.
 */
package cn.elnora.hbzw.szhr.ui.setting;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.UserConfig;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;

import retrofit2.Callback;
import retrofit2.Response;

public class AccountSafeActivity extends BaseActivity{

    private ImageView ivBack;
    /**
     * All four rows get this activity as their click listener in initView, and singleClick
     * dispatches on the clicked view's id.
     */
    private LinearLayout llChangePhone,llPwdManage ,llSafeSetting,llAccountCancel;

    /**
     * Security email from the user config. It stays null until getByUser succeeds with a non-empty
     * email, so a tap on the security-setting row before then passes null as the "data" extra.
     */
    private String mail;

    @Override
    protected void singleClick(View view) {
        //单击事件
        Intent intent = null ;
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llChangePhone:
                intent = new Intent(mContext, ChangePhoneActivity.class);
                // Request code 99 is the value onActivityResult checks, so all three child screens
                // share it.
                startActivityForResult(intent,99);
                break;
            case R.id.llPwdManage:
                intent = new Intent(mContext, PwdManageActivity.class);
                startActivityForResult(intent,99);
                break;
            case R.id.llSafeSetting:
                intent = new Intent(mContext, SafeSettingActivity.class);
                intent.putExtra("data",mail);
                startActivityForResult(intent,99);
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        //处理自定义Handler消息
    }

    @Override
    protected void initData() {
        getByUser();
    }

    @Override
    protected void initView() {
        //调整系统状态栏
        View statusBar = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusBar)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        ivBack=findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        llChangePhone=findViewById(R.id.llChangePhone);
        llChangePhone.setOnClickListener(this);
        llPwdManage=findViewById(R.id.llPwdManage);
        llPwdManage.setOnClickListener(this);
        llSafeSetting=findViewById(R.id.llSafeSetting);
        llSafeSetting.setOnClickListener(this);
        llAccountCancel=findViewById(R.id.llAccountCancel);
        llAccountCancel.setOnClickListener(this);
    }

    /**
     * 获取用户配置
     */
    private void getByUser() {
        final GzhReq req = new GzhReq();
        final BizPara para = new BizPara();
        // The request is keyed by the uuid kept in shared preferences; an empty string is sent
        // when none is stored.
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().getUserConfig(req).enqueue(new Callback<BaseRsp<UserConfig>>() {
            @Override
            public void onResponse(retrofit2.Call<BaseRsp<UserConfig>> call, Response<BaseRsp<UserConfig>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<UserConfig> result = response.body();
                    if (result != null) {
                        UserConfig data = result.data;
                        // Only a "2000" code with a non-null body and data counts as success. Any
                        // other outcome, including onFailure, leaves mail unchanged and shows the
                        // user nothing.
                        if ("2000".equals(result.code)) {
                            if (data!=null){

                                if(!TextUtils.isEmpty(data.getSecurityEmail())){
                                    mail = data.getSecurityEmail();
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseRsp<UserConfig>> call, Throwable t) {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 101 result from any child is forwarded with the same code and this screen closes, so a
        // chain of settings screens unwinds back to its caller.
        if (requestCode == 99 && resultCode == 101){
            setResult(101);
            finish();
        }

    }
}
