/*
 * Abstract base for the app's AppCompat screens. onCreate sets the subclass layout, then calls
 * initView and initData in that order, and registers a receiver that records screen on, off and
 * unlock in the "state" preference until onDestroy unregisters it. Clicks routed through onClick
 * are debounced per view before they reach singleClick, and mHandler forwards messages to
 * handleMsg. Touch dispatch hides the keyboard when a press lands outside the focused EditText.
 * Login checks read the "uuid" preference, and showPermissionTip shows a tip dialog whose
 * confirmation starts a PermissionX request; the result sets the public denied flags that
 * subclasses read.
 */
package cn.elnora.hbzw.szhr.base;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.lifecycle.UserActivityLifecycleCallbacks;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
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

/**
 * activity基类
 */

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    //防止重复点击之两次
    private int tempViewId;
    //每次点击时间间隔
    private long lastClickTime = 0;
    /**
     * Window in milliseconds within which a repeat click on the same view is dropped; the timer
     * restarts on every click, whether it was dropped or passed.
     */
    public static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * Created along with the instance, so messages can be posted even before onCreate; each one
     * reaches the subclass through handleMsg.
     */
    protected WeakHandler mHandler = new WeakHandler(new WeakReference<BaseActivity>(this));
    private ScreenBroadcastReceiver mReceiver;
    /**
     * Set when onCreate registers the receiver, so onDestroy unregisters only a receiver that was
     * actually registered.
     */
    private boolean mReceiverTag = false;   //广播接受者标识

    protected Context mContext;
    /**
     * Set and cleared only by the showPermissionTip result callback; they are public so subclasses
     * can check them before using a feature.
     */
    public boolean isCameraDenied = false;
    public boolean isStorageDenied = false;
    public boolean isLocationDenied = false;
    private PermissionTipDialog permissionTipDialog;
    private AlertDialog logoutDialog;

    /**
     * 抽象方法
     *
     * @param view
     */
    protected abstract void singleClick(View view);

    /**
     * 判断是否连续点击两次
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Example with the 500 ms window: taps on the same view at 1000, 1300 and 1700 ms pass
        // only the first, because every tap, passed or dropped, moves lastClickTime (300 and then
        // 400 ms gaps). A tap on a different view always passes.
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
     * Order matters here: the layout is set before initView so its views can be found, and
     * mContext is assigned before initView and initData so both can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(getLayoutId());
        //上下文
        mContext = this;
        // Does nothing when no view holds focus yet.
        hideSoftInput();


        //初始化View
        initView();
        //初始化数据
        initData();

        //监听锁屏开关广播
        if (!mReceiverTag) {   //在当前的activity中注册广播
            mReceiverTag = true;
            // Listens for screen on, screen off and user present (unlocked) broadcasts;
            // ScreenBroadcastReceiver maps each one to a "state" value.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.USER_PRESENT");
            mReceiver = new ScreenBroadcastReceiver();
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calling unregisterReceiver on a receiver that was never registered throws
        // IllegalArgumentException, so the flag is checked first.
        if (mReceiver != null && mReceiverTag) {
            unregisterReceiver(mReceiver);
        }
    }


    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Hides the keyboard through the focused view's window token; nothing happens when there
        // is no focused view or no input service.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftInput() {
        // Asks the input service to show the keyboard for the focused view; nothing happens
        // without focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.showSoftInput(getCurrentFocus(), 0);
        }
    }


    /**
     * 防止handler 造成内存泄露
     */
    public class WeakHandler extends Handler {
        private WeakReference<BaseActivity> weakActivity;

        /**
         * The argument is not stored; the weak reference is always built from the enclosing
         * activity.
         */
        public WeakHandler(WeakReference<BaseActivity> weakActivity) {
            this.weakActivity = new WeakReference<BaseActivity>(BaseActivity.this);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // handleMsg is called only while the activity can still be reached through the weak
            // reference; once it is collected, messages are dropped.
            BaseActivity activity = weakActivity.get();
            if (activity != null) {
                handleMsg(msg);
            }
        }
    }

    /*=====================界面跳转==============================*/
    protected void openActivity(Context context, Class<? extends BaseActivity> clazz) {
        startActivity(new Intent(context, clazz));
    }

    protected void openActivity(Context context, Class<? extends BaseActivity> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        // Expects a non-null bundle, because its extras are copied into the intent.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void openActivityForResult(Context context, Class<? extends BaseActivity> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        // The result comes back to onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
    }


    /**
     * 请求焦点并弹出软键盘
     */
    protected void requesFocusAndShowInput(int id) {
        // Does nothing when the layout has no EditText with this id. Otherwise the field is made
        // focusable in touch mode and focused, and then the input service is asked to show the
        // keyboard for it.
        final EditText editText = findViewById(id);
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.findFocus();
            editText.requestFocus();

            //通过InputMethodManager 显示软键盘
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Writes an empty "uuid", which checkLoginInfo then reads as logged out.
     */
    private void beforeQuit() {
        //退出前清空用户的登录信息
        SharedPreferencesUtil.putString(this, "uuid", "");
    }


    /**
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a press (ACTION_DOWN) is checked. The event always goes on to the normal dispatch,
        // whether or not the keyboard was hidden, so the touched view still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                if (hideKeyboard(v.getWindowToken())) {
                    return super.dispatchTouchEvent(event);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 判定是否需要隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // Returns true only when the focused view is an EditText and the press falls outside its
        // rectangle in the window. The bounds are strict, so a press exactly on an edge counts as
        // outside. Example: an EditText at left 100 with width 200 keeps the keyboard only for x
        // strictly between 100 and 300.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    // 隐藏软键盘
    private boolean hideKeyboard(IBinder token) {
        // Returns what the input service reports; with HIDE_NOT_ALWAYS, a keyboard shown with
        // SHOW_FORCED stays open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }


    /**
     * 关闭除当前页面外的其他activity
     */
    protected void finishOtherActivities() {
        // Uses the activity list tracked by the application's lifecycle callbacks. When there is
        // no tracker or the list is empty, it finishes only this activity; otherwise it finishes
        // each tracked activity except the one the tracker reports as current.
        UserActivityLifecycleCallbacks callbacks = GzhApplication.getInstance().getLifecycleCallbacks();
        if (callbacks == null) {
            finish();
            return;
        }
        List<Activity> activities = callbacks.getActivityList();
        if (activities == null || activities.isEmpty()) {
            finish();
            return;
        }
        for (Activity activity : activities) {
            if (activity != callbacks.current()) {
                activity.finish();
            }
        }
    }

    //==================================用户统一登录处理==================
    public boolean checkLoginInfo() {
        // Returns true when the stored "uuid" is empty, that is when no one is logged in, after
        // starting GzhLoginActivity; it returns false for a logged-in user. The preference is read
        // twice, once for the redirect and once for the result.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""))) {
            startActivity(new Intent(this, GzhLoginActivity.class));
        }
        return TextUtils.isEmpty(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
    }


    //============================锁屏广播==========================

    class ScreenBroadcastReceiver extends BroadcastReceiver {

        /**
         * Each broadcast overwrites the "state" preference with off, on or unlock.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                //锁屏
                SharedPreferencesUtil.putString(GzhApplication.applicationContext, "state", "off");
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                //开屏
                SharedPreferencesUtil.putString(GzhApplication.applicationContext, "state", "on");

            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                //解锁
                SharedPreferencesUtil.putString(GzhApplication.applicationContext, "state", "unlock");

                // Every live instance of this class registers its own receiver, so the tracking
                // event is sent only by instances whose class matches the activity the lifecycle
                // callbacks report as current.
                if (BaseActivity.this.getClass().getName().equals(GzhApplication.getInstance().getLifecycleCallbacks().current().getClass().getName())) {
                    TrackingUtils.tracking("锁屏后重新打开", "锁屏后重新打开", "active_app", "");
                }
            }
        }

    }

    //=========================权限提示===========================

    public void showPermissionTip(final String[] permissions) {

        // The dialog is created on first use and then reused; each call replaces its permission
        // list and its click listener.
        if (null == permissionTipDialog) {
            permissionTipDialog = new PermissionTipDialog(this);
        }
        permissionTipDialog.setPermissons(permissions);
        permissionTipDialog.setMyTClickListener(new MyTClickListener<String[]>() {
            @Override
            public void click4T(String[] requested) {
                // Runs when the user confirms in the tip dialog, and requests whatever array the
                // dialog passes to click4T.
                PermissionX
                        .init(BaseActivity.this).permissions(requested).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // Each denied permission sets its own flag, so camera and storage denied
                        // together set both isCameraDenied and isStorageDenied.
                        if (!allGranted) {
                            // A partial grant lands in this branch too, so the flags of
                            // permissions granted in the same request keep their previous values.
                            if (deniedList.contains(Manifest.permission.CAMERA)) {
                                isCameraDenied = true;
                            }
                            if (deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || deniedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                isStorageDenied = true;
                            }
                            if (deniedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                isLocationDenied = true;
                            }
                            // The warning appears on any denial, including permissions that none
                            // of the three flags track.
                            TipDialog.show("请打开相关权限，以免影响功能正常使用", WaitDialog.TYPE.WARNING);
                        } else {
                            // Likewise each granted permission clears its own flag.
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
                });
            }
        });
        // Nothing is requested until the user confirms in this dialog.
        permissionTipDialog.show();

    }
}
