/*
 * Lets the user replace the avatar with a camera photo or one gallery image, offered through
 * PhotoPickDialog, which calls back byCamera or byAlbum. The picked media is stored in avatarMedia
 * and handed to handleMsg through message 0. handleMsg resolves a file path, decodes and previews
 * the bitmap, and starts uploadFile. uploadFile sends the image as Base64, and on success
 * modifyAvatar saves the returned URL. Dismissing the success tip broadcasts the URL on
 * LiveDataBus and closes the profile screens and this one. Leaving by back returns result 101 with
 * the URL once isSuccess is set, otherwise 100.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.NewMo;
import cn.elnora.hbzw.szhr.data.UploadBase64Rsp;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.dialog.PhotoPickDialog;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.GlideEngine;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetAvatarActivity extends BaseActivity implements PhotoPickDialog.IGetPhotoWay{

    private ImageView ivBack;
    private TextView tvPickPic;
    private PhotoPickDialog photoPickDialog;
    private Uri mCameraUri;
    private String mCameraImagePath;
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    private List<LocalMedia> selectMedia;
    /**
     * File path chosen in handleMsg from the picked media. It is decoded for the preview, and
     * uploadFile encodes the same path.
     */
    private String avatarPath;
    private boolean flag = false;
    /**
     * Decoded preview bitmap, recycled in onDestroy.
     */
    private Bitmap avatarBmp;
    /**
     * URL returned by the upload endpoint. It stays null until an upload succeeds, and it is the
     * value that the result intent and LiveDataBus carry.
     */
    private String avatarUrl;
    private LocalMedia avatarMedia;

    private ImageView ivAvatar;
    /**
     * Set true only when the save-success tip is dismissed, and reset to false at each new pick.
     * It selects between result codes 101 and 100.
     */
    boolean isSuccess;
    private View statusBar;

    @Override
    protected void singleClick(View view) {
        switch (view.getId()){
            case R.id.ivBack:
                // Uses the same result logic as onBackPressed: 101 with the URL under "data" after
                // a successful save, otherwise 100 with no data.
                if (isSuccess){
                    Intent intent = new Intent();
                    intent.putExtra("data", avatarUrl);
                    setResult(101, intent);//为了传值
                }else {
                    setResult(100);
                }
                finish();
                break;
            case R.id.tvPickPic:
                // The dialog is created once and reused, and its callback is set again before
                // every show.
                if (photoPickDialog==null){
                    photoPickDialog = new PhotoPickDialog(mContext);
                }
                photoPickDialog.setiGetPhotoWay(this);
                photoPickDialog.show();
                break;
        }
    }

    @Override
    protected void initData() {
        isSuccess = false;
        selectMedia = new ArrayList<>();
    }

    @Override
    protected void initView() {

        statusBar = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusBar)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvPickPic = findViewById(R.id.tvPickPic);
        tvPickPic.setOnClickListener(this);

        ivAvatar = findViewById(R.id.ivAvatar);
        // This local hides the avatarUrl field. The current avatar passed in is only previewed, so
        // the field stays null until a new upload succeeds.
        String avatarUrl = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(mContext)
                    .load(avatarUrl)
                    .placeholder(R.drawable.ic_default_color)
                    .error(R.drawable.ic_default_color)
                    .into(ivAvatar);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_avatar;
    }

    @Override
    public void byCamera() {
        // The callback keeps the first result and hands processing to the handler, so decoding and
        // upload start in handleMsg rather than inside the picker callback.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .hideBottomControls(true)
                .theme(R.style.picture_default_style)
                // 文件选择回调
                .forResult(new OnResultCallbackListener<LocalMedia>() {

                    @Override
                    public void onResult(List<LocalMedia> result) {
                        selectMedia = result;
                        avatarMedia = selectMedia.get(0);
                        WaitDialog.show("");
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        // The choice dialog is dismissed right after the picker is launched, without waiting for a
        // result.
        if (photoPickDialog!=null&&photoPickDialog.isShowing()){
            photoPickDialog.dismiss();
        }
    }

    @Override
    public void byAlbum() {
        // Same flow as byCamera but from the gallery. SINGLE mode allows one image, so index 0 is
        // the chosen one.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                // 图片引擎
                .loadImageEngine(GlideEngine.createGlideEngine())
                .hideBottomControls(true)
                .theme(R.style.picture_default_style)
                // 单选
                .selectionMode(PictureConfig.SINGLE)
                // 文件选择回调
                .forResult(new OnResultCallbackListener<LocalMedia>() {

                    @Override
                    public void onResult(List<LocalMedia> result) {
                        selectMedia = result;
                        avatarMedia = selectMedia.get(0);
                        WaitDialog.show("");
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        if (photoPickDialog!=null&&photoPickDialog.isShowing()){
            photoPickDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets a result code before finishing: 101 with the URL after a successful save, otherwise
        // 100.
        if (isSuccess){
            Intent intent = new Intent();
            intent.putExtra("data", avatarUrl);
            setResult(101, intent);//为了传值
        }else {
            setResult(100);
        }
        finish();
    }

    @Override
    protected void handleMsg(Message message) {
        switch (message.what){
            case 0:
                // Cleared first, so backing out during a new upload does not report an earlier
                // success.
                isSuccess = false;
                WaitDialog.show(R.string.waiting);
            // Path priority: a crop without compression uses the cut path. Any compressed image
            // uses the compress path, since that file is the final one. Otherwise the Android Q
            // copy path is preferred over the plain path when it is non-empty.
            if (avatarMedia.isCut() && !avatarMedia.isCompressed()) {
                // 裁剪过
                avatarPath= avatarMedia.getCutPath();
            } else if (avatarMedia.isCompressed() || (avatarMedia.isCut() && avatarMedia.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                avatarPath= avatarMedia.getCompressPath();
            } else {
                // 原图
                avatarPath = TextUtils.isEmpty(avatarMedia.getAndroidQToPath())?avatarMedia.getPath():avatarMedia.getAndroidQToPath();
            }

            // An empty path or a content URI string is replaced by the media's real path. If that
            // is still a content URI, CommenUtils resolves it, because decodeFile expects a file
            // path.
            if (TextUtils.isEmpty(avatarPath)||avatarPath.contains("content://")){
                avatarPath = avatarMedia.getRealPath();
            }
            if (avatarPath.contains("content://")) {
                avatarPath = CommenUtils.getRealPathFromUri(mContext, Uri.parse(avatarPath));
            }
            // decodeFile returns null when the file cannot be read; the pick then ends with a tip.
            avatarBmp = BitmapFactory.decodeFile(avatarPath);
            if (avatarBmp == null) {
                TipDialog.show("图片读取失败", WaitDialog.TYPE.ERROR);
                // Breaking here skips the preview resize and the upload.
                break;
            }
            // The preview keeps the image's aspect ratio at the view's measured width. Example: a
            // 300 px wide view and a 1080 x 1920 bitmap give 1920 / 1080 * 300 = 533.3, truncated
            // to 533 px high.
            int frontWidth = ivAvatar.getMeasuredWidth();
            int frontHeight = (int) ((double) avatarBmp.getHeight() / avatarBmp.getWidth()
                    * frontWidth);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frontWidth, frontHeight);//这里是比例缩放图片
            // The new params carry none of the layout file's rules, so horizontal centering is the
            // only rule that applies.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ivAvatar.setLayoutParams(layoutParams);
            ivAvatar.requestLayout();
            ivAvatar.setImageBitmap(avatarBmp);

            // Reached only after a successful decode, so the file just previewed is the one
            // uploaded.
            uploadFile();
            break;
        }
    }

    private void uploadFile() {
        // uploadFile must return the URL before modifyAvatar can save it.
        WaitDialog.show(R.string.uploading);
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setFileName(".png");
        bizPara.setPath("");
        bizPara.setBase64(CommenUtils.imageToBase64(avatarPath));
        gzhReq.setBizPara(bizPara);

        RetrofitManager.getInstance()
                .getService()
                .uploadBase64(gzhReq)
                .enqueue(new Callback<BaseRsp<UploadBase64Rsp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<UploadBase64Rsp>> call, Response<BaseRsp<UploadBase64Rsp>> response) {
                        if (response.isSuccessful()){
                            BaseRsp<UploadBase64Rsp> baseRsp = response.body();
                            // Code "2000" with a body continues to modifyAvatar. Code "9000" shows
                            // a tip whose dismissal opens GzhLoginActivity. Any other code shows
                            // the server message.
                            if (baseRsp!=null&&"2000".equals(baseRsp.code)){
                                // The wait dialog is closed before the second request, which shows
                                // no wait dialog of its own.
                                WaitDialog.dismiss();
                                avatarUrl = baseRsp.data.getUrl();
                                modifyAvatar();
                            }else if (baseRsp!=null&&"9000".equals(baseRsp.code)){
                                TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        Intent intent = new Intent(mContext, GzhLoginActivity.class);
                                        startActivity(intent);
                                    }
                                });

                            } else {
                                TipDialog.show(baseRsp==null?"":baseRsp.msg, WaitDialog.TYPE.ERROR);

                            }

                        }else {
                            TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<UploadBase64Rsp>> call, Throwable t) {

                        TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                    }

                });
    }

    /**
     * Saves avatarUrl as the user's image URL through updateAvatar, for the uuid read from shared
     * preferences. It runs only from uploadFile's success branch, after avatarUrl is set.
     */
    private void modifyAvatar() {
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        NewMo userInfoInsert = new NewMo();
        userInfoInsert.setImgUrl(avatarUrl);
        bizPara.setNewMo(userInfoInsert);
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        gzhReq.setBizPara(bizPara);

        RetrofitManager.getInstance()
                .getService()
                .updateAvatar(gzhReq)
                .enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp > call, Response<BaseRsp > response) {
                        if (response.isSuccessful()){
                            BaseRsp  userInfoResponse = response.body();
                            // msg is read once with a null guard, so each branch below can fall
                            // back to its own text.
                            String msg = userInfoResponse != null ? userInfoResponse.msg : null;
                            if (userInfoResponse!=null&&"2000".equals(userInfoResponse.code)){

                                // The follow-up waits for the success tip to be dismissed. Only
                                // then is isSuccess set, the URL posted on "uploadAvatar",
                                // EditUserInfoActivity and UserInfoActivity finished through the
                                // application's lifecycle callbacks, and this activity closed.
                                TipDialog.show(TextUtils.isEmpty(msg)?"上传成功":msg,   WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        isSuccess = true;
                                        LiveDataBus.get().with("uploadAvatar").postValue(avatarUrl);
                                        GzhApplication.getInstance().getLifecycleCallbacks().finishTarget(EditUserInfoActivity.class);
                                        GzhApplication.getInstance().getLifecycleCallbacks().finishTarget(UserInfoActivity.class);
                                        SetAvatarActivity.this.finish();
                                    }
                                });


                            }else if (userInfoResponse!=null&&"9000".equals(userInfoResponse.code)){
                                TipDialog.show(TextUtils.isEmpty(msg)?"身份过期，请重新登陆":msg, WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        Intent intent = new Intent(mContext, GzhLoginActivity.class);
                                        startActivity(intent);
                                    }
                                });

                            }else {
                                TipDialog.show(TextUtils.isEmpty(msg)?"":msg, WaitDialog.TYPE.ERROR);

                            }

                        }else {
                            // A non-2xx HTTP status and a network failure both end with the same
                            // upload-failure tip, and isSuccess stays false.
                            TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp > call, Throwable t) {
                        TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                    }

                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips the recycle when no image was decoded or the bitmap is already recycled.
        if (avatarBmp!=null&&!avatarBmp.isRecycled()){
            avatarBmp.recycle();
        }
    }

}
