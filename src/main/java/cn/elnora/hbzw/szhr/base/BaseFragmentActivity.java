/*
 * Abstract base for screens built on FragmentActivity. onCreate requests portrait orientation,
 * sets the subclass layout, hides the keyboard, calls initView and then initData, and registers a
 * receiver that records screen on, off and unlock in the "state" preference until onDestroy
 * unregisters it. Clicks through onClick are debounced per view before they reach singleClick, and
 * mHandler forwards messages to handleMsg. showPermissionTip shows a reusable tip dialog whose
 * confirmation starts a PermissionX request, and the result updates the public camera, storage and
 * location denied flags.
 */
package cn.elnora.hbzw.szhr.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.ui.view.MyTClickListener;
import cn.elnora.hbzw.szhr.ui.view.PermissionTipDialog;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.TrackingUtils;

import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    //防止重复点击之两次
    private int tempViewId;
    //每次点击时间间隔
    private long lastClickTime = 0;
    /**
     * Same-view repeat clicks within 500 ms are dropped. The timer moves on every click, so steady
     * taps 300 ms apart on one view pass only the first.
     */
    public static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * Built along with the instance; messages reach the subclass through handleMsg.
     */
    protected WeakHandler mHandler = new WeakHandler(new WeakReference<BaseFragmentActivity>(this));
    private ScreenBroadcastReceiver mReceiver;
    /**
     * True once onCreate has registered mReceiver.
     */
    private boolean mReceiverTag = false;   //广播接受者标识

    protected Context mContext;
    private PermissionTipDialog permissionTipDialog;
    /**
     * Written only by the showPermissionTip result callback; subclasses read them.
     */
    public boolean isCameraDenied = false;
    public boolean isStorageDenied = false;
    public boolean isLocationDenied = false;


    /**
     * 抽象方法
     */
    protected abstract void singleClick(View view);

    /**
     * 判断是否连续点击两次
     */
    @Override
    public void onClick(View view) {
        // A tap on a different view always passes. A repeat on the same view passes only when more
        // than MIN_CLICK_DELAY_TIME ms have gone by since the previous tap, whether that tap was
        // counted or not.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (tempViewId == view.getId()) {
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                singleClick(view);
            }
        } else {
            singleClick(view);
        }
        lastClickTime = currentTime;
        tempViewId = view.getId();
    }

    //定义布局文件
    protected abstract int getLayoutId();

    //初始化控件
    protected abstract void initView();

    //初始化参数
    protected abstract void initData();

    //抽象消息处理
    protected abstract void handleMsg(Message msg);


    /**
     * Portrait is requested before the layout is set. The layout and mContext come next, and only
     * then initView and initData, which rely on both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置布局
        setContentView(getLayoutId());
        //上下文
        mContext = this;

        //隐藏软键盘
        hideSoftInput();


        //初始化view
        initView();

        //初始化数据
        initData();

        //监听锁屏开关广播
        if (!mReceiverTag) {   //在当前的activity中注册广播
            // Registration is recorded so that onDestroy unregisters exactly what was registered.
            mReceiverTag = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON); // 开屏
            filter.addAction(Intent.ACTION_SCREEN_OFF); //锁屏
            filter.addAction(Intent.ACTION_USER_PRESENT); //解锁
            mReceiver = new ScreenBroadcastReceiver();
            registerReceiver(mReceiver, filter);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this check, unregisterReceiver would throw IllegalArgumentException for a
        // receiver that was never registered.
        if (mReceiver != null && mReceiverTag) {
            unregisterReceiver(mReceiver);
        }
    }


    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Hides the keyboard through the focused view's window token; nothing happens without
        // focus or without an input service.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftInput() {
        // Shows the keyboard for the focused view; nothing happens without focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.showSoftInput(getCurrentFocus(), 0);
        }
    }


    /**
     * 防止handler 造成内存泄露
     */
    public class WeakHandler extends Handler {
        private WeakReference<BaseFragmentActivity> weakActivity;

        public WeakHandler(WeakReference<BaseFragmentActivity> weakActivity) {
            // The argument is not kept; the weak reference always targets the enclosing activity,
            // and handleMessage drops messages once that activity is collected.
            this.weakActivity = new WeakReference<BaseFragmentActivity>(BaseFragmentActivity.this);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // handleMsg runs only while the activity is still reachable.
            BaseFragmentActivity activity = weakActivity.get();
            if (activity != null) {
                handleMsg(msg);
            }
        }
    }

    /*=====================界面跳转==============================*/
    protected void openActivity(Context context, Class<? extends BaseActivity> clazz) {
        // Delegates with a null bundle, which the three-argument form treats as no extras.
        openActivity(context, clazz, null);
    }

    protected void openActivity(Context context, Class<? extends BaseActivity> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void openActivityForResult(Context context, Class<? extends BaseActivity> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, clazz);
        // Here the bundle goes straight to putExtras, so callers must supply a non-null one.
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    //============================锁屏广播==========================

    class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every broadcast overwrites "state" with off, on or unlock; only an unlock can send a
            // tracking event.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                //锁屏
                SharedPreferencesUtil.putString(GzhApplication.applicationContext, "state", "off");
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                //开屏
                SharedPreferencesUtil.putString(GzhApplication.applicationContext, "state", "on");

            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                //解锁
                SharedPreferencesUtil.putString(GzhApplication.applicationContext, "state", "unlock");

                // Each instance registers its own receiver, so the event is limited to instances
                // of the class the lifecycle callbacks report as current.
                if (BaseFragmentActivity.this.getClass().getName().equals(GzhApplication.getInstance().getLifecycleCallbacks().current().getClass().getName())) {
                    TrackingUtils.tracking("锁屏后重新打开", "锁屏后重新打开", "active_app", "");
                }
            }
        }

    }

    //=========================权限提示===========================
    public void showPermissionTip(final String[] permissions) {
        // Created on first use and reused afterwards; each call replaces its permissions and click
        // listener.
        if (permissionTipDialog == null) {
            permissionTipDialog = new PermissionTipDialog(this);
        }

        permissionTipDialog.setPermissons(permissions);

        permissionTipDialog.setMyTClickListener(new MyTClickListener<String[]>() {
            @Override
            public void click4T(String[] requested) {
                // The callback is built first, then handed to PermissionX along with the array the
                // dialog passes back when the user confirms.
                RequestCallback callback = new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // Each permission in the result updates its own flag: camera, storage and
                        // location alike.
                        if (!allGranted) {
                            // Partial grants also land here, so the flags of permissions granted
                            // in the same request keep their previous values.
                            if (deniedList.contains(Manifest.permission.CAMERA)) {
                                isCameraDenied = true;
                            }
                            if (deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || deniedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                isStorageDenied = true;
                            }
                            if (deniedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                isLocationDenied = true;
                            }
                            // Shown on any denial, even of permissions that none of the flags
                            // track.
                            TipDialog.show("请打开相关权限，以免影响功能正常使用", WaitDialog.TYPE.WARNING);
                        } else {
                            // The storage flag is cleared when either read or write storage is
                            // granted.
                            if (grantedList.contains(Manifest.permission.CAMERA)) {
                                isCameraDenied = false;
                            }
                            if (grantedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || grantedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                isStorageDenied = false;
                            }
                            if (grantedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                isLocationDenied = false;
                            }
                        }
                    }
                };
                PermissionX
                        .init(BaseFragmentActivity.this)
                        .permissions(requested)
                        .request(callback);
            }
        });

        // Nothing is requested until the user confirms in this dialog.
        permissionTipDialog.show();
    }

}
