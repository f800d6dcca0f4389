// Stand-in for the Baidu face SDK (no registry serves it): no licence key exists, so initialisation is always refused; the camera is a placeholder frame.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        callback.initFailure(-1, "licence refused: " + licenseId + " / " + licenseFileName);
    }

    /** One camera frame at the configured crop size (placeholder: a plain grey picture). */
    public Bitmap captureFrame() {
        Bitmap frame = Bitmap.createBitmap(faceConfig.cropWidth, faceConfig.cropHeight, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        return frame;
    }
}
