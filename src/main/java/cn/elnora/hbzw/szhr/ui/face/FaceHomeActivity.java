/*
 * Runs a one-action face liveness check. It reads the action and license extras from the starting
 * intent and asks for camera and storage permissions. It then fills the shared liveness list,
 * applies quality thresholds to the face SDK configuration and initializes the SDK. After that it
 * starts NativeFaceVerifyActivity with request code 100 and passes that screen's result code back
 * to the caller. A failed SDK start returns result 99, and a failed permission check shows a toast
 * and finishes.
 */
package cn.elnora.hbzw.szhr.ui.face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.face.model.QualityConfig;
import cn.elnora.hbzw.szhr.ui.face.utils.QualityConfigManager;
import cn.elnora.hbzw.szhr.ui.face.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.ToastUtils;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class FaceHomeActivity extends Activity {
    private Context mContext;
    /**
     * Reset to false just before SDK initialization and set to true only inside the success
     * callback on the UI thread.
     */
    private boolean initSuccess;
    /**
     * Normalized to an empty string in onCreate, so the string switch in addActionLive never
     * receives null, which would throw.
     */
    private String action;
    private String licenseId;
    private String licenseFileName;

    /**
     * Static list handed to FaceConfig.setLivenessTypeList. It persists across activity instances
     * and holds exactly one action after addActionLive runs.
     */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<> ();
    public static boolean isLivenessRandom = false;
    public static boolean isOpenSound = true;
    public static boolean isActionLive = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_face_home);
        ImmersionBar.with((this))
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        action = getIntent().getStringExtra("action");
        if (TextUtils.isEmpty(action)) {
            action = "";
        }
        licenseId = getIntent().getStringExtra("licenseId");
        licenseFileName = getIntent().getStringExtra("licenseFileName");


        // Starts the flow. When every permission is already held, the SDK setup runs from here;
        // otherwise it continues in onRequestPermissionsResult.
        requestPermissions(99);
    }
    public void requestPermissions(int requestCode){
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissionList = new ArrayList<String>();
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // Only permissions not yet granted are requested. With none missing, the code
                // skips the system dialog and goes straight to action selection and SDK setup.
                if(permissionList.size()>0){
                //进行动态请求权限
                int num = permissionList.size();
                String[] requestPermissions = new String[num];
                for(int i = 0; i < num; i++){
                requestPermissions[i] = permissionList.get(i);}
                // The system answers through onRequestPermissionsResult, which does not check this
                // request code.
                requestPermissions(requestPermissions,requestCode);
                }else{
                addActionLive();
                initLicense();}
            }
        }catch (Exception e) {
        e.printStackTrace();}
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The flag becomes true when at least one requested permission was granted. An empty
        // result array, as when the request is cancelled, leaves it false and finishes the
        // activity.
        boolean flag = false;
        //判断权限是否申请成功
        for(int i = 0; i < permissions.length; i++){
            if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
                flag = true;
            }
        }
        if(flag){
            // Action selection must run before initLicense, because setFaceConfig copies
            // livenessList into the SDK config.
            addActionLive();
            initLicense();
        }else{
            ToastUtils.show("请打开权限再进行操作");
            finish();
        }
    }
    private void addActionLive(){
        // Cleared first so repeated runs do not stack actions in the static list.
        livenessList.clear();
        switch(action){
        case "Eye":
                livenessList.add(LivenessTypeEnum.Eye);
                break;
        case "Mouth":
                livenessList.add(LivenessTypeEnum.Mouth);
                break;
        case "HeadUp":
                livenessList.add(LivenessTypeEnum.HeadUp);
                break;
        case "HeadDown":
                livenessList.add(LivenessTypeEnum.HeadDown);
                break;
        case "HeadLeft":
                livenessList.add(LivenessTypeEnum.HeadLeft);
                break;
        case "HeadRight":
                livenessList.add(LivenessTypeEnum.HeadRight);
                break;
        default:
                // 未指定动作时随机选择一个
                int t = (int) (Math.random() * 6);
                switch (t) {
        case 0:
                livenessList.add(LivenessTypeEnum.Eye);
                break;
        case 1:
                livenessList.add(LivenessTypeEnum.Mouth);
                break;
        case 2:
                livenessList.add(LivenessTypeEnum.HeadUp);
                break;
        case 3:
                livenessList.add(LivenessTypeEnum.HeadDown);
                break;
        case 4:
                livenessList.add(LivenessTypeEnum.HeadLeft);
                break;
        case 5:
                livenessList.add(LivenessTypeEnum.HeadRight);
                break;
        }
        break;
        }
    }
    
    private void initLicense(){
        // Thresholds must be on the SDK config before initialize. If no quality config loads, an
        // error dialog is shown and the activity stays open.
        if (!setFaceConfig()) {
        TipDialog.show("初始化失败", WaitDialog.TYPE.ERROR);
        return;
        }
        initSuccess = false;
        WaitDialog.show("");
        // Both callbacks switch to the UI thread before touching dialogs, fields or activities.
        FaceSDKManager.getInstance().initialize(mContext, "YOUR_LICENSE_ID", "idl-license.face-android", new IInitCallback(){
        @Override
        public void initSuccess() {
            runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSuccess = true;
                WaitDialog.dismiss();
                Intent intent = new Intent(mContext, NativeFaceVerifyActivity.class);
                // Request code 100 is the one onActivityResult matches to relay the verification
                // result.
                startActivityForResult(intent, 100);

            }
        });
        }
        @Override
        public void initFailure(int errCode, String errMsg) {
            runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSuccess = false;
                TipDialog.show("启动人脸识别失败");
                Intent intent = new Intent();
                // Result code 99 tells the caller that the SDK failed to start.
                setResult(99,intent);
                finish();
            }
        });
        }
    });
    }

    /**
     * 按质量配置设置人脸检测参数
     */
    private boolean setFaceConfig() {
        // Works on the SDK's current config object, which is modified and then written back at the
        // end.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 读取保存的质量等级，默认为0
        int type = (int) new SharedPreferencesUtil(mContext).getSharedPreference("quality_save", -1);
        if (type == -1) {
        type = 0;
        }
        // Loads thresholds for the chosen level into the manager singleton, and getConfig then
        // reads them. A null result makes this method return false.
        QualityConfigManager.getInstance().readQualityFile(mContext.getApplicationContext(),type);
        QualityConfig qualityConfig = QualityConfigManager.getInstance().getConfig();
        if (qualityConfig == null) {
        return false;
        }

        // 模糊度范围
        config.setBlurnessValue(qualityConfig.getBlur());
        // 最小光照范围
        config.setBrightnessValue(qualityConfig.getMinIllum());
        // 最大光照范围
        config.setBrightnessMaxValue(qualityConfig.getMaxIllum());
        // 左眼遮挡范围
        config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());
        // 右眼遮挡范围
        config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());
        // 鼻子遮挡范围
        config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());
        // 嘴巴遮挡范围
        config.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());
        // 左脸颊遮挡范围
        config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());
        // 右脸颊遮挡范围
        config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());
        // 下颚遮挡范围
        config.setOcclusionChinValue(qualityConfig.getChinOcclusion());
        // 头部姿态角度
        // 俯仰角度
        config.setHeadPitchValue(qualityConfig.getPitch());
        // 偏航角度
        config.setHeadYawValue(qualityConfig.getYaw());
        // 翻滚角度
        config.setHeadRollValue(qualityConfig.getRoll());

        // 设置可检测到人脸的阈值
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        // 设置闭眼阈值
        config.setEyeClosedValue(0.7f);
        // 图片缓存数量
        config.setCacheImageNum(3);
        // 设置活体动作
        config.setLivenessTypeList(livenessList);
        // Random ordering and sound are fixed here. The static isLivenessRandom and isOpenSound
        // flags are not consulted.
        config.setLivenessRandom(false);
        // 设置开启提示音
        config.setSound(true);
        // 设置画面缩放比例
        config.setScale(1.0f);
        // 设置抠图高宽
        config.setCropHeight(640);
        // Together with the height above, this gives a 480 wide by 640 high portrait crop.
        config.setCropWidth(480);
        // 设置抠图放大比例
        config.setEnlargeRatio(1.5f);
        // 设置加密类型
        config.setSecType(0);
        // 检测超时时间
        config.setTimeDetectModule(15000);
        config.setFaceFarRatio(0.4f);
        config.setFaceClosedRatio(1.0f);

        // Writing the config back lets both initialize and the verify screen see these values.
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100){
            // Only request code 100 is handled. The verify screen's result code is forwarded
            // unchanged with an empty intent, so any extras it returned are not passed on.
            setResult(resultCode,new Intent());
            finish();
        }
    }

}
