/*
 * Shows the user's phone, real-name and face verification rows, and opens the ID-card upload
 * screen (request 98) or the face capture screen (request 99). getUserInfo loads the user by the
 * stored uuid, copies four user fields into SharedPreferences and calls refreshUI. refreshUI sets
 * each row's text, colour, arrow and click listener from the user's level and ID-card image URL,
 * and keeps both values in fields. singleClick reads those fields to decide what a tap on the face
 * row does. When a child screen returns result 101, either the user is reloaded, or the stored
 * face image is sent to faceMatch2 and a successful match posts true on the "certification"
 * LiveDataBus channel and reloads the user.
 */
package cn.elnora.hbzw.szhr.ui.certification;

import android.content.Intent;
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
import cn.elnora.hbzw.szhr.data.GetUserRsp;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.UserInfo;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificationActivity extends BaseActivity {

    private ImageView ivBack;

    private TextView tvTitle;

    private TextView tvPhoneStatus;

    private TextView tvNameStatus;
    private TextView tvFaceStatus;
    private TextView tvBankStatus;
    private ImageView ivPhoneStatus;
    private ImageView ivNameStatus;
    private ImageView ivFaceStatus;
    private ImageView ivBankStatus;
    private RelativeLayout rlRealName;
    private RelativeLayout rlFace;
    private RelativeLayout rlBank;

    /**
     * Set only by refreshUI from the user's level, so it is null until the first successful load;
     * it is compared as the strings "1", "2" and "3".
     */
    private String level;

    /**
     * An empty or null value puts level 2 and 3 users' name row into the ff9100 state and makes a
     * face-row tap show a toast instead of opening the face screen.
     */
    private String idCardImageUrl;
    private String idCard;

    private UserInfo userInfo;

    /**
     * Cleared by initData, so only the first response after it calls WaitDialog.dismiss; later
     * reloads skip it.
     */
    private boolean isInit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification_activity;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlRealName:
                // This case is reachable only while refreshUI has attached a listener to
                // rlRealName; a result of 101 for request 98 reloads the user.
                startActivityForResult(new Intent(mContext, UploadIDCardActivity.class), 98);
                break;
            case R.id.rlFace:
                // The checks run in order. Level "1" shows a toast. Level "2" or "3" with no image
                // URL shows the other toast. Only level "2" with a URL opens the face screen. For
                // example, level "3" with a URL matches no branch, and refreshUI has also removed
                // that row's listener.
                if ("1".equals(level)) { //未实名

                    ToastUtils.show("请先进行实名认证");
                } else if ("3".equals(level) && TextUtils.isEmpty(idCardImageUrl)) {
                    ToastUtils.show("请完善实名认证信息");
                } else if ("2".equals(level) && TextUtils.isEmpty(idCardImageUrl)) {
                    ToastUtils.show("请完善实名认证信息");
                } else if ("2".equals(level) && !TextUtils.isEmpty(idCardImageUrl)) { //人脸待认证
                    startActivityForResult(new Intent(mContext, FaceHomeActivity.class), 99);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // Reset before loading so the coming response dismisses the wait dialog.
        isInit = false;
        getUserInfo();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        tvPhoneStatus = findViewById(R.id.tvPhoneStatus);
        tvNameStatus = findViewById(R.id.tvNameStatus);
        tvFaceStatus = findViewById(R.id.tvFaceStatus);
        tvBankStatus = findViewById(R.id.tvBankStatus);
        ivPhoneStatus = findViewById(R.id.ivPhoneStatus);
        ivNameStatus = findViewById(R.id.ivNameStatus);
        ivFaceStatus = findViewById(R.id.ivFaceStatus);
        ivBankStatus = findViewById(R.id.ivBankStatus);
        rlRealName = findViewById(R.id.rlRealName);
        rlFace = findViewById(R.id.rlFace);
        rlBank = findViewById(R.id.rlBank);
        Intent intent = getIntent();
        // The title comes from the optional "title" extra; without it the layout's own text stays.
        if (intent != null && intent.hasExtra("title")) {
            tvTitle.setText(intent.getStringExtra("title"));
        }
    }

    private void getUserInfo() {
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        // The user is looked up by the uuid kept in SharedPreferences under the key "uuid".
        bizPara.setUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getUser(req).
                enqueue(new Callback<BaseRsp<GetUserRsp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<GetUserRsp>> call, Response<BaseRsp<GetUserRsp>> response) {
                        BaseRsp<GetUserRsp> baseRsp = response.body();
                        if (!isInit)
                            WaitDialog.dismiss();
                        isInit = true;
                        // A non-2xx response has no body and fails as a network failure does.
                        if (baseRsp == null) {
                            TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
                            return;
                        }
                        GetUserRsp data = baseRsp.data;
                        // If the body has no data or no user, nothing is cached or redrawn, and
                        // the rows keep their previous state.
                        if (data != null && data.getUscUser() != null) {
                            // Copies level, name, ID card and phone into SharedPreferences so they
                            // outlast this screen.
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_level", data.getUscUser().getLevel());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_name", data.getUscUser().getName());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_idcard", data.getUscUser().getIdCard());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_phone", data.getUscUser().getPhone());
                            userInfo = data.getUscUser();
                            // The response can arrive after the activity starts finishing, and
                            // this guard skips redrawing views in that case.
                            if (mContext != null && CertificationActivity.this != null && !CertificationActivity.this.isFinishing()) {
                                refreshUI();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<GetUserRsp>> call, Throwable t) {
                        TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }

    /**
     * Redraws the rows from userInfo, which must already be set by a successful getUserInfo
     * response.
     */
    private void refreshUI() {
        level = userInfo.getLevel();
        // The phone row is shown as verified whatever the level.
        tvPhoneStatus.setTextColor(mContext.getResources().getColor(R.color.color_24CC51));
        tvPhoneStatus.setText("已认证");
        ivPhoneStatus.setVisibility(View.GONE);
        idCardImageUrl = userInfo.getIdCardImageUrl();
        idCard = userInfo.getIdCard();
        // Level values other than "1", "2" and "3" match no branch, so the name and face rows keep
        // their layout state.
        if ("1".equals(level)) { //未实名
            tvNameStatus.setTextColor(mContext.getResources().getColor(R.color.color_FA2800));
            tvNameStatus.setText("未认证");
            ivNameStatus.setVisibility(View.VISIBLE);

            tvFaceStatus.setTextColor(mContext.getResources().getColor(R.color.color_FA2800));
            tvFaceStatus.setText("未认证");
            ivFaceStatus.setVisibility(View.VISIBLE);
            // At level "1" both rows are clickable; a face-row tap then only shows the "1" toast
            // in singleClick.
            rlRealName.setOnClickListener(this);
            rlFace.setOnClickListener(this);
        } else if ("2".equals(level)) { //人脸待认证

            tvFaceStatus.setTextColor(mContext.getResources().getColor(R.color.color_FA2800));
            tvFaceStatus.setText("未认证");
            ivFaceStatus.setVisibility(View.VISIBLE);
            rlFace.setOnClickListener(this);
            // At level "2" the name row depends on the image URL: with none it stays clickable for
            // upload, and with one its listener is removed.
            if (TextUtils.isEmpty(idCardImageUrl)) {//未实名
                tvNameStatus.setTextColor(mContext.getResources().getColor(R.color.color_ff9100));
                tvNameStatus.setText("完善信息");
                ivNameStatus.setVisibility(View.VISIBLE);
                rlRealName.setOnClickListener(this);
            } else {//已实名
                tvNameStatus.setTextColor(mContext.getResources().getColor(R.color.color_24CC51));
                tvNameStatus.setText("已认证");
                ivNameStatus.setVisibility(View.GONE);
                rlRealName.setOnClickListener(null);
            }

        } else if ("3".equals(level)) { //已认证
            // Level "3" with no image URL shows face as verified but leaves the face row
            // clickable; singleClick answers that tap with a toast.
            if (TextUtils.isEmpty(idCardImageUrl)) {//未实名
                tvNameStatus.setTextColor(mContext.getResources().getColor(R.color.color_ff9100));
                tvNameStatus.setText("完善信息");
                ivNameStatus.setVisibility(View.VISIBLE);
                rlRealName.setOnClickListener(this);

                tvFaceStatus.setTextColor(mContext.getResources().getColor(R.color.color_24CC51));
                tvFaceStatus.setText("已认证");
                ivFaceStatus.setVisibility(View.GONE);
                rlFace.setOnClickListener(this);
            } else {//已实名
                tvNameStatus.setTextColor(mContext.getResources().getColor(R.color.color_24CC51));
                tvNameStatus.setText("已认证");
                ivNameStatus.setVisibility(View.GONE);
                rlRealName.setOnClickListener(null);

                tvFaceStatus.setTextColor(mContext.getResources().getColor(R.color.color_24CC51));
                tvFaceStatus.setText("已认证");
                ivFaceStatus.setVisibility(View.GONE);
                rlFace.setOnClickListener(null);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 is acted on; any other result from either child screen is ignored.
        if (requestCode == 99 && resultCode == 101) {
            // Reads the face image string from SharedPreferences; if it is empty, no request is
            // sent and an error tip is shown.
            String faceImage = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "BAIDU_FACE", "");
            if (!TextUtils.isEmpty(faceImage)) {
                updateFace(faceImage);
            } else {
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }

        } else if (requestCode == 98 && resultCode == 101) { //上传身份证
            // Reloads the user after an ID-card upload so refreshUI can show the new level and
            // image URL.
            getUserInfo();
        }
    }

    private void updateFace(String faceImage) {
        // The wait dialog stays up until one of the TipDialog calls below replaces it.
        WaitDialog.show(R.string.waiting);
        GzhReq userReq = new GzhReq();
        BizPara bizPara = new BizPara();
        // Unlike getUserInfo, which sets uuid, this request puts the stored uuid in the userUuid
        // field.
        bizPara.setUserUuid(SharedPreferencesUtil.
                getString(GzhApplication.applicationContext, "uuid", ""));
        bizPara.setFaceImage(faceImage);
        userReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().faceMatch2(userReq).
                enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                        if (!response.isSuccessful()) {
                            TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                            return;
                        }
                        BaseRsp baseRsp = response.body();
                        // Only code "2000" counts as a match. The tip uses the server's msg, or a
                        // fixed success text when msg is empty.
                        if ("2000".equals(baseRsp.code)) {
                            String message;
                            if (TextUtils.isEmpty(baseRsp.msg)) {
                                if ("2000".equals(baseRsp.code)) {
                                    message = "认证成功";
                                } else {
                                    message = "认证失败";
                                }
                            } else {
                                message = baseRsp.msg;
                            }
                            TipDialog.show(message, "2000".equals(baseRsp.code) ?
                                    WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                            // Posts true to observers of the "certification" channel, then reloads
                            // the user so the face row switches to verified.
                            LiveDataBus.get().with("certification").postValue(true);
                            getUserInfo();
                        } else {
                            // For any other code the server's msg is shown as an error tip and the
                            // user is not reloaded.
                            TipDialog.show(baseRsp.msg, WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp> call, Throwable t) {
                        TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }
}
