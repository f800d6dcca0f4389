/*
 * Opens the system camera as soon as the activity is created and has it write into a new cache
 * file shared through a FileProvider. When the camera returns, the activity reports that file's
 * path to its caller and closes.
 */
package cn.elnora.hbzw.szhr.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 拍摄身份证照片：调用系统相机拍到缓存目录，成功返回 101 和 "image_path"
 */
public class CameraActivity extends Activity {
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timestamp gives each launch a new file, so an earlier shot is not overwritten.
        imageFile = new File(getCacheDir(), "idcard_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getUriForFile throws IllegalArgumentException if no FileProvider with this authority
        // covers the cache directory.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty file means the camera wrote nothing, so no 101 result is set.
        if (resultCode == RESULT_OK && imageFile.length() > 0) {
            setResult(101, new Intent().putExtra("image_path", imageFile.getAbsolutePath()));
        }
        // Finishes in every case; without a setResult call the caller gets RESULT_CANCELED and no
        // data.
        finish();
    }
}
