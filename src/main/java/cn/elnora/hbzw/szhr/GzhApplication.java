/*
 * Application subclass that sets up app-wide libraries at start, exposes itself and its context
 * through static fields, and looks up the device location on request. onCreate sets
 * applicationContext and instance first, because other code reads them, including
 * Constants.STORAGE_PATH and every preference call here. It then configures dialogs, networking,
 * activity lifecycle tracking and the stored daily TaskInfo. For location, initLocation takes the
 * cached GPS fix or waits for one update, and saveLocationInfo turns it into the lat/lng strings.
 * LocationThread then reverse-geocodes those strings in the background, stores the address parts
 * and finally sends the caller's Message to the caller's Handler.
 */
package cn.elnora.hbzw.szhr;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.elnora.hbzw.szhr.data.TaskInfo;
import cn.elnora.hbzw.szhr.lifecycle.UserActivityLifecycleCallbacks;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.TimeUtils;
import cn.elnora.hbzw.szhr.utils.ToastUtils;
import cn.elnora.hbzw.szhr.utils.TrackingUtils;

import com.coder.zzq.smartshow.core.SmartShow;
import com.google.gson.Gson;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.style.IOSStyle;
import com.ycbjie.ycupdatelib.PermissionUtils;

import java.io.IOException;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;

