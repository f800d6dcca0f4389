/*
 * Hosts the app's main screen: a four-tab bar whose tabs show or hide four fragments stacked in
 * one frame, and which can tint the whole window when a stored gray flag is set. initView collects
 * the tab views into index-aligned lists, then initData builds the fragments and shows tab 0
 * through refreshUi. refreshUi is the single place that changes tabs; it keeps currentIndex, the
 * tab selection, the visible fragment and one-time tracking events in step. onResume runs one-time
 * home data loading and a pending re-login or forced-offline redirect, onNewIntent rebuilds all
 * fragments, and back presses go through a two-press exit.
 */
package cn.elnora.hbzw.szhr.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragmentActivity;
import cn.elnora.hbzw.szhr.ui.dialog.CommenTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.TypePwdDialog;
import cn.elnora.hbzw.szhr.ui.home.GzhHomeFragment;
import cn.elnora.hbzw.szhr.ui.home.InfoFragment;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.login.OfflineActivity;
import cn.elnora.hbzw.szhr.ui.mine.MineFragment;
import cn.elnora.hbzw.szhr.ui.scene.LiveFragment;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.ToastUtils;
import cn.elnora.hbzw.szhr.utils.TrackingUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.permissionx.guolindev.PermissionMediator;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {
    /**
     * llTab gets this activity as its click listener, but singleClick has no case for it, so a tap
     * on the bar outside the four tabs does nothing.
     */
    private LinearLayout llTab, llTabMessage, llTabCircle, llTabBlx, llTabMine, llTabInfo;
    private ImageView ivTabMessage, ivTabCircle, ivTabBlx, ivTabMine, ivTabInfo;
    private TextView tvTabMessage, tvTabCircle, tvTabBlx, tvTabMine, tvTabInfo;
    private CircleImageView circleImageView;
    private View statusBarView;
    private FrameLayout frameLayout;
    private List<ImageView> tabImageViews;
    private List<TextView> tabTextViews;
    /**
     * Index into tabImageViews, tabTextViews and fragmentList; -1 means no tab shown yet, and
     * refreshUi then skips deselecting a previous tab.
     */
    private int currentIndex;
    private GzhHomeFragment homeFragment;
    private InfoFragment infoFragment;
    private MineFragment mineFragment;
    private LiveFragment liveFragment;
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;
    private PermissionMediator permissionX;
    /**
     * Boxed flags: only isExit starts as false, so the tracking flags stay null until initData
     * sets them, and trackHomePage would fail unboxing them if it ran first.
     */
    private Boolean isTrackedOne, isTrackedTwo, isTrackedThree, isTrackedFour, isTrackedFive, isExit = false;
    private AlertDialog alertDialog;
    /**
     * One-shot command taken from the launching intent's "action" extra; onResume acts on
     * "dologin" and then clears it.
     */
    String action = "";
    private CommenTipDialog locationDialog;
    /**
     * False until onResume has asked homeFragment to load its data; initView and onNewIntent reset
     * it so each new set of fragments loads once.
     */
    private boolean isInit;
    private int statusBarHeight;

    @Override
    protected void onStart() {
        super.onStart();
        hideSoftInput();
    }

    @Override
    protected void singleClick(View v) {
        // Each tab id maps to the index its views and fragment hold in the lists, so 0 home, 1
        // live, 2 info, 3 mine; tapping the tab already shown is ignored.
        switch (v.getId()) {
            case R.id.llTabBlx:
                if (currentIndex != 2) refreshUi(2);
                break;
            case R.id.llTabCircle:
                if (currentIndex != 1) refreshUi(1);
                break;
            case R.id.llTabMessage:
                if (currentIndex != 0) refreshUi(0);
                break;
            case R.id.llTabMine:
                if (currentIndex != 3) refreshUi(3);
                break;
        }
    }

    public void refreshUi(int position) {
        // Clears the highlight of the old tab before setting the new one, so exactly one tab is
        // selected after the first call.
        if(currentIndex != -1) tabImageViews.get(currentIndex).setSelected(false);
        if(currentIndex != -1) tabTextViews.get(currentIndex).setSelected(false);
        tabImageViews.get(position).setSelected(true);
        tabTextViews.get(position).setSelected(true);


        // The filter is applied to the decor view's hardware layer, so it tints the whole window,
        // tab bar included; tab 0 gets full desaturation and the other tabs a lighting filter.
        // With the flag off the layer is left as it is.
        if(SharedPreferencesUtil.getBoolean(GzhApplication.applicationContext, "GRAY_FLAG", false)){
            Paint paint = new Paint();
            if(position == 0){
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);//饱和度为 0 即灰色
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
            }else{
                paint.setColorFilter(new LightingColorFilter(0xFFFFFF, 0x3000));
            }
            this.getWindow().getDecorView().setLayerType(
                    View.LAYER_TYPE_HARDWARE, paint);
        }
        // Every fragment is shown or hidden in one transaction rather than replaced, so the others
        // keep their state; for position 2 only infoFragment ends up visible.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == position) {
                ft.show(fragmentList.get(i));
            } else {
                ft.hide(fragmentList.get(i));
            }
        }
        ft.commit();
        // Set only after the transaction, because trackHomePage reads it to pick the event to
        // send.
        currentIndex = position;
        trackHomePage();

    }
    /**
     * Sends each tab's opening event only the first time the tab is shown during this activity's
     * life; switching back and forth never repeats it.
     */
    private void trackHomePage() {
        switch (currentIndex) {
            case 0:
                if (!isTrackedOne) {
                    isTrackedOne = true;
                    TrackingUtils.tracking("首页","打开首页","active_app","");
                }
                break;
            case 1:
                if (!isTrackedTwo) {
                    isTrackedTwo = true;
                    TrackingUtils.tracking("生活","打开便民","active_app","");

                }
                break;
            case 2:
                if (!isTrackedThree) {
                    isTrackedThree = true;
                    TrackingUtils.tracking("资讯","打开资讯","active_app","");
                }
                break;
            case 3:
                if (!isTrackedFour) {
                    isTrackedFour = true;
                    TrackingUtils.tracking("我的","打开我的","active_app","");
                }
                break;
            // refreshUi gets positions 0 to 3 from this class, so this branch is only reached if a
            // caller passes 4.
            case 4:
                if (!isTrackedFive) {
                    isTrackedFive = true;
                    TrackingUtils.tracking("我的","打开我的","active_app","");
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void handleMsg(Message msg) {
        // Message 555 asks the user to enable location services; message 0 is the delayed message
        // posted by exit, which ends the two-press window.
        if(msg.what == 555){
            // The dialog is created once and reused, with its texts set again on each message.
            if(locationDialog == null){
                locationDialog = new CommenTipDialog(mContext);
            }
            locationDialog.setTips("需要开启位置服务，是否去设置界面开启位置服务？");
            locationDialog.setTitle("开启位置服务");
            locationDialog.setLeft("否");
            locationDialog.setRight("是");
            locationDialog.show();
            locationDialog.setListener(new TypePwdDialog.TypePwdDialogListener(){

                @Override
                public void getString(String pwd) {
                    // The dialog reports "a" through its listener for the confirming choice
                    // handled here; only then does it close and open the system location settings,
                    // started in a new task because it is launched from mContext.
                    if("a".equals(pwd)){
                        locationDialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            });
        }else if(msg.what == 0){
            isExit = false;
        }
    }

    @Override
    protected void initView() {
        // Publishes this instance in a static field so code elsewhere can reach the main screen.
        GzhApplication.mainActivity = this;
        // The height is read before the status bar is made transparent and is handed to the home
        // and live fragments so they can pad under it.
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        statusBarView = findViewById(R.id.statusbar);
        ImmersionBar.with(this).statusBarDarkFont(false).transparentStatusBar().init();
        llTab = findViewById(R.id.llTab);
        llTabMessage = findViewById(R.id.llTabMessage);
        llTabCircle = findViewById(R.id.llTabCircle);
        llTabBlx = findViewById(R.id.llTabBlx);
        llTabMine = findViewById(R.id.llTabMine);
        ivTabMessage = findViewById(R.id.ivTabMessage);
        ivTabCircle = findViewById(R.id.ivTabCircle);
        ivTabBlx = findViewById(R.id.ivTabBlx);
        ivTabMine = findViewById(R.id.ivTabMine);
        tvTabMessage = findViewById(R.id.tvTabMessage);
        tvTabCircle = findViewById(R.id.tvTabCircle);
        tvTabBlx = findViewById(R.id.tvTabBlx);
        tvTabMine = findViewById(R.id.tvTabMine);
        frameLayout = findViewById(R.id.frame);

        llTabMessage.setOnClickListener(this);
        llTabCircle.setOnClickListener(this);
        llTabBlx.setOnClickListener(this);
        llTabMine.setOnClickListener(this);
        llTab.setOnClickListener(this);
        // List order must match the indices in singleClick and fragmentList; a reordering here
        // shows one tab's fragment under another tab's highlight.
        tabImageViews = new ArrayList<>();
        tabTextViews = new ArrayList<>();
        tabImageViews.add(ivTabMessage);
        tabImageViews.add(ivTabCircle);
        tabImageViews.add(ivTabBlx);
        tabImageViews.add(ivTabMine);
        tabTextViews.add(tvTabMessage);
        tabTextViews.add(tvTabCircle);
        tabTextViews.add(tvTabBlx);
        tabTextViews.add(tvTabMine);
        isInit = false;
        if(getIntent().hasExtra("action")){
            action = getIntent().getStringExtra("action");
        }else{
            action = "";
        }
    }

    @Override
    protected void initData() {
        // Must be -1 before refreshUi(0) so it does not deselect a tab from a previous index, and
        // the tracking flags must be set before refreshUi reaches trackHomePage.
        currentIndex = -1;
        initFragment();
        isTrackedOne = false;
        isTrackedTwo = false;
        isTrackedThree = false;
        isTrackedFour = false;
        isTrackedFive = false;
        refreshUi(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Builds fresh fragment instances each call; onNewIntent removes the old ones first so the
     * frame never holds two sets.
     */
    private void initFragment() {
        homeFragment = new GzhHomeFragment();
        homeFragment.setArguments(getBundle(statusBarHeight));
        Bundle bundle = new Bundle();
        bundle.putInt("statusBarHeight",statusBarHeight);
        liveFragment = new LiveFragment();
        liveFragment.setArguments(bundle);
        infoFragment = new InfoFragment();
        mineFragment = new MineFragment();

        fragmentList = new ArrayList<>();
        fragmentList.add(homeFragment);
        fragmentList.add(liveFragment);
        fragmentList.add(infoFragment);
        fragmentList.add(mineFragment);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Add order only decides stacking in the frame; which fragment is visible is decided later
        // by refreshUi's show and hide.
        transaction.add(R.id.frame, mineFragment)
                .add(R.id.frame, infoFragment)
                .add(R.id.frame, liveFragment)
                .add(R.id.frame, homeFragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // homeFragment loads its data on the first resume after creation or a new intent, not on
        // every return to the screen.
        if(!isInit){
            if(homeFragment != null){
                homeFragment.initHomeData();
            }
            isInit = true;
        }
        // action is cleared before the tip is shown so a later resume does not show it again; the
        // login screen opens only when the tip is dismissed.
        if("dologin".equals(action)){
            action = "";
            TipDialog.show("请重新登录", WaitDialog.TYPE.WARNING).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                @Override
                public void onDismiss(WaitDialog waitDialog) {
                    super.onDismiss(waitDialog);
                    Intent intent = new Intent(mContext, GzhLoginActivity.class);
                    startActivity(intent);
                }
            });
        }else if(GzhApplication.isUserKickInBack){
            GzhApplication.isUserKickInBack = false;
            Intent intent = new Intent(mContext, OfflineActivity.class);
            intent.putExtra("data", SharedPreferencesUtil.getString(GzhApplication.applicationContext, "offline_msg", ""));
            startActivity(intent);
        }
    }

    /**
     * Two-press exit used by onBackPressed. The first press shows a toast and posts message 0
     * after 2000 ms, where handleMsg clears isExit; a second press before then finishes all
     * activities.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.show("再按一次后退键退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            String uuid = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", "");
            GzhApplication.getInstance().getLifecycleCallbacks().finishAll();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and handled by the time-based exitWithKey; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithKey();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show it.
     */
    private long clickTime = 0;

    private void exitWithKey() {
        // A second press within 2000 ms exits: a press at 10000 ms stores clickTime, and one at
        // 11500 ms gives 1500, which is not over 2000, so all activities finish.
        if (System.currentTimeMillis() - clickTime > 2000) {
            ToastUtils.show("再按一次后退键退出程序");
            clickTime = System.currentTimeMillis();
        } else {
            String uuid = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", "");
            Log.e("mytag--- exitWithKey",uuid);
            GzhApplication.getInstance().getLifecycleCallbacks().finishAll();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isInit = false;
        // Removes the current fragments so initFragment can add new ones to the frame;
        // refreshUi(0) then shows the new home fragment and deselects the old tab.
        fragmentManager.beginTransaction().remove(infoFragment).remove(homeFragment).remove(liveFragment).remove(mineFragment).commit();
        initFragment();
        refreshUi(0);
        // Read after rebuilding, and onResume, which follows a new intent, acts on the new action.
        if(intent.hasExtra("action")){
            action = intent.getStringExtra("action");
        }else{
            action = "";
        }
    }

    private Bundle getBundle(int statusBarHeight) {
        Bundle bundle = new Bundle();
        bundle.putInt("statusBarHeight", statusBarHeight);
        return bundle;
    }

    /**
     * The permission is requested only while a preference stored under the permission name is true
     * (its default); the result handler sets it false whatever the outcome, so a denial is never
     * asked again. Location starts only when every requested permission is granted.
     */
    public void requestLocation(){
        permissionX = PermissionX.init(this);
        if(SharedPreferencesUtil.getBoolean(GzhApplication.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION,true)){
            permissionX.permissions(
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            SharedPreferencesUtil.putBoolean(GzhApplication.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION, false);
                            if (allGranted) {
                                initLocation();
                            }
                        }
                    });
        }

    }

    public void initLocation(){
        // Hands mHandler to the application so location work can reply on this activity's handler,
        // whose messages reach handleMsg.
        GzhApplication.getInstance().initLocation(mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
