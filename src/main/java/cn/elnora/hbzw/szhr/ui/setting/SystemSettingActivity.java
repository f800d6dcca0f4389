/*
 * Shows the settings screen and keeps the push switch, two message-category switches, the cache
 * size and the account actions in step with the push SDK and the server. The master push switch
 * gates the category switches: changeSwitch forces them off while it is off, and getSwitchState
 * reloads them from the server once push is confirmed on. Cache clearing, logout and account
 * cancellation share one confirm dialog. The type field records which row opened it, and getString
 * acts on that value when the dialog calls back. Both account paths end in clearUserInfo, which
 * wipes the stored identity and restarts MainActivity.
 */
package cn.elnora.hbzw.szhr.ui.setting;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.Constants;
import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragmentActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.MsgUserCustom;
import cn.elnora.hbzw.szhr.data.MsgUserCustom2;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.dialog.CommenTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.TypePwdDialog;
import cn.elnora.hbzw.szhr.ui.mine.HelpActivity;
import cn.elnora.hbzw.szhr.utils.CleanDataUtils;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.ycbjie.ycupdatelib.PermissionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 系统设置页面
 */
public class SystemSettingActivity extends BaseFragmentActivity implements TypePwdDialog.TypePwdDialogListener, CompoundButton.OnCheckedChangeListener {

    private ImageView ivBack;
    private LinearLayout llAccountSafe;//账号和安全
    private LinearLayout llIdentify;//个人|企业认证状态
    private LinearLayout llMsgNotify;//消息通知
    private LinearLayout llCommenSetting;//通用设置
    private LinearLayout llAboutBlx;//关于
    private LinearLayout llHelp;//帮助
    private LinearLayout llCacheClear;//缓存清理
    private LinearLayout llLogout;//账号注销
    private TextView tvLogout;
    private TextView tvAboutEasyBan;//关于
    private TextView tvIdentifyStatus;//个人|企业认证状态
    private TextView tvCacheSize;//缓存大小
    private TextView tvVersion;//版本号

    /**
     * pushSwitch mirrors the push SDK's on state. msgSwitch1 and msgSwitch2 are per-category
     * receive flags, sent to the server as categories "02" and "01".
     */
    private Switch pushSwitch,msgSwitch1,msgSwitch2;

    private CommenTipDialog commenTipDialog;
    /**
     * Set just before the shared confirm dialog opens, so that getString knows which action the
     * user confirmed.
     */
    private int type = 0;//0清理缓存，1退出登录，2注销账号
    /**
     * Set when the user is sent to the system notification settings; onResume reads it back on
     * return.
     */
    private boolean callPermission = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        llAccountSafe = findViewById(R.id.llAccountSafe);//账号和安全
        llIdentify = findViewById(R.id.llIdentify);//个人|企业认证状态
        llMsgNotify = findViewById(R.id.llMsgNotify);//消息通知
        llCommenSetting = findViewById(R.id.llCommenSetting);//通用设置
        llHelp = findViewById(R.id.llHelp);//帮助
        llAboutBlx = findViewById(R.id.llAboutBlx);//关于
        llCacheClear = findViewById(R.id.llCacheClear);//缓存清理
        llLogout = findViewById(R.id.llLogout);//账号注销
        llTest = findViewById(R.id.llTest);//测试入口
        tvIdentifyStatus = findViewById(R.id.tvIdentifyStatus);//个人|企业认证状态
        tvCacheSize = findViewById(R.id.tvCacheSize);//缓存大小
        tvVersion = findViewById(R.id.tvVersion);
        tvLogout = findViewById(R.id.tvLogout);
        tvLogout.setOnClickListener(this);
        tvAboutEasyBan = findViewById(R.id.tvAboutEasyBan);//关于
        tvAboutEasyBan.setText("关于"+mContext.getString(R.string.app_name));

        // This text is replaced with the measured size when the background thread started in
        // initData finishes.
        tvCacheSize.setText("2.32M");
        tvVersion.setText("版本3.0.5");


        llAccountSafe.setOnClickListener(this);
        llMsgNotify.setOnClickListener(this);
        llCommenSetting.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llAboutBlx.setOnClickListener(this);
        llCacheClear.setOnClickListener(this);
        llLogout.setOnClickListener(this);
        llTest.setOnClickListener(this);