public class GzhApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before that.
     */
    private static GzhApplication instance;
    /**
     * Static so code without a Context can reach one. It is only usable once onCreate has run.
     */
    public static Context applicationContext;
    //记录是否 是后台用户被踢
    public static boolean isUserKickInBack;
    private LocationManager locationManager;
    private Geocoder geocoder;
    /**
     * Decimal strings taken from a Location, or "" when no Location was given. LocationThread
     * parses them back into doubles.
     */
    public String lat;
    public String lng;
    public static MainActivity mainActivity;

    /**
     * Created during onCreate. onTerminate reads it to log whether the app was in the background.
     */
    public static UserActivityLifecycleCallbacks mLifecycleCallbacks;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the library setup below, because ToastUtils, RetrofitManager and the
        // preference calls all take this context.
        applicationContext = this;
        PermissionUtils.init(this);
        instance = this;
        AutoSizeConfig.getInstance().setCustomFragment(true);
        ToastUtils.init(applicationContext);
        SmartShow.init(this);
        DialogX.init(this);
        DialogX.DEBUGMODE = true;
        // Shortens both the enter and exit dialog animations to 100 ms.
        DialogX.enterAnimDuration = 100;
        DialogX.exitAnimDuration = 100;
        RetrofitManager.getInstance().initRetrofit(applicationContext);
        // Registered during onCreate so that every activity created after startup reports to the
        // same callbacks object.
        registerActivityLifecycleCallbacks();
        DialogX.globalStyle = IOSStyle.style();
        initTaskInfo();
        // The stored flag defaults to false, so nothing is tracked unless "isFirst" has been saved
        // as true.
        if (SharedPreferencesUtil.getBoolean(applicationContext, "isFirst", false)) {
            TrackingUtils.tracking("启动APP时", "启动APP时", "active_app", "");
        }
        SharedPreferencesUtil.getString(applicationContext, Constants.UUID, "");
        isUserKickInBack = false;
    }

    public void startSocketService() {
    }

    /**
     * Finds the service by exact class-name match. Integer.MAX_VALUE keeps the list from being cut
     * short before the check.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) applicationContext.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("cn.elnora.hbzw.szhr.socket.SocketService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void stopSocketServce() {
    }


    /*
     * 获取位置信息
     * */

    public void initLocation(Handler handler) {
        // Reports results through the given handler. what = 555 means neither GPS nor network
        // location is enabled. Otherwise what = 666 arrives later, from LocationThread.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean wifi = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        if (!gps && !wifi) {
            Message message = Message.obtain();
            message.what = 555;
            handler.sendMessage(message);
        } else {
            LocationProvider provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
            Criteria criteria = new Criteria();
            criteria.setCostAllowed(false);
            criteria.setSpeedAccuracy(Criteria.ACCURACY_LOW);
            criteria.setBearingAccuracy(Criteria.ACCURACY_LOW);
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setVerticalAccuracy(Criteria.ACCURACY_LOW);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_LOW);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setSpeedRequired(false);
            provider.meetsCriteria(criteria);
            // One Message is shared by both branches. It is filled either at once from the cached
            // fix or later inside the listener.
            Message msg = Message.obtain();
            msg.what = 666;
            // Only the GPS cache is checked. A cached fix is used at once, without waiting for an
            // update.
            Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (locationGPS != null) {
                msg.obj = locationGPS;
                saveLocationInfo(locationGPS, handler, msg);
            } else {
                // Prefers GPS when it is enabled, with updates at most every 2000 ms or 8 m. The
                // listener removes itself after the first fix, so the handler gets one message.
                // This needs location permission and a thread with a Looper, such as the main
                // thread.
                locationManager.requestLocationUpdates(gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER, 2000, 8, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        msg.obj = location;
                        saveLocationInfo(location, handler, msg);
                        locationManager.removeUpdates(this);
                    }
                });
            }
        }
    }

    /** Stores the address of lat/lng, then hands msg to handler (also when geocoding fails). */
    private class LocationThread extends Thread {
        private final Handler handler;
        private final Message msg;

        LocationThread(Handler handler, Message msg) {
            this.handler = handler;
            this.msg = msg;
        }

        @Override
        public void run() {
            super.run();
            try {
                //获取地理位置逆编码
                geocoder = new Geocoder(applicationContext);
                //解析经纬度
                List<Address> list = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 5);
                // An empty result is turned into IOException, so it takes the same path as a
                // lookup failure: a toast, and nothing stored.
                if (list == null || list.size() == 0) {
                    throw new IOException("no address");
                }
                Address address = list.get(0);//得到Address对象
                // Written only on success. On failure, the previously stored location and address
                // stay in place.
                SharedPreferencesUtil.putString(applicationContext, Constants.LONGITUDE, lng);
                SharedPreferencesUtil.putString(applicationContext, Constants.LATITUDE, lat);
                SharedPreferencesUtil.putString(applicationContext, "country", address.getCountryName());
                SharedPreferencesUtil.putString(applicationContext, "province", address.getAdminArea());
                SharedPreferencesUtil.putString(applicationContext, "city", address.getLocality());
                SharedPreferencesUtil.putString(applicationContext, "detailed", address.getFeatureName());
                SharedPreferencesUtil.putString(applicationContext, "area", address.getSubAdminArea());
                Log.e("LocationThread", Thread.currentThread().getName() + "---d");
            } catch (IOException e) {
                ToastUtils.show("位置获取失败，请打开位置信息或定位权限");
            }
            // Outside the try, so the handler hears back after either outcome. msg.obj still holds
            // the Location.
            handler.sendMessage(msg);
        }
    }

    public static GzhApplication getInstance() {
        return instance;
    }

    private void saveLocationInfo(Location location, Handler handler, Message msg) {
        if (location != null) {
            // String concatenation keeps the full double text; for example, 37.077977 becomes
            // "37.077977".
            lat = location.getLatitude() + "";
            lng = location.getLongitude() + "";

        } else {
            lat = "";
            lng = "";
        }
        new LocationThread(handler, msg).start();
    }

    public UserActivityLifecycleCallbacks getLifecycleCallbacks() {
        return mLifecycleCallbacks;
    }

    private void registerActivityLifecycleCallbacks() {
        mLifecycleCallbacks = new UserActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    public static class SocketBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Keeps the TaskInfo JSON stored under USER_TASK current for today. If the stored openDate is
     * not today, for example it is yesterday's, openDate and timeStamp are reset to now and the
     * other parsed fields are saved unchanged. If nothing is stored, a new TaskInfo stamped with
     * now is saved.
     */
    private void initTaskInfo() {
        Gson gson = new Gson();
        String task = SharedPreferencesUtil.getString(this, Constants.USER_TASK, "");
        if (task != null && !task.isEmpty()) {
            TaskInfo taskInfo = gson.fromJson(task, TaskInfo.class);
            if (!TimeUtils.isToday(taskInfo.getOpenDate())) {
                taskInfo.setOpenDate(TimeUtils.getNowString());
                taskInfo.setTimeStamp(TimeUtils.getNowMills());
                SharedPreferencesUtil.putString(this, Constants.USER_TASK, gson.toJson(taskInfo));
            }
        } else {
            TaskInfo userTask = new TaskInfo();
            userTask.setOpenDate(TimeUtils.getNowString());
            userTask.setTimeStamp(TimeUtils.getNowMills());
            SharedPreferencesUtil.putString(this, Constants.USER_TASK, gson.toJson(userTask));
        }
    }

    /**
     * Removes only the login identity and account keys. The stored location, address and TaskInfo
     * remain.
     */
    public void clearUserInfo() {
        SharedPreferencesUtil.remove(applicationContext, Constants.UUID);
        SharedPreferencesUtil.remove(applicationContext, Constants.IM_UUID);
        SharedPreferencesUtil.remove(applicationContext, Constants.TOKEN);
        SharedPreferencesUtil.remove(applicationContext, Constants.USER_USCC);
        SharedPreferencesUtil.remove(applicationContext, Constants.USER_TYPE);

        SharedPreferencesUtil.remove(applicationContext, Constants.USER_IDCARD);
        SharedPreferencesUtil.remove(applicationContext, Constants.USER_PHONE);


    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, not on production devices, so
        // these logs appear only there.
        Log.e("easyban", "被杀死a----" + (mLifecycleCallbacks.isBack() ? "在后台" : "在前台") + "----" + mLifecycleCallbacks.getBackActivity());
        super.onTerminate();
        Log.e("easyban", "被杀死b----" + (mLifecycleCallbacks.isBack() ? "在后台" : "在前台") + "----" + mLifecycleCallbacks.getBackActivity());
    }
}
