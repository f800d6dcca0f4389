/*
 * Captures one frame from the face SDK, stores it as a Base64 JPEG under "BAIDU_FACE" and finishes
 * with result code 101. It does this inside onCreate without ever setting a layout.
 */
package cn.elnora.hbzw.szhr.ui.face;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.baidu.idl.face.platform.FaceSDKManager;

import java.io.ByteArrayOutputStream;

/**
 * 人脸采集：从人脸 SDK 取一帧抠图，Base64 存入 "BAIDU_FACE"，返回 101
 */
public class NativeFaceVerifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap frame = FaceSDKManager.getInstance().captureFrame();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 keeps the stored string smaller than a lossless image would be.
        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the Base64 text on one line, so a reader of "BAIDU_FACE" gets no embedded
        // newlines.
        SharedPreferencesUtil.putString(getApplicationContext(), "BAIDU_FACE", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        setResult(101);
        finish();
    }
}
