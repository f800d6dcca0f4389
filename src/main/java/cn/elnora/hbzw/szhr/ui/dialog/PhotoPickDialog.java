/*
 * Bottom dialog for picking a photo source. Each of its three text views either forwards to
 * IGetPhotoWay or cancels the dialog. The callback is read at click time, so it can be set after
 * the dialog is built.
 */
package cn.elnora.hbzw.szhr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import cn.elnora.hbzw.szhr.R;

/**
 * 选择照片方式：相册 / 拍照 / 取消
 */
public class PhotoPickDialog extends Dialog {
    private IGetPhotoWay iGetPhotoWay;

    public PhotoPickDialog(Context context) {
        super(context);
        // Must come before setContentView, because the window refuses feature requests once its
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_pick);
        Window window = getWindow();
        // Bottom gravity plus full-width layout makes the dialog a sheet pinned to the bottom of
        // the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tvAlbum).setOnClickListener(v -> {
            // With no callback set, a tap is ignored. These handlers never dismiss the dialog; the
            // callback is left to do that.
            if (iGetPhotoWay != null) iGetPhotoWay.byAlbum();
        });
        findViewById(R.id.tvCamera).setOnClickListener(v -> {
            if (iGetPhotoWay != null) iGetPhotoWay.byCamera();
        });
        // cancel() also runs any cancel listener, unlike dismiss().
        findViewById(R.id.tvCancel).setOnClickListener(v -> cancel());
    }

    public void setiGetPhotoWay(IGetPhotoWay iGetPhotoWay) {
        this.iGetPhotoWay = iGetPhotoWay;
    }

    public interface IGetPhotoWay {
        void byAlbum();

        void byCamera();
    }
}
