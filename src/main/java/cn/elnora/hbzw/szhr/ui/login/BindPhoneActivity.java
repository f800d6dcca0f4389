/*
 * Binds a phone number to the "code" value from the launching Intent and logs the user in.
 * initData stores that code and calls checkImgCode, which asks the server whether an image captcha
 * is needed. Typing an 11-character phone asks again. The send-code button detaches its own
 * listener while an SMS request or countdown is active. handleMsg drives the 60-step countdown
 * that reattaches the listener. Confirming calls updatePhone, which sends phone, SMS code and
 * stored uuid, saves the returned session into SharedPreferences, fetches profile details through
 * getUserInfo and restarts MainActivity.
 */
package cn.elnora.hbzw.szhr.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GetUserRsp;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.ImgCodeRsp;
import cn.elnora.hbzw.szhr.data.LoginRsp;
import cn.elnora.hbzw.szhr.data.UserInfo;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.view.NewTextWatcher;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindPhoneActivity extends BaseActivity {
    private ImageView ivBack;
    private EditText etPhone;
    private ImageView ivPhoneClear;
    private EditText etVerify;
    private TextView tvSendCode;
    private TextView tvConfirm;
    /**
     * Filled by updatePhone from the phone field and read again inside its callback, so the stored
     * "user_phone" is the number that was actually submitted.
     */
    private String newPhone;
    /**
     * Null when the launching Intent carries no "code" extra; it is sent unchanged as the code of
     * the bind request.
     */
    private String wechatCode;
    private LinearLayout llImgCode;
    private EditText etImgCode;
    private ImageView ivImgCode;

    /**
     * Seconds left before another SMS can be requested; handleMsg decrements it and resets it to
     * 60 when it reaches zero.
     */
    private int count = 60;

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivPhoneClear:
                if (etPhone != null) {
                    etPhone.getText().clear();
                }
                break;
            case R.id.tvSendCode:
                //获取验证码
                tvSendCode.setOnClickListener(null);
                getGenerateCode();
                break;
            case R.id.tvConfirm:
                //确定按钮
                updatePhone();
                break;
            case R.id.ivImgCode:
                //验证码
                getImgCode();
                break;
            default:
                break;
        }
    }

    /**
     * All local checks run before the wait dialog appears, so a rejected input shows only a tip
     * and sends nothing.
     */
    private void updatePhone() {
        newPhone = etPhone.getText().toString();
        if (TextUtils.isEmpty(newPhone)) {
            TipDialog.show("请输入手机号");
            return;
        }

        if (!CommenUtils.isMobile(newPhone)) {
            TipDialog.show("手机号格式不正确");
            return;
        }
        // Only emptiness of the SMS code is checked here; its content is judged by the server.
        String code = etVerify.getText().toString();

        if (TextUtils.isEmpty(code)) {
            TipDialog.show("请输入验证码");
            return;
        }
        WaitDialog.show(R.string.waiting);
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setCode(wechatCode);
        bizPara.setPhone(newPhone);
        bizPara.setSmCode(code);
        // The push client id is reported as the equipment id, and a missing stored "uuid" is sent
        // as an empty string.
        bizPara.setEquipmentId(PushManager.getInstance().getClientid(mContext));

        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));

        req.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().bindWechatAndLogin(req).enqueue(new Callback<BaseRsp<LoginRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<LoginRsp>> call, Response<BaseRsp<LoginRsp>> response) {
                BaseRsp<LoginRsp> loginRspBaseRsp = response.body();
                // A non-2xx response has no body and fails as a network failure does.
                if (loginRspBaseRsp == null) {
                    TipDialog.show("绑定失败", WaitDialog.TYPE.ERROR);
                    return;
                }
                // "2000" is the success code for every request in this screen.
                if ("2000".equals(loginRspBaseRsp.code)) {
                    WaitDialog.dismiss();
                    // Session values are saved and navigation happens only when both data and user
                    // are present; otherwise a success response just dismisses the wait dialog.
                    UserInfo user = loginRspBaseRsp.data != null ? loginRspBaseRsp.data.getUser() : null;

                    if (loginRspBaseRsp.data != null && user != null) {
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_phone", newPhone);
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "USER_TYPE", "01");
                        // TextUtils.isEmpty treats null as empty, so a null token, uuid, account
                        // or nickName is stored as "" rather than null.
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "token", TextUtils.isEmpty(loginRspBaseRsp.data.getToken()) ? "" : loginRspBaseRsp.data.getToken());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "uuid", TextUtils.isEmpty(user.getUuid()) ? "" : user.getUuid());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "account", TextUtils.isEmpty(user.getAccount()) ? "" : user.getAccount());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "nickName", TextUtils.isEmpty(user.getNickName()) ? "" : user.getNickName());

                        // getUserInfo reads "uuid" from preferences, so it must run after the uuid
                        // put above.
                        getUserInfo();
                        // The server message is preferred over the default success text.
                        // Navigation waits for this tip's onDismiss, so the user sees it first.
                        TipDialog.show(TextUtils.isEmpty(loginRspBaseRsp.msg) ? "登录成功" : loginRspBaseRsp.msg, WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog waitDialog) {
                                super.onDismiss(waitDialog);
                                // finishTarget is given MainActivity.class before a new
                                // MainActivity is started, and then this screen finishes.
                                GzhApplication.getInstance().getLifecycleCallbacks().finishTarget(
                                        MainActivity.class);
                                Intent intent = new Intent(mContext, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                } else {
                    // Any code other than "2000" shows the server message, falling back to "绑定失败"
                    // when it is empty.
                    TipDialog.show(TextUtils.isEmpty(loginRspBaseRsp.msg) ? "绑定失败" : loginRspBaseRsp.msg, "2000".equals(loginRspBaseRsp.code) ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<LoginRsp>> call, Throwable t) {
                TipDialog.show("绑定失败", WaitDialog.TYPE.ERROR);
            }
        });

    }

    /**
     * Requests the profile for the stored uuid without waiting. On success it overwrites
     * "user_phone" with the server's value and adds level, name and id card; on failure nothing
     * changes, so the values saved by updatePhone remain.
     */
    private void getUserInfo() {
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getUser(req).enqueue(new Callback<BaseRsp<GetUserRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GetUserRsp>> call, Response<BaseRsp<GetUserRsp>> response) {
                // A non-2xx response or a non-"2000" code is ignored silently here.
                if (response.isSuccessful()) {
                    BaseRsp<GetUserRsp> body = response.body();
                    if (body != null && "2000".equals(body.code)) {
                        GetUserRsp gzhUser = body.data;
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_level", gzhUser.getUscUser().getLevel());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_name", gzhUser.getUscUser().getName());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_idcard", gzhUser.getUscUser().getIdCard());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_phone", gzhUser.getUscUser().getPhone());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GetUserRsp>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the extra is absent.
        wechatCode = getIntent().getStringExtra("code");
        // The first check sends an empty phone together with the device id, so captcha visibility
        // is decided before any number is typed.
        checkImgCode("");
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivPhoneClear = findViewById(R.id.ivPhoneClear);
        ivPhoneClear.setOnClickListener(this);
        etPhone = findViewById(R.id.etPhone);
        etVerify = findViewById(R.id.etVerify);
        tvSendCode = findViewById(R.id.tvSendCode);
        tvConfirm = findViewById(R.id.tvConfirm);
        llImgCode = findViewById(R.id.llImgCode);
        etImgCode = findViewById(R.id.etImgCode);
        ivImgCode = findViewById(R.id.ivImgCode);

        tvSendCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        ivImgCode.setOnClickListener(this);

        // The check repeats each time an edit leaves exactly 11 characters. For example, deleting
        // one digit and typing it again sends a second request.
        etPhone.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String phone = editable.toString();
                if (phone.length() == 11) {
                    checkImgCode(phone);
                }
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        // Message 0 is the countdown tick that sendShortMsg's success first posts after one
        // second. From 60 the label shows 59 down to 1, one tick a second. The tick that brings
        // count to 0 resets it to 60 and reenables the button.
        if (msg.what == 0) {
            count--;
            if (count > 0) {
                if (tvSendCode != null) {
                    tvSendCode.setText("重新获取(" + count + ")");
                }
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                if (tvSendCode != null) {
                    // This is the only place where a successful send gets its button listener
                    // back.
                    tvSendCode.setOnClickListener(this);
                    tvSendCode.setText("重新获取");
                }
                // Clears any pending tick, so a stray message cannot continue the countdown after
                // the reset.
                mHandler.removeMessages(0);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    /**
     * The server answers the string "false" when no image captcha is needed. Any other data value
     * shows the captcha row and loads an image. Failures only show a tip and leave the row's
     * visibility unchanged.
     */
    private void checkImgCode(String phone) {
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        // The request carries reqSource "app" and the unique device id; getImgCode and
        // getGenerateCode send the same pair.
        bizPara.setReqSource("app");
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().haveSentMsg(req).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<String> body = response.body();

                    if (body != null && "2000".equals(body.code)) {
                        if ("false".equals(body.data)) {//无需图片验证码
                            if (llImgCode != null) {
                                llImgCode.setVisibility(View.GONE);
                            }
                        } else {
                            if (llImgCode != null) {
                                llImgCode.setVisibility(View.VISIBLE);
                                getImgCode();
                            }
                        }
                    } else {
                        // When the body is null or has no message, the error tip shows an empty
                        // string.
                        TipDialog.show(body == null || TextUtils.isEmpty(body.msg) ? "" : body.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        });

    }

    /**
     * Loads a fresh captcha image for this device id. It is called when checkImgCode asks for a
     * captcha, when the image is tapped, and when the SMS request returns 3001–3003.
     */
    private void getImgCode() {
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        bizPara.setReqSource("app");
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getCodeImage(req).enqueue(new Callback<BaseRsp<ImgCodeRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<ImgCodeRsp>> call, Response<BaseRsp<ImgCodeRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ImgCodeRsp> body = response.body();
                    if (body != null && "2000".equals(body.code)) {
                        // data carries the image as Base64. If the bytes are not a decodable
                        // image, decodeByteArray returns null and setImageBitmap(null) clears the
                        // view.
                        byte[] bytes = Base64.decode(body.data.getImageBase64(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (ivImgCode != null) {
                            ivImgCode.setImageBitmap(bitmap);
                        }
                    } else {
                        TipDialog.show(body == null || TextUtils.isEmpty(body.msg) ? "获取图片验证码失败" : body.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ImgCodeRsp>> call, Throwable t) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        });

    }

    /**
     * Validates the phone, attaches the typed captcha when the captcha row is visible, and
     * requests an SMS code. The result decides whether the countdown starts, the captcha appears,
     * or the button is simply reenabled.
     */
    private void getGenerateCode() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            tvSendCode.setOnClickListener(this);
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            return;
        }

        if (!CommenUtils.isMobile(phone)) {
            tvSendCode.setOnClickListener(this);
            TipDialog.show("手机号格式不正确", WaitDialog.TYPE.WARNING);
            return;
        }

        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        bizPara.setReqSource("app");
        // isShown is true only when the row and all its ancestors are visible. A visible row with
        // an empty captcha field stops the request here.
        if (llImgCode.isShown() && TextUtils.isEmpty(etImgCode.getText().toString())) {
            tvSendCode.setOnClickListener(this);
            TipDialog.show("请输入图形验证码", WaitDialog.TYPE.WARNING);
            return;
        }
        // When the row is hidden the captcha code is sent as an empty string.
        bizPara.setCode(llImgCode.isShown() ? etImgCode.getText().toString() : "");
        req.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().sendShortMsg(req)
                .enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                        BaseRsp body = response.body();
                        if (body != null) {
                            switch (body.code) {
                                case "2000":
                                    TipDialog.show(body.msg, WaitDialog.TYPE.SUCCESS);
                                    // The button stays detached; the countdown started here
                                    // reattaches it after about 60 seconds.
                                    mHandler.sendEmptyMessageDelayed(0, 1000);
                                    break;
                                // These codes make the captcha row visible, load a new image and
                                // reenable the button, so the user can retry with a captcha
                                // entered.
                                case "3001":
                                case "3002":
                                case "3003":
                                    //显示图片验证码
                                    if (llImgCode != null) {
                                        llImgCode.setVisibility(View.VISIBLE);
                                    }
                                    if (tvSendCode != null) {
                                        tvSendCode.setOnClickListener(BindPhoneActivity.this);
                                    }
                                    getImgCode();
                                    TipDialog.show(body.msg, WaitDialog.TYPE.WARNING);
                                    break;
                                // Any other code reenables the button and shows the server message
                                // as an error.
                                default:
                                    if (tvSendCode != null) {
                                        tvSendCode.setOnClickListener(BindPhoneActivity.this);
                                    }
                                    TipDialog.show(body.msg, WaitDialog.TYPE.ERROR);
                                    break;
                            }
                        } else {
                            // A null body, which a non-2xx response also produces, reenables the
                            // button and shows a generic failure.
                            tvSendCode.setOnClickListener(BindPhoneActivity.this);
                            TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp> call, Throwable t) {
                        // A network failure reenables the button the same way, so the user can try
                        // again at once.
                        tvSendCode.setOnClickListener(BindPhoneActivity.this);
                        TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }
}
