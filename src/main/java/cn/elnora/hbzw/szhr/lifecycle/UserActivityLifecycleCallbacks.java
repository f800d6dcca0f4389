/*
 * Tracks the app's activities through Application lifecycle callbacks, so it only sees events once
 * registered with the Application. activityList holds every created, not yet destroyed activity
 * with the newest first. resumeActivity holds those resumed and not yet stopped, and an empty
 * resumeActivity means the app is in the background. When the last visible activity stops, isBack
 * and backActivity record it. Every later resume while isBack is set clears the push badge and
 * starts the socket service. When the recorded activity itself resumes, a tracking event is logged
 * and the stored token is checked with the server. The remaining methods finish or relaunch
 * activities from these two lists.
 */
package cn.elnora.hbzw.szhr.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.TokenBean;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.TrackingUtils;

import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks,ActivityState {

    /**
     * Assigned only on resume and never cleared here, so after the last activity stops or is
     * destroyed it still points at that activity.
     */
    private Activity currentActivity;
    /**
     * Created and not yet destroyed activities, newest at index 0; current() and
     * restartSingleInstanceActivity rely on that order.
     */
    private List<Activity> activityList = new ArrayList<>();
    /**
     * 自己维护的，可见的activity栈
     */
    private List<Activity> resumeActivity = new ArrayList<>();

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public UserActivityLifecycleCallbacks() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Inserting at the front keeps the newest first: creating A then B gives [B, A], so
        // current() returns B.
        activityList.add(0, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    public String getBackActivity() {
        return backActivity;
    }

    public void setBackActivity(String backActivity) {
        this.backActivity = backActivity;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    /**
     * Set when the visible list empties and cleared only when an activity with the recorded local
     * class name resumes; a different activity resuming leaves it set.
     */
    private boolean isBack;
    //activity不可见时，记录 Activity 名
    private String backActivity;

    @Override
    public void onActivityStopped(Activity activity) {
        Log.e("ActivityLifecycle", "onActivityStopped "+activity.getLocalClassName());
        // Removal is by identity. When this was the last visible activity the app has gone to the
        // background, and its name is kept to recognize the return: if only A is visible and A
        // stops, isBack becomes true and backActivity holds A's local class name.
        resumeActivity.remove(activity);
        if (resumeActivity.isEmpty()){
            isBack = true;
            backActivity = activity.getLocalClassName();
        }

        // Only logs; activityList is not changed on stop.
        if (activityList.size()<=0){
            Log.e("ActivityLifecycle", "不确定是不是销毁了");
        }


    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
        // The contains check keeps each activity once, so a second resume without a stop neither
        // duplicates it nor repeats the task check.
        if (!resumeActivity.contains(activity)){
            resumeActivity.add(activity);// 把可见的 activity 加到 resumeActivity 中
            resumeActivity.size();
            restartSingleInstanceActivity(activity);//栈顶页面在其他任务栈时重新打开它
        }

        // Runs on every resume while isBack is set, so the badge reset and socket start below
        // repeat until the recorded activity itself resumes.
        if (isBack){//判断从后台回到前台都会走这里
            // Matches by local class name, so a new instance of the same class also counts as the
            // return.
            if (backActivity.equals(activity.getLocalClassName())){
                isBack = false;
                backActivity = "";
                // Tracking is skipped when the stored "state" value is "on"; an absent value reads
                // as empty, so the event is tracked.
                if(!"on".equals(SharedPreferencesUtil.getString(GzhApplication.applicationContext,"state",""))){
                    TrackingUtils.tracking("从后台重新进入",
                            "从后台重新进入",
                            "active_app", "");
                }

                checkTokenExpire();
            }
            PushManager.getInstance().setBadgeNum(GzhApplication.applicationContext,0);
            GzhApplication.getInstance().startSocketService();
        }
    }

    /**
     * Asks the server whether the stored session still lives (a guest is not asked). A live one
     * answers a refreshed token; an expired one ("9000") is cleared, leaving a guest, and keeps its
     * message for MainActivity, whose next resume opens OfflineActivity.
     */
    private void checkTokenExpire() {
        // A missing uuid means no logged-in user, so nothing is sent.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""))) {
            return;
        }
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setToken(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", ""));
        gzhReq.setBizPara(bizPara);
        // Runs asynchronously. A failed request, or any code other than 2000 or 9000, leaves the
        // stored token and user untouched.
        RetrofitManager.getInstance().getService().silentLogin(gzhReq).enqueue(new Callback<BaseRsp<TokenBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<TokenBean>> call, Response<BaseRsp<TokenBean>> response) {
                BaseRsp<TokenBean> rsp = response.body();
                if (rsp != null && "2000".equals(rsp.code)) {
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "token", rsp.data.getToken());
                } else if (rsp != null && "9000".equals(rsp.code)) {
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "offline_msg", rsp.msg);
                    GzhApplication.getInstance().clearUserInfo();
                    GzhApplication.isUserKickInBack = true;
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<TokenBean>> call, Throwable t) {
            }
        });
    }


    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e("ActivityLifecycle", "onActivityDestroyed "+activity.getLocalClassName());
        // Removal is by identity, and an activity stays listed until the system reports its
        // destruction, so a finishing activity is still counted.
        activityList.remove(activity);
        if (activityList.size()<=0){
            Log.e("ActivityLifecycle", "不确定是不是销毁了");
        }
    }

    /**
     * 当前页面
     */
    @Override
    public Activity current() {
        // Null when nothing is tracked; otherwise the most recently created activity, which need
        // not be the resumed one held in currentActivity.
        return activityList.size() > 0 ? activityList.get(0) : null;
    }

    @Override
    public List<Activity> getActivityList() {
        // Returns the live list, so callers that add or remove entries change what this tracker
        // sees.
        return activityList;
    }

    /**
     * 栈内页面总量。
     * 如果为0，说明都销毁了
     */
    @Override
    public int count() {
        return activityList.size();
    }

    /**
     * 是否在前台
     */
    @Override
    public boolean isFront() {
        // Gives the same answer as isOnForeground.
        return resumeActivity.size() > 0;
    }

    /**
     * 跳至目标页面
     */
    public void skipToTarget(Class<?> clz) {
        if (activityList == null || activityList.size() <= 0) {
            return;
        }
        // Starts the target from the newest activity and then finishes every tracked one, that one
        // included; the target is created afterwards, so it is not in the list being finished.
        current().startActivity(new Intent(current(), clz));
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * 关闭所有
     */
    public void finishAll() {
        if (activityList == null || activityList.size() <= 0) {
            return;
        }
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * 关闭指定窗口
     */

    public void finishTarget(Class<?> clz) {
        if (activityList == null || activityList.isEmpty()) {
            return;
        }
        for (Activity activity : activityList) {
            // Compares exact classes, so subclasses of clz are not finished.
            if (activity.getClass() == clz) {
                activity.finish();
            }
        }
    }

    public boolean isOnForeground() {
        if (resumeActivity == null || resumeActivity.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 栈顶页面在其他任务栈时，从新页面重新打开它
     * @param newActivity 刚进入前台的activity
     */
    private void restartSingleInstanceActivity(Activity newActivity) {
        // An activity launched with the isClickByFloat extra set to true is never redirected.
        if (newActivity.getIntent().getBooleanExtra("isClickByFloat", false)) {
            return;
        }
        // Acts only when this is the sole visible activity and others exist. Example: the list is
        // [B, A] with B in task 7, and A resumes in task 3. B is not finishing, is not A and is in
        // another task, so B's class is started from A.
        if (resumeActivity.size() == 1 && activityList.size() > 1) {
            Activity topActivity = activityList.get(0);
            if (topActivity.isFinishing()
                    || topActivity == newActivity
                    || topActivity.getTaskId() == newActivity.getTaskId()) {
                return;
            }
            Intent intent = new Intent(newActivity,topActivity.getClass());
            newActivity.startActivity(intent);//栈顶
        }
    }

    public void makeMainTaskToFront(Activity startActivity) {
        // Acts only when the given activity is finishing, is the single visible one, and other
        // activities remain, so another of the app's tasks is brought forward as it goes.
        if (startActivity.isFinishing() && resumeActivity.size() == 1) {
            if (resumeActivity.get(0) == startActivity) {
                if (activityList.size() > 1) {
                    ActivityManager am = (ActivityManager) startActivity.getSystemService(Context.ACTIVITY_SERVICE);
                    // Looks at up to 20 running tasks; on newer Android versions this call returns
                    // only the caller's own tasks. Each task whose top activity belongs to this
                    // package is moved to the front in list order, so the last one moved ends on
                    // top.
                    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(20);
                    for (int i = 0; i < taskList.size(); i++) {
                        ActivityManager.RunningTaskInfo info = taskList.get(i);
                        ComponentName topActivity = info.topActivity;
                        if (topActivity != null && topActivity.getPackageName().equals(startActivity.getPackageName())) {
                            // Reads taskId from API 29 (Q) onward and the older id field before
                            // it.
                            am.moveTaskToFront((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? info.taskId : info.id), ActivityManager.MOVE_TASK_WITH_HOME);
                        }
                    }
                }
            }
        }
    }
}
