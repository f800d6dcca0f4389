/*
 * Abstract base for the app's fragments. onCreateView inflates the subclass layout into rootView,
 * then calls initView and initData before returning it. Clicks routed through onClick reach
 * singleClick with per-view debouncing, mHandler forwards messages to handleMsg, and
 * checkLoginInfo sends a user with no stored "uuid" to the login screen.
 */
package cn.elnora.hbzw.szhr.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private int tempViewId;
    private long lastClickTime = 0;
    /**
     * One second here. Taps on one view at 5000, 5800 and 6900 ms pass the first and third: 800 ms
     * is too short, and the gap then counts from the dropped tap (1100 ms).
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    protected View rootView;

    /**
     * 定义布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化参数
     */
    protected abstract void initData();

    /**
     * 抽象消息处理
     */
    protected abstract void handleMsg(Message msg);

    protected abstract void singleClick(View view);

    /**
     * 防止handler 造成内存泄露
     */
    public class WeakHandler extends Handler {
        private WeakReference<BaseFragment> weakFragment;

        public WeakHandler(WeakReference<BaseFragment> weakFragment) {
            // Ignores the argument and weakly references the enclosing fragment; handleMsg is
            // skipped once the fragment is collected.
            this.weakFragment = new WeakReference<BaseFragment>(BaseFragment.this);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fragment fragment = weakFragment.get();
            if (fragment != null) {
                handleMsg(msg);
            }
        }
    }

    protected WeakHandler mHandler = new WeakHandler(new WeakReference<BaseFragment>(this));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initView so subclasses can find their views in it;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }



    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (tempViewId == v.getId()) {
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                singleClick(v);
            }
        } else {
            singleClick(v);
        }
        lastClickTime = currentTime;
        tempViewId = v.getId();
    }

    //==================================用户统一登录处理==============================
    public boolean checkLoginInfo() {
        // Returns true, after starting the login screen, when the stored "uuid" is empty;
        // requireContext throws if the fragment is not attached.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""))) {
            startActivity(new Intent(requireContext(), GzhLoginActivity.class));
        }
        return TextUtils.isEmpty(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
    }

}
