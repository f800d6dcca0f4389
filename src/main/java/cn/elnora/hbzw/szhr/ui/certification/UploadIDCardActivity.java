/*
 * Lets the user photograph or pick images of both sides of an ID card, uploads each image as
 * base64 to get a URL back, then sends both URLs to an OCR endpoint and opens the result screen.
 * initData first shows a consent dialog. Tapping a side records clickId and opens the photo-pick
 * dialog. Its camera choice goes through CameraActivity and onActivityResult, while its album
 * choice goes through PictureSelector and a handler message to handleMsg. Both routes set
 * avatarPath, preview the image and call uploadFile, which fills frontUrl or backUrl according to
 * type. The next button only calls the OCR endpoint once both URLs are non-empty.
 */
package cn.elnora.hbzw.szhr.ui.certification;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.camera.CameraActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.IDCardOCRRsp;
import cn.elnora.hbzw.szhr.data.UploadBase64Rsp;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.dialog.CertifateTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.PhotoPickDialog;
import cn.elnora.hbzw.szhr.ui.dialog.TypePwdDialog;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.GlideEngine;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as listener for the consent dialog through TypePwdDialogListener and for the photo-pick
 * dialog's camera or album choice through IGetPhotoWay.
 */
public class UploadIDCardActivity extends BaseActivity implements TypePwdDialog.TypePwdDialogListener,PhotoPickDialog.IGetPhotoWay {
    private ImageView ivBack, ivPicFront, ivPicBack;
    private RelativeLayout rlBack, rlFront;
    private TextView tvNext;
    private CertifateTipDialog commenTipDialog;
    /**
     * avatarPath is the local file of the image most recently chosen; frontUrl and backUrl hold
     * the URLs returned by the upload, and an empty or null value means that side has no finished
     * upload.
     */
    private String avatarPath,frontUrl,backUrl;
    /**
     * type is 0 for the portrait side, 1 for the emblem side and -1 before any choice; clickId is
     * the view id of the last upload area tapped.
     */
    private int type, clickId;
    private PhotoPickDialog photoPickDialog;
    /**
     * Filled by the album callback and read later in handleMsg, so the selected media crosses from
     * the picker callback to the handler through these fields.
     */
    private List<LocalMedia> selectMedia;
    private LocalMedia avatarMedia;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_idcard;
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlUploadBack:
            case R.id.rlUploadFront:
                // Kept so that the later camera or album choice, made in a separate dialog
                // callback, still knows which side of the card was tapped.
                clickId = view.getId();
                showPhotoPickDialog();
                break;
            case R.id.tvNext:
                idcardOCR();
                break;
        }
    }

    private void showTipsDialog() {
        // Built once and reused; the activity is registered as its listener, so its answer arrives
        // in getString.
        if (commenTipDialog == null) {
            commenTipDialog = new CertifateTipDialog(mContext);
            commenTipDialog.setRight("同意");
            commenTipDialog.setLeft("取消");
            commenTipDialog.setListener(this);
            commenTipDialog.setTips("实名认证需要上传您的身份证照片\n是否同意？");
        }
        commenTipDialog.show();
    }

    @Override
    protected void initData() {
        // Both start at -1 so no side counts as chosen until an upload area is tapped.
        type = -1;
        clickId = -1;
        showTipsDialog();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        ivBack = findViewById(R.id.ivBack);
        rlFront = findViewById(R.id.rlUploadFront);
        rlBack = findViewById(R.id.rlUploadBack);
        tvNext = findViewById(R.id.tvNext);
        ivPicFront = findViewById(R.id.ivPicFront);
        ivPicBack = findViewById(R.id.ivPicBack);

        ivBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        rlFront.setOnClickListener(this);
        rlBack.setOnClickListener(this);

    }

    @Override
    protected void handleMsg(Message msg) {
        // Only message 0, sent by the album callback, is handled here.
        if (msg.what == 0) {
                // Picks the best local path for the chosen media: cut but not compressed uses the
                // cut path, any compressed result uses the compress path, otherwise the Android Q
                // copy path if set, else the plain path. For example, an image that was cut and
                // then compressed takes the compress path.
                if (avatarMedia.isCut() && !avatarMedia.isCompressed()) {
                    // 裁剪过
                    avatarPath = avatarMedia.getCutPath();

                } else if (avatarMedia.isCompressed() || (avatarMedia.isCut() && avatarMedia.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    avatarPath = avatarMedia.getCompressPath();
                } else {
                    // 原图
                    avatarPath = TextUtils.isEmpty(avatarMedia.getAndroidQToPath()) ? avatarMedia.getPath():avatarMedia.getAndroidQToPath();
                }

                // A missing path or a content URI falls back to the real path, and a path that is
                // still a content URI is then resolved to a file path, because Glide and the
                // base64 conversion both read it as a File.
                if (TextUtils.isEmpty(avatarPath) || avatarPath.contains("content://")){
                    avatarPath = avatarMedia.getRealPath();
                }
                if (avatarPath.contains("content://")) {
                    avatarPath = CommenUtils.getRealPathFromUri(mContext, Uri.parse(avatarPath));
                }
                // type decides which preview is filled: 0 shows the image in the portrait-side
                // view, any other value in the emblem-side view.
                Glide.with(mContext).load(new File(avatarPath)).into((type == 0) ? ivPicFront : ivPicBack);
                uploadFile();
        }
    }

    /**
     * 显示选择照片方式dialog
     */
    private void showPhotoPickDialog() {
        if (photoPickDialog == null) {
            photoPickDialog = new PhotoPickDialog(mContext);
        }
        // The callback is set again on every show because the dialog instance is reused; the
        // dismiss listener does nothing.
        photoPickDialog.setiGetPhotoWay(this);
        photoPickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        photoPickDialog.show();
    }

    private void pictureSelect() {
        if (photoPickDialog != null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
        // Derived again here from clickId, so tapping the emblem side gives type 1 and tapping the
        // portrait side gives type 0.
        type = clickId == R.id.rlUploadFront ? 0 : 1;
        // Only when all three permissions are held does it open CameraActivity under request code
        // 98; otherwise it shows the permission tip and no camera opens.
        if (CommenUtils.checkSelfPermission(mContext, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE})
        ) {
            Intent intent = new Intent(mContext, CameraActivity.class);
            startActivityForResult(intent, 98);
        } else {
            showPermissionTip(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    private void uploadFile() {
        final int side = type;
        // Clearing this side's URL before sending means a failed or still-pending upload leaves it
        // empty, so idcardOCR refuses to continue until a new upload for that side succeeds.
        if (type == 0){
            frontUrl = "";
        }else {
            backUrl = "";
        }
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        // Sends a fixed ".png" file name and an empty path together with the base64 content of the
        // file at avatarPath.
        para.setFileName(".png");
        para.setPath("");
        para.setBase64(CommenUtils.imageToBase64(avatarPath));

        req.setBizPara(para);
        RetrofitManager.getInstance().getService().uploadBase64(req).enqueue(new Callback<BaseRsp<UploadBase64Rsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<UploadBase64Rsp>> call, Response<BaseRsp<UploadBase64Rsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    // Code "2000" stores the returned URL for the side captured in side, "9000"
                    // shows an error and opens the login screen once the tip is dismissed, and any
                    // other code shows the server message or an empty tip.
                    if (rsp != null && "2000".equals(rsp.code)) {
                        TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "上传成功" : rsp.msg, WaitDialog.TYPE.SUCCESS);
                        // The side is the one chosen when the request was sent, even if the other
                        // side was chosen before this returns.
                        if (side == 0){
                            frontUrl = ((UploadBase64Rsp) rsp.data).getUrl();
                        }else {
                            backUrl = ((UploadBase64Rsp) rsp.data).getUrl();
                        }

                    }else if (rsp != null && "9000".equals(rsp.code)) {
                        TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "身份过期，请重新登陆" : rsp.msg, WaitDialog.TYPE.ERROR)
                                .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        Intent intent = new Intent(mContext, GzhLoginActivity.class);
                                        startActivity(intent);
                                    }
                                });
                    } else {
                        TipDialog.show(rsp == null || TextUtils.isEmpty(rsp.msg) ? "" : rsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    // A non-successful HTTP status here, like a network failure in onFailure,
                    // shows the generic upload failure and leaves this side's URL empty.
                    TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UploadBase64Rsp>> call, Throwable t) {
                TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);

            }
        });
    }

    private void idcardOCR() {
        // The portrait side is checked first, so with both missing only the portrait-side warning
        // is shown.
        if (TextUtils.isEmpty(frontUrl)){
            TipDialog.show("请上传人像面图片", WaitDialog.TYPE.WARNING);
        }else if (TextUtils.isEmpty(backUrl)){
            TipDialog.show("请上传国徽面图片", WaitDialog.TYPE.WARNING);
        }else {
            // The wait dialog covers the OCR call until one of the callback tips replaces it.
            WaitDialog.show(R.string.waiting);
            GzhReq req = new GzhReq();
            BizPara para = new BizPara();
            para.setImageUrlFront(frontUrl);
            para.setImageUrlBack(backUrl);

            req.setBizPara(para);
            RetrofitManager.getInstance().getService().idCardBaiduOCR(req).enqueue(new Callback<BaseRsp<IDCardOCRRsp>>() {
                @Override
                public void onResponse(Call<BaseRsp<IDCardOCRRsp>> call, Response<BaseRsp<IDCardOCRRsp>> response) {
                    if (response.isSuccessful()){
                        BaseRsp<IDCardOCRRsp> rsp = response.body();
                        // Only code "2000" with non-null data opens the result screen. Success
                        // with null data shows the recognition failure.
                        if ("2000".equals(rsp.code)) {
                            IDCardOCRRsp data = rsp.data;
                            if (data != null){
                                TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "识别成功":rsp.msg, WaitDialog.TYPE.SUCCESS);
                                Intent intent = new Intent(mContext,IDcardOcrActivity.class);
                                // The parsed OCR data and both image URLs are passed on, so the
                                // result screen has what it needs without uploading again.
                                intent.putExtra("data",data);
                                intent.putExtra("frontUrl",frontUrl);
                                intent.putExtra("backUrl",backUrl);
                                // Started under request code 99; onActivityResult closes this
                                // screen when that screen returns 101.
                                startActivityForResult(intent,99);
                            } else {
                                TipDialog.show("识别失败，请重新上传", WaitDialog.TYPE.ERROR);
                            }

                        }else {
                            TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "识别失败，请重新上传":rsp.msg, WaitDialog.TYPE.ERROR);

                        }
                    }else {
                        TipDialog.show("识别失败，请重试", WaitDialog.TYPE.ERROR);

                    }
                }

                @Override
                public void onFailure(Call<BaseRsp<IDCardOCRRsp>> call, Throwable t) {
                    TipDialog.show("识别失败，请重试", WaitDialog.TYPE.ERROR);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 with result 101 passes 101 back to this activity's caller and finishes.
        // Request 98 with result 101 is a finished camera capture, and any other pair is ignored.
        if (requestCode == 99 && resultCode == 101){
            setResult(resultCode);
            finish();
        }else if (requestCode == 98 && resultCode == 101){
            WaitDialog.show(R.string.waiting);
            // The camera screen returns the captured image's file path in the "image_path" extra;
            // it is previewed and uploaded the same way as an album pick.
            avatarPath = data.getStringExtra("image_path");
            Glide.with(mContext).load(new File(avatarPath)).into((type == 0) ? ivPicFront : ivPicBack);
            uploadFile();
        }
    }

    @Override
    public void getString(String password) {
        // Only the answer "b" closes the activity; any other answer leaves it open for uploading.
        if ("b".equals(password)) {
            finish();
        }
    }

    @Override
    public void byCamera() {
        // Camera choice goes through pictureSelect, which sets type and checks permissions before
        // opening the camera.
        pictureSelect();
    }

    @Override
    public void byAlbum() {
        // type must be set before the gallery opens, because handleMsg and uploadFile later use it
        // to pick the preview and the URL field.
        type = clickId == R.id.rlUploadFront ? 0 : 1;
        // Opens the gallery for a single image and asks for compression at quality 90, so
        // handleMsg usually takes the compressed path branch.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .hideBottomControls(true)//隐藏底部控件栏。
                .compress(true)
                .compressQuality(90)
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)

                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        selectMedia = result;
                        // Single selection mode means only the first entry is used.
                        avatarMedia = selectMedia.get(0);
                        WaitDialog.show("");
                        // The wait dialog stays up while handleMsg resolves the path and
                        // uploadFile sends the image.
                        mHandler.sendEmptyMessage(0);

                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Runs after the gallery has been launched, so the pick dialog does not remain on screen
        // behind it.
        if (photoPickDialog != null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }

}