        pushSwitch = findViewById(R.id.push_switch);
        msgSwitch1 = findViewById(R.id.msg_switch1);
        msgSwitch2 = findViewById(R.id.msg_switch2);

        // If system notifications are off, push is forced off as well, so the SDK state matches
        // what can actually be shown. The category flags are fetched only when notifications are
        // on. pushSwitch is set here before its listener is attached, so this initial state does
        // not call turnOnPush or turnOffPush.
        boolean turnOnPush = PushManager.getInstance().isPushTurnedOn(this);
        if(!PushManager.getInstance().areNotificationsEnabled(this)) {
            pushSwitch.setChecked(false);
            if(turnOnPush){
                PushManager.getInstance().turnOffPush(this);
            }
        }else{
            pushSwitch.setChecked(turnOnPush);
            getSwitchState();
        }
        // Turning push on while system notifications are off only opens the notification settings;
        // push itself is turned on in onResume once they are on.
        pushSwitch.setOnCheckedChangeListener((v,isChecked)->{
            if(isChecked){
                if (!PushManager.getInstance().areNotificationsEnabled(this)) {
                    PushManager.getInstance().openNotification(this);
                    callPermission = true;
                }else{
                    PushManager.getInstance().turnOnPush(this);
                    getSwitchState();
                }
            } else {
                // changeSwitch(-1, ...) takes the both-switches branch. With pushSwitch now
                // unchecked, both category switches end unchecked and no server request is sent.
                PushManager.getInstance().turnOffPush(this);
                changeSwitch(-1,true);
            }
        });
        // The category switches share this activity's onCheckedChanged, while pushSwitch keeps its
        // own lambda above.
        msgSwitch1.setOnCheckedChangeListener(this);
        msgSwitch2.setOnCheckedChangeListener(this);
    }

    /**
     * Asks the server for the user's two category receive flags and applies them. The response's
     * one flag drives msgSwitch2 and two drives msgSwitch1. Passing !"1".equals(flag) into
     * changeSwitch, which inverts it again, leaves a switch checked exactly when its flag is "1"
     * and push is on. Example: one="1", two="0" with push on gives msgSwitch2 checked and
     * msgSwitch1 unchecked. A code other than "2000", an HTTP error or a network failure leaves
     * the switches as they are.
     */
    private void getSwitchState(){
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        // The stored uuid is read with an empty default, so the request is still sent when none is
        // stored.
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(para);
        req.setPagePara(new Object());
        RetrofitManager.getInstance().getService().msgSwitchState(req).enqueue(new Callback<BaseRsp<MsgUserCustom2>>() {
            @Override
            public void onResponse(Call<BaseRsp<MsgUserCustom2>> call, Response<BaseRsp<MsgUserCustom2>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<MsgUserCustom2> baseRsp = response.body();
                    if (baseRsp != null && "2000".equals(baseRsp.code)) {
                        MsgUserCustom2 custom2 = baseRsp.data;
                        String isOpen1 = custom2.getOne();
                        String isOpen2 = custom2.getTwo();
                        changeSwitch(R.id.msg_switch2,!"1".equals(isOpen1));
                        changeSwitch(R.id.msg_switch1,!"1".equals(isOpen2));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<MsgUserCustom2>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends one category's new receive flag after the user flips msgSwitch1 or msgSwitch2.
     * msgSwitch1 maps to category "02" and any other id to "01". On an HTTP error, a null body, a
     * code other than "2000" or a network failure, it shows a toast and calls changeSwitch(id,
     * isChecked). That sets the switch to !isChecked (while push is on), undoing the flip without
     * sending another request.
     */
    private void msgSwitchByUser(int id,boolean isChecked) {
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        MsgUserCustom custom = new MsgUserCustom();
        custom.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        custom.setCategory(id==R.id.msg_switch1?"02":"01");
        custom.setReceiveFlag(isChecked?"1":"0");//1接收消息，0不接收。
        para.setMsgUserCustom(custom);
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().msgSwitchByUser(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (!response.isSuccessful() || response.body() == null || !"2000".equals(response.body().code)){
                    ToastUtils.show("操作失败，请重试");
                    changeSwitch(id,isChecked);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                ToastUtils.show("操作失败，请重试");
                changeSwitch(id,isChecked);
            }
        });
    }

    /**
     * Sets category switches to the opposite of isChecked, ANDed with the master switch, so
     * callers pass the value to undo rather than the value wanted. The listener is detached around
     * each setChecked so the programmatic change never reaches onCheckedChanged. A switch that is
     * null or not shown is left alone. An id matching neither switch, such as -1, updates both,
     * and only when both are shown.
     */
    private void changeSwitch(int id,boolean isChecked) {
        if (id == R.id.msg_switch1) {
            if (msgSwitch1 != null && msgSwitch1.isShown()) {
                msgSwitch1.setOnCheckedChangeListener(null);
                msgSwitch1.setChecked(pushSwitch.isChecked() && !isChecked);//推送开启时设为与isChecked相反的状态
                msgSwitch1.setOnCheckedChangeListener(this);
            }
        }else if (id == R.id.msg_switch2) {
            if (msgSwitch2 != null && msgSwitch2.isShown()) {
                msgSwitch2.setOnCheckedChangeListener(null);
                msgSwitch2.setChecked(pushSwitch.isChecked() && !isChecked);
                msgSwitch2.setOnCheckedChangeListener(this);
            }
        }else{// 总开关
            if (msgSwitch1 != null && msgSwitch2 != null && msgSwitch1.isShown() && msgSwitch2.isShown()) {
                msgSwitch1.setOnCheckedChangeListener(null);
                msgSwitch1.setChecked(pushSwitch.isChecked() && !isChecked);
                msgSwitch1.setOnCheckedChangeListener(this);
                msgSwitch2.setOnCheckedChangeListener(null);
                msgSwitch2.setChecked(pushSwitch.isChecked() && !isChecked);
                msgSwitch2.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Measures the cache off the main thread and posts the size back with runOnUiThread, because
     * tvCacheSize may only be touched on the UI thread. The storage permission is checked first on
     * the calling thread, and the result is captured for the worker, which passes it to
     * getCacheSize2.
     */
    @Override
    protected void initData() {
        // PermissionUtils is initialised with this context before isGranted is queried.
        PermissionUtils.init(mContext);
        boolean granted = PermissionUtils.isGranted(Constants.STORAGE_PERMISSION);//检查读写存储权限
        new Thread(){
            @Override
            public void run() {
                super.run();
                String cacheSize = CleanDataUtils.getCacheSize2(GzhApplication.applicationContext,granted);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCacheSize.setText(cacheSize);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Routes row taps. The identify, message-notify, common-setting and about rows have empty
     * cases and do nothing. The cache, account-cancel and logout rows each set type and then build
     * a fresh confirm dialog with this activity as its listener, so the later getString callback
     * runs the matching action.
     */
    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llAccountSafe:
                // Request code 99 is checked in onActivityResult, where result 101 closes this
                // screen as well.
                startActivityForResult(new Intent(mContext, AccountSafeActivity.class),99);
                break;
            case R.id.llIdentify:
                break;
            case R.id.llMsgNotify:
                break;
            case R.id.llCommenSetting:
                break;
            case R.id.llHelp:
                startActivity(new Intent(mContext, HelpActivity.class));
                break;
            case R.id.llAboutBlx:
                break;
            case R.id.llCacheClear:
                type = 0;
                commenTipDialog = new CommenTipDialog(mContext);
                commenTipDialog.setTitle("提示");
                commenTipDialog.setTips("确认要清理缓存吗？");
                commenTipDialog.setListener(this);
                if (!commenTipDialog.isShowing()) {
                    commenTipDialog.show();
                }
                break;
            case R.id.llLogout:
                type = 2;
                commenTipDialog = new CommenTipDialog(mContext);
                commenTipDialog.setTitle("确认注销账号信息");
                commenTipDialog.setTips("账号注销后，账号内所有信息全部删除");
                commenTipDialog.setListener(this);
                commenTipDialog.show();
                break;
            case R.id.llTest:
                startActivity(new Intent(mContext, TestActivity.class));
                break;
            case R.id.tvLogout:
                type = 1;
                commenTipDialog = new CommenTipDialog(mContext);
                commenTipDialog.setTitle("提示");
                commenTipDialog.setTips("确定要退出吗？");
                commenTipDialog.setListener(this);
                commenTipDialog.show();
                break;
        }
    }

    private LinearLayout llTest;

    /**
     * Cancels the account on the server (type 2). On code "2000" it shows the server message, or a
     * default success tip, then stops the socket service and clears user info at once. Any other
     * code, an HTTP error or a network failure shows an error tip, using the server message only
     * when it is non-empty.
     */
    private void logout(){
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        // Here the stored uuid goes into the uuids field, while the other requests use userUuid.
        para.setUuids(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().logout(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp baseRsp = response.body();
                    if (baseRsp != null && "2000".equals(baseRsp.code)) {
                        TipDialog.show(TextUtils.isEmpty(baseRsp.msg) ? "注销成功" : baseRsp.msg, WaitDialog.TYPE.SUCCESS);
                        GzhApplication.getInstance().stopSocketServce();
                        clearUserInfo();
                    } else {
                        String msg = "注销失败";
                        if (!(baseRsp == null || TextUtils.isEmpty(baseRsp.msg))) {
                            msg = baseRsp.msg;
                        }
                        TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("注销失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("注销失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Runs as the shared confirm dialog's listener method, and its string argument is not read. It
     * dismisses the dialog if it is still showing, then dispatches on type. A value outside 0 to 2
     * does nothing.
     */
    @Override
    public void getString(String string) {
        if (commenTipDialog != null && commenTipDialog.isShowing()) {
            commenTipDialog.dismiss();
        }
        if (type == 0) {//清理缓存
            // Clearing runs on a worker thread. The success tip and the reset size text are posted
            // back to the UI thread only after clearAllCache2 returns.
            boolean granted = PermissionUtils.isGranted(Constants.STORAGE_PERMISSION);//检查读写存储权限
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    CleanDataUtils.clearAllCache2(mContext,granted);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipDialog.show("清理完成", WaitDialog.TYPE.SUCCESS);
                            tvCacheSize.setText("0.0M");
                        }
                    });
                }
            }.start();
        } else if (type == 1) {//退出登录
            userlogout();
        } else if (type==2) {//注销账号
            logout();
        }
    }

    /**
     * Signs the user out on the server (type 1). Unlike logout, clearUserInfo waits until the
     * success tip is dismissed, so the tip stays visible before this screen closes, while the
     * socket service is stopped right away. Any failure shows an error tip and keeps the stored
     * identity.
     */
    private void userlogout(){
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().userLogout(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp baseRsp = response.body();
                    if (baseRsp != null && "2000".equals(baseRsp.code)) {
                        TipDialog.show(TextUtils.isEmpty(baseRsp.msg) ? "退出成功" : baseRsp.msg, WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog waitDialog) {
                                super.onDismiss(waitDialog);
                                clearUserInfo();
                            }
                        });
                        GzhApplication.getInstance().stopSocketServce();
                    } else {
                        String msg = "退出失败";
                        if (baseRsp != null && !TextUtils.isEmpty(baseRsp.msg)) {
                            msg = baseRsp.msg;
                        }
                        TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("退出失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("退出失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Removes the stored identity and session keys. It then asks the application's lifecycle
     * callbacks to finish MainActivity before starting a new one and closing this screen.
     */
    private void clearUserInfo() {
        SharedPreferencesUtil.remove(mContext, "uuid");
        SharedPreferencesUtil.remove(mContext, "im_uuid");
        SharedPreferencesUtil.remove(mContext, "token");
        SharedPreferencesUtil.remove(mContext, "USER_USCC");
        SharedPreferencesUtil.remove(mContext, "USER_TYPE");
        SharedPreferencesUtil.remove(mContext, "user_idcard");
        SharedPreferencesUtil.remove(mContext, "user_phone");
        GzhApplication.mLifecycleCallbacks.finishTarget(MainActivity.class);
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    /**
     * Completes a push switch-on that was deferred to the system notification settings.
     * callPermission is cleared first so later resumes don't repeat this. If notifications are now
     * enabled, push is turned on and the category flags are fetched. Otherwise the master switch
     * is unchecked, which fires its listener's off branch and unchecks the category switches too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (callPermission) {
            callPermission = false;
            if (PushManager.getInstance().areNotificationsEnabled(this)) {
                PushManager.getInstance().turnOnPush(this);
                getSwitchState();
            } else {
                pushSwitch.setChecked(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == 101) {//账号和安全页返回101时关闭本页
            finish();
        }
    }


    /**
     * Only user flips reach here, because changeSwitch detaches this listener during its own
     * setChecked calls.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        msgSwitchByUser(compoundButton.getId(),isChecked);
    }
}
